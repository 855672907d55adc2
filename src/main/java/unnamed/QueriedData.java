/*
 * Mutable holder whose three public fields are set together by the constructor and can be changed
 * afterwards.
 */
package unnamed;

/**
 * The last online status OnlineStatusHelper got for a topic, and when.
 */
public class QueriedData {
    public String topic;
    public long status;
    public long time;

    public QueriedData(String topic, long status, long time) {
        this.topic = topic;
        this.status = status;
        this.time = time;
    }
}
