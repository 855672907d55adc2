/*
 * Builds three lookup tables, one each for the JOIN_TYPES, UPDATE_TYPES and QUERY_TYPES enums of
 * QugoContactContract, so that a selector constant becomes a small case number through
 * table[constant.ordinal()]. All filling happens once, in the static initializer, when the class
 * is first used; the JVM runs that block a single time and other threads wait for it to finish.
 * Join numbers run 1 to 7, update numbers 1 to 28 and query numbers 1 to 30, each table counted on
 * its own.
 */
package com.welvatix.qugo.db.contract.impl;

import com.welvatix.qugo.db.contract.QugoContactContract;

// Maps enum ordinals to the case indices used by the switches in QugoContactContractImpl.
// Missing constants are skipped so that older enum versions still load.
class ContactContractSwitchMap {
    /**
     * Sized by values().length, so any ordinal() of JOIN_TYPES is in range and no lookup can throw
     * ArrayIndexOutOfBoundsException. A constant without an entry below keeps the default 0. No
     * case index is 0, so that constant falls through to the switch's default branch.
     */
    static final int[] joinTypeSwitchMap = new int[QugoContactContract.JOIN_TYPES.values().length];
    /**
     * Declared final with no initializer, so Java requires the static block to assign it exactly
     * once on every path. The reference never changes after that, while its int slots are set one
     * by one below.
     */
    static final int[] updateTypeSwitchMap;
    /**
     * Assigned in the static block only after every update entry is written. Its length is
     * QUERY_TYPES.values().length, counted apart from the other two enums.
     */
    static final int[] queryTypeSwitchMap;

    static {
        // Only NoSuchFieldError is swallowed, and only for the one constant in each block. Any
        // other failure during this static block leaves the class unusable for the rest of the
        // run.
        try {
            // The stored value depends on the constant's name, not its position. If constants in
            // the enum are reordered, this slot moves with ordinal() and still holds 1.
            joinTypeSwitchMap[QugoContactContract.JOIN_TYPES.CONTACT_GROUP_MEMBER_LIST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Example: if CONTACT_GROUP_JOIN had ordinal 1, this would store 2 into
        // joinTypeSwitchMap[1], and a later lookup with that constant's ordinal would read 2.
        // NoSuchFieldError is what the JVM raises when a compiled reference names a constant the
        // loaded enum lacks.
        try {
            // Each constant sits in its own try block. A missing constant then costs only its own
            // slot, and the entries after it are still filled.
            joinTypeSwitchMap[QugoContactContract.JOIN_TYPES.CONTACT_GROUP_JOIN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // CONTACT_GROUP_JOIN_AND_NOT_TO_BE_REMOVED is looked up through its own field, so it takes
        // 3 and never shares the 2 of CONTACT_GROUP_JOIN.
        try {
            joinTypeSwitchMap[QugoContactContract.JOIN_TYPES.CONTACT_GROUP_JOIN_AND_NOT_TO_BE_REMOVED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            // CONTACT_CONVERSATION_SEARCH and CONTACT_CONVERSATION are separate constants with
            // separate indices, 4 and 5. A name-prefix match never selects a branch.
            joinTypeSwitchMap[QugoContactContract.JOIN_TYPES.CONTACT_CONVERSATION_SEARCH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // The inbox search in ContextSearchHelper passes CONTACT_CONVERSATION_SEARCH, which reads
        // 4, not this constant's 5.
        try {
            joinTypeSwitchMap[QugoContactContract.JOIN_TYPES.CONTACT_CONVERSATION.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // The CONTACT_CONVERSATION join constants take 4 through 7 in the order written here.
        try {
            joinTypeSwitchMap[QugoContactContract.JOIN_TYPES.CONTACT_CONVERSATION_COUNT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // This is the last join entry, so a new JOIN_TYPES constant would take 8 and need a
        // matching case wherever this table is read.
        try {
            joinTypeSwitchMap[QugoContactContract.JOIN_TYPES.CONTACT_CONVERSATION_MODIFICATION.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // This array must be assigned before the try blocks below run. Storing into a null array
        // throws NullPointerException, and only NoSuchFieldError is caught, so that exception
        // would abort class initialisation.
        updateTypeSwitchMap = new int[QugoContactContract.UPDATE_TYPES.values().length];
        try {
            // UPDATE_TYPES has its own numbering starting again at 1. An index from one table
            // means nothing in another.
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_STATE_GROUP_STATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // CONTACT_GROUP_STATUS_IMAGE_STATUS_MESSAGE reads 2. QUERY_TYPES.CONTACT_GROUP_STATUS is a
        // constant of another enum and reads 12 from queryTypeSwitchMap.
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_GROUP_STATUS_IMAGE_STATUS_MESSAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_STATE_PHONEBOOK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // CONTACT_ALL_VALUES reads 4, while QUERY_TYPES.CONTACT_ALL reads 14 from its own table.
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_ALL_VALUES.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_CHANNEL_STATE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Example: UPDATE_TYPES.CONTACT_STATE reads 6 here, while QUERY_TYPES.CONTACT_STATE reads
        // 13 from queryTypeSwitchMap. Indexing one table with another enum's ordinal gives an
        // unrelated number, or throws ArrayIndexOutOfBoundsException when that ordinal is past the
        // table's length.
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_STATE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_ADDED_TO_PHONE_BOOK.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_NAME_IMAGE_AVATAR_STATUS_MESSAGE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        // CONTACT_NAME reads 9 here and 3 in the query table.
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_NAME.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_NOTIFICATION_UPDATE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        // CONTACT_IMAGE reads 11. CONTACT_IMAGE_ALL (18) and CONTACT_IMAGE_UPDATED (29) in the
        // query table are separate constants.
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_IMAGE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        // The group-state constants stay apart: CONTACT_STATE_GROUP_STATE reads 1,
        // CONTACT_GROUP_STATE 12 and CONTACT_GROUP_STATE_ADMIN_TOPIC 16.
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_GROUP_STATE.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        // CONTACT_GROUP_ADMIN_MEMBERS_TOPIC reads 13, and CONTACT_GROUP_ADMIN_TOPIC, next, reads
        // 14.
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_GROUP_ADMIN_MEMBERS_TOPIC.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_GROUP_ADMIN_TOPIC.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_STATE_GROUP_STATE_ADMIN_TOPIC.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_GROUP_STATE_ADMIN_TOPIC.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        // CONTACT_CONVERSATION_TIME_MODIFICATION_UPDATE reads 17 and
        // CONTACT_CONVERSATION_MODIFICATION_UPDATE reads 18. CONTACT_CONVERSATION_MODIFICATION
        // (join, 7) and CONTACT_CONVERSATION_MODIFIED (query, 21) belong to other enums.
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_CONVERSATION_TIME_MODIFICATION_UPDATE.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_CONVERSATION_MODIFICATION_UPDATE.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        // UNREAD_CONTACT_CONVERSATION reads 19. It is the update type
        // ContactUnreadDecrementAndConversationStatusUpdateExecutor passes when writing the
        // lowered unread count. RESET_UNREAD_CONTACT_CONVERSATION, next, reads 20.
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.UNREAD_CONTACT_CONVERSATION.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.RESET_UNREAD_CONTACT_CONVERSATION.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        // UNREAD_COUNT_UPDATE_BY_COUNT reads 21, just before the INC and DEC entries.
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.UNREAD_COUNT_UPDATE_BY_COUNT.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            // UNREAD_COUNT_INC and UNREAD_COUNT_DEC get adjacent indices, 22 and 23. Swapping
            // these two values swaps which switch branch each one reaches.
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.UNREAD_COUNT_INC.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.UNREAD_COUNT_DEC.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        // CONTACT_PUB_TOPIC reads 24 here and 10 in the query table. CONTACT_SUB_TOPIC, next,
        // reads 25 here and 7 there.
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_PUB_TOPIC.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_SUB_TOPIC.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        // CONTACT_STATUS_MESSAGE reads 26 and is separate from the longer constants 2 and 8 that
        // also end in STATUS_MESSAGE.
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_STATUS_MESSAGE.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        // CONTACT_STATE_MULTIPLE reads 27, distinct from the 6 of CONTACT_STATE.
        try {
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_STATE_MULTIPLE.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            // The indices in this table run 1 to 28 with no gaps or repeats. A new UPDATE_TYPES
            // entry needs the next free value, 29, and a matching case label.
            updateTypeSwitchMap[QugoContactContract.UPDATE_TYPES.CONTACT_UPDATED.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        // The same ordering rule applies here: the array is created before any slot is written.
        // Like the other two tables, its length comes from values(), so every ordinal() is a valid
        // index.
        queryTypeSwitchMap = new int[QugoContactContract.QUERY_TYPES.values().length];
        try {
            // CONTACT_ADDED_TO_PHONE_BOOK exists in both UPDATE_TYPES and QUERY_TYPES but gets 7
            // there and 1 here. The name alone does not fix the case index.
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_ADDED_TO_PHONE_BOOK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // CONTACT_NAME_SEARCH reads 2 and is the type ContextSearchHelper's plain contact-name
        // search runs with.
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_NAME_SEARCH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_NAME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // CONTACT_ID_IMAGE reads 4, and CONTACT_PUB_TOPIC_IMAGE, next, reads 5.
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_ID_IMAGE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC_IMAGE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_NO.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_SUB_TOPIC.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            // CONTACT_PUB_TOPICS_NOT_IN_SEARCH and CONTACT_PUB_TOPICS_NOT_IN are distinct
            // constants, 8 and 9. Each slot is written exactly once, so neither overwrites the
            // other.
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPICS_NOT_IN_SEARCH.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPICS_NOT_IN.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        // CONTACT_PUB_TOPIC reads 10. The unread-decrement executor passes this type to querySync
        // and as the last argument of updateSync, so both calls resolve to 10 here.
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        // CONTACT_UPDATED reads 11 here and 28 in the update table.
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_UPDATED.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_GROUP_STATUS.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_STATE.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_ALL.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        // CONTACT_ID_NAME_ALL_SEARCH reads 15. The contacts-screen search in ContextSearchHelper
        // uses it after setting the contact's sub topic.
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_ID_NAME_ALL_SEARCH.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_ID_NAME_ALL_NOT_SELF.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            // Three CONTACT_ID_NAME_ALL variants occupy 15, 16 and 17. Each resolves through its
            // own ordinal, so they never collide even though the names overlap.
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_ID_NAME_ALL.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_IMAGE_ALL.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_COUNT.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC_CACHE.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_CONVERSATION_MODIFIED.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        // CONTACT_TOTAL_UNREAD_QUERY reads 22, and UNIQUE_CONTACT_UNREAD, next, reads 23.
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_TOTAL_UNREAD_QUERY.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.UNIQUE_CONTACT_UNREAD.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_GROUP_LIST.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        // CONTACT_BULK_INSERT_UPDATE reads 25, and CONTACT_PUB_TOPIC_TO_BE_DELETED, next, reads
        // 26.
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_BULK_INSERT_UPDATE.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC_TO_BE_DELETED.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        // The three UPDATED query constants take 27, 28 and 29. CONTACT_NOTIFICATION_UPDATE in the
        // update table reads 10 and is a different constant.
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_NOTIFICATION_UPDATED.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_NAME_UPDATED.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_IMAGE_UPDATED.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            // QUERY_TYPES indices run 1 to 30 with no gaps or repeats. Two constants sharing a
            // value here would take the same switch branch.
            queryTypeSwitchMap[QugoContactContract.QUERY_TYPES.CONTACT_GROUP_SUBSCRIBED.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
    }
}
