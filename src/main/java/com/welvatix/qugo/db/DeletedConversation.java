/*
 * Holds the mid, topic and deletion time of a deleted conversation; toString prints all three
 * fields on one line.
 */
package com.welvatix.qugo.db;

class DeletedConversation {
  /**
   * contact mid.
   */
  String mid;

  /**
   * conversation topic.
   */
  String topic;

  /**
   * deletion time.
   */
  long time;


  @Override public String toString() {
    return "DeletedConversation{" +
        "mid='" + mid + '\'' +
        ", topic='" + topic + '\'' +
        ", time=" + time +
        '}';
  }


}
