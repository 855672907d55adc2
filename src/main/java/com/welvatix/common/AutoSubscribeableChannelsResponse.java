/*
 * Holds a list of ChannelInfo entries as a mutable bean that can be filled at construction or
 * later through the setter.
 */
package com.welvatix.common;

import java.util.List;

public class AutoSubscribeableChannelsResponse {

    private List<ChannelInfo> subscribedChannelList;

    public AutoSubscribeableChannelsResponse() {
    }

    public AutoSubscribeableChannelsResponse(List<ChannelInfo> subscribedChannelList) {
        // Stores the caller's list reference itself, so later changes to that list show through
        // the getter.
        this.subscribedChannelList = subscribedChannelList;
    }

    public List<ChannelInfo> getSubscribedChannelList() {
        return subscribedChannelList;
    }

    public void setSubscribedChannelList(List<ChannelInfo> subscribedChannelList) {
        this.subscribedChannelList = subscribedChannelList;
    }

    @Override
    public String toString() {
        // Prints the list through the list's own toString.
        return "AutoSubscribeableChannelsResponse{" +
                "subscribedChannelList=" + subscribedChannelList +
                '}';
    }
}
