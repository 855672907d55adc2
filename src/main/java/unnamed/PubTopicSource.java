/*
 * Supplies one topic and a list of pub topics, settable from an array.
 */
package unnamed;

import java.util.ArrayList;

public interface PubTopicSource  {

    public void setPubTopics(String[] pubtopics);

    public String getTopic();

    ArrayList<String> getPubTopicList();
}
