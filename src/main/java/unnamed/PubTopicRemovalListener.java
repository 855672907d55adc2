/*
 * Callback told the pub topic of each entry an adapter removes.
 */
package unnamed;

public interface PubTopicRemovalListener {

    public void onPubTopicRemoved(String ptopic);

}
