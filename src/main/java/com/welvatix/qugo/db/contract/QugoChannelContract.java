/*
 * Channel URI type with selectors for querying by topic or country code, clearing a channel's
 * country code, and joining channels with contacts or searching by name or category.
 */
package com.welvatix.qugo.db.contract;

import com.welvatix.qugo.db.QUGO_JOIN_TYPES;
import com.welvatix.qugo.db.QUGO_QUERY_TYPES;
import com.welvatix.qugo.db.QUGO_UPDATE_TYPES;

public class QugoChannelContract {
    public static final String URI_TYPE = "channel";

    public static enum QUERY_TYPES implements QUGO_QUERY_TYPES {
        CHANNEL_TOPIC,
        CHANNEL_COUNTRY_CODE
    }

    public static enum UPDATE_TYPES implements QUGO_UPDATE_TYPES{
        REMOVE_CHANNEL_COUNTRY_CODE
    }

    /**
     * Each constant is one distinct join or search selector; the enum adds no fields or behaviour.
     */
    public static enum JOIN_TYPES implements QUGO_JOIN_TYPES {
        CHANNEL_CONTACT_ALL,
        CHANNEL_CONTACT_TOPIC,
        CHANNEL_NAME_SEARCH,
        CHANNEL_CATEGORY_SEARCH
    }
}
