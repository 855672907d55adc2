/*
 * Builds a lookup table that turns each QugoDbManagerFactory.URI_TYPE constant into a fixed small
 * integer, indexed by that constant's ordinal. The one static array is filled once, when the class
 * is first initialized, by a static block that writes the numbers 1 through 52, one constant per
 * block. Code that branches on a URI type can read uriTypeSwitchMap[type.ordinal()] and switch on
 * the result. The case numbers are tied to constants rather than to declaration order, so they
 * stay the same if the enum is reordered. Slots that are never assigned keep Java's default of 0.
 */
package com.welvatix.qugo.db;

/**
 * Maps the ordinals of the provider uri types to switch case numbers.
 */
/*package*/class UriTypeSwitchMap {
  /**
   * The array is sized from values().length, so every ordinal of the enum is a valid index, and no
   * assignment below can go out of bounds. This field initializer runs before the static block
   * that follows it, so the array exists before any slot is written.
   */
  static final int[]
    uriTypeSwitchMap = new int[QugoDbManagerFactory.URI_TYPE.values().length];
  static {
    // Each assignment sits in its own try. A NoSuchFieldError, raised when the running URI_TYPE
    // class lacks the named constant, then leaves only that slot at 0. The error is dropped and
    // the remaining assignments still run.
    try {
      // Example: if ALL were declared first, its ordinal would be 0 and uriTypeSwitchMap[0] would
      // become 1. A switch reading that slot takes case 1 for ALL, whatever its ordinal actually
      // is.
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.ALL.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.ID_BASED.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.JOIN_BASED.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.UPDATE_SET.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.USER_STATUS_UPDATE.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.ANIMATION_MULTIPLE_INSERT_UPDATE.ordinal()] =
        6;
    } catch (NoSuchFieldError e) {
    }
    ;

    // Case numbers are literal constants, not derived from the position of the block. If one is
    // renumbered here, any switch that relies on it must change to match, or that type would reach
    // a different case.
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.ANIMATION_PACK_MULTIPLE_INSERT_UPDATE.ordinal()] =
        7;
    } catch (NoSuchFieldError e) {
    }
    ;

    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONTACT_MULTIPLE_INSERT_UPDATE.ordinal()] = 8;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONVERSATION_MULTIPLE_INSERT_CHANNEL.ordinal()] =
        9;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONVERSATION_MULTIPLE_INSERT_CONTACT.ordinal()] =
        10;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.INSERT_PUSH_NOT_PRESENT_IN_CONV.ordinal()] =
        11;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONVERSATION_INSERT_SEND_ATTACH.ordinal()] =
        12;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONVERSATION_INSERT_SEND.ordinal()] = 13;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONVERSATION_INSERT_RECEIVED_UPDATE_CONTACT
        .ordinal()] = 14;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONVERSATION_INSERT_RECEIVED.ordinal()] = 15;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONTACT_INSERT.ordinal()] = 16;
    } catch (NoSuchFieldError e) {
    }
    ;

    // No two types share a number: the table holds each value from 1 to 52 once. That is what lets
    // a switch tell every mapped type apart.
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.ANIMATION_INSERT.ordinal()] = 17;
    } catch (NoSuchFieldError e) {
    }
    ;

    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.MEDIA_INSERT.ordinal()] = 18;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONTACT_CONVERSATION_MODIFICATION_JOIN
        .ordinal()] = 19;
    } catch (NoSuchFieldError e) {
    }
    ;

    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CHANNEL_CONTACT_QUERY_ALL.ordinal()] = 20;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.GROUP_PROFILE_JOIN.ordinal()] = 21;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONVERSATION_TOPIC_CONTACT_NAME_JOIN
        .ordinal()] = 22;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONVERSATION_QUERY_LIST.ordinal()] = 23;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONVERSATION_TOPIC_COUNT.ordinal()] = 24;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONTACT_QUERY_NAME_ALL.ordinal()] = 25;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONTACT_TOTAL_UNREAD_URI.ordinal()] = 26;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONTACT_CONVERSATION_MODIFICATION.ordinal()] =
        27;
    } catch (NoSuchFieldError e) {
    }
    ;

    // A type added to URI_TYPE without a block here reads 0 from this table. That matches none of
    // the numbers 1 to 52, so a switch would send it to its default branch, if it has one.
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.NOTIFICATION_AND_CONTACT_UNREAD_COUNT_URI
        .ordinal()] = 28;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.USER_CHANNEL_CHANGED.ordinal()] = 29;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.USER_STATE_CHANGED.ordinal()] = 30;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.ANIMATION_PACK_STATE.ordinal()] = 31;
    } catch (NoSuchFieldError e) {
    }
    ;

    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.STATUS_UPDATE_ONLINE_CHANGED.ordinal()] = 32;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.USER_AVATAR_IMAGE_UPDATE.ordinal()] = 33;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.USER_AVATAR_STRING_CHANGED.ordinal()] = 34;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONTACT_UPDATE_GROUP_IMAGE.ordinal()] = 35;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONTACT_UPDATE_GROUP_NAME.ordinal()] = 36;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONTACT_UPDATE_NOTIFICATION.ordinal()] = 37;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.UPDATE_CONVERSATION_STATUS.ordinal()] = 38;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONTACT_UPDATE_STATE.ordinal()] = 39;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONTACT_UPDATE_AVATAR_IMAGE.ordinal()] = 40;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONTACT_GROUP_ADMIN_CHANGE.ordinal()] = 41;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.GROUP_CONTACT_UPDATE_STATE.ordinal()] = 42;
    } catch (NoSuchFieldError e) {
    }
    ;

    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.GROUP_CONTACT_ADMIN_UPDATE_STATE.ordinal()] =
        43;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.GROUP_ADMIN_UPDATE_STATE.ordinal()] = 44;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONTACT_UNREAD_MODIFIED_URI.ordinal()] = 45;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.UPDATE_CONTACT_STATE_CHANNEL_COUNTRY
        .ordinal()] = 46;
    } catch (NoSuchFieldError e) {
    }
    ;

    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.ANIMATION_PACK_CONFIG_UPDATE.ordinal()] = 47;
    } catch (NoSuchFieldError e) {
    }
    ;

    // Slots written by earlier blocks stay set even when a later block fails, because each block
    // commits its own assignment on its own. A missing constant therefore yields a partly filled
    // table rather than a failed class initialization.
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.DELETE_MULTIPLE_ID.ordinal()] = 48;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONVERSATION_DELETE_TOPIC_ID.ordinal()] = 49;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.CONVERSATION_DELETE_TOPIC_ALL.ordinal()] = 50;
    } catch (NoSuchFieldError e) {
    }
    ;
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.USER_DELETE_ALL.ordinal()] = 51;
    } catch (NoSuchFieldError e) {
    }
    ;
    // 52 is the highest number assigned, so a switch built on this table needs no case above it.
    // Once this static block finishes, class initialization makes every slot written here visible
    // to any thread that later reads the array.
    try {
      uriTypeSwitchMap[QugoDbManagerFactory.URI_TYPE.DELETE_ANIMATION_PACK_ID.ordinal()] = 52;
    } catch (NoSuchFieldError e) {
    }
    ;
  }

}
