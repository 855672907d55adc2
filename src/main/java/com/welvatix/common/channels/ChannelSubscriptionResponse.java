/*
 * Carries a list of ChannelSubscription entries. With only the implicit no-argument constructor,
 * the list stays null until setChannelSubscriptions is called.
 */
package com.welvatix.common.channels;

import java.util.List;

public class ChannelSubscriptionResponse {

    private List<ChannelSubscription> channelSubscriptions;

    public List<ChannelSubscription> getChannelSubscriptions() {
        return channelSubscriptions;
    }

    public void setChannelSubscriptions(List<ChannelSubscription> channelSubscriptions) {
        this.channelSubscriptions = channelSubscriptions;
    }

    @Override
    public String toString() {
        return "ChannelSubscriptionResponse{" +
                "channelSubscriptions=" + channelSubscriptions +
                '}';
    }
}
