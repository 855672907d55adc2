/*
 * Holds what is kept about one message record: a row id, message id, conversation topic and last
 * conversation time. initialize() and clear() reset every field to its default, so a reused
 * instance starts in the same state as a new one. copy() builds a separate instance, and
 * copy(object) overwrites this one in place. equals and hashCode both use all four fields, which
 * keeps them consistent for use in hash-based collections.
 */
package com.welvatix.qugo.db.dao;

import unnamed.Recyclable;

/**
 * This class is used for maintaining the meta information of the qugo message cleared form the db for maintaining list integrity
 */
public class QugoConversationDeletedMetadata implements QugoDAO, Recyclable {

    /**
     * -1 marks an id that has not been assigned; clear() sets it back to this value.
     */
    private int _id = -1;
    private String _message_id;
    private String _conversation_topic;
    private long _last_conversation_time;


    /**
     * Only delegates to clear(), so both entry points leave the same defaults: id -1, strings
     * null, time 0.
     */
    public void initialize() {
        clear();
    }

    public void clear() {
        this._id = -1;
        this._message_id = null;
        this._conversation_topic = null;
        this._last_conversation_time = 0;
    }

    /**
     * Copies field by field into a new instance. The strings are shared references, which is
     * harmless because String is immutable.
     */
    public QugoConversationDeletedMetadata copy() {
        QugoConversationDeletedMetadata object = new QugoConversationDeletedMetadata();

        object._id = _id;
        object._message_id = _message_id;
        object._conversation_topic = _conversation_topic;
        object._last_conversation_time = _last_conversation_time;
        return object;

    }

    /**
     * Overwrites all four fields from the argument. A null argument throws NullPointerException on
     * the first read.
     */
    public void copy(QugoConversationDeletedMetadata object) {

        this._id = object._id;
        this._message_id = object._message_id;
        this._conversation_topic = object._conversation_topic;
        this._last_conversation_time = object._last_conversation_time;

    }

    public String toString() {

        return "QugoConversationDeletedMetadata{" +
                "_id=" + _id +
                ", _conversation_topic='" + _conversation_topic + '\'' +
                ", _message_id='" + _message_id + '\'' +
                ", _last_conversation_time=" + _last_conversation_time +
                '}';
    }

    /**
     * Two entries are equal only when id, time, topic and message id all match, with null equal
     * only to null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QugoConversationDeletedMetadata that = (QugoConversationDeletedMetadata) o;

        if (_id != that._id) return false;
        if (_last_conversation_time != that._last_conversation_time) return false;
        if (_conversation_topic != null ? !_conversation_topic.equals(that._conversation_topic) : that._conversation_topic != null)
            return false;
        if (_message_id != null ? !_message_id.equals(that._message_id) : that._message_id != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the id and folds in the same fields equals compares, so equal objects always
        // hash alike.
        int result = _id;
        result = 31 * result + (_conversation_topic != null ? _conversation_topic.hashCode() : 0);
        result = 31 * result + (_message_id != null ? _message_id.hashCode() : 0);
        // Folds the 64-bit time into an int by XOR-ing its high and low halves, e.g. 0x100000005
        // gives 1 ^ 5 = 4.
        result = 31 * result + (int) (_last_conversation_time ^ (_last_conversation_time >>> 32));
        return result;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String get_message_id() {
        return _message_id;
    }

    public void set_message_id(String _message_id) {
        this._message_id = _message_id;
    }

    public String get_conversation_topic() {
           return _conversation_topic;
    }

    public void set_conversation_topic(String _conversation_topic) {
        this._conversation_topic = _conversation_topic;
    }

    public long get_last_conversation_time() {
        return _last_conversation_time;
    }

    public void set_last_conversation_time(long _last_conversation_time) {
        this._last_conversation_time = _last_conversation_time;
    }
}
