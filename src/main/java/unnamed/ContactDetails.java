/*
 * Mutable holder of a contact's topic, name and avatar bitmap; only the topic can be read back.
 */
package unnamed;

import android.graphics.Bitmap;

public class ContactDetails {
    private String topic;
    private String name;
    private Bitmap avatar;
    
    public String getTopic() {
        return topic;
    }
    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setTopic(String topic) {
        this.topic = topic;
    }
}
