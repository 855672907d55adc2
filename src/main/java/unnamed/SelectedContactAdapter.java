/*
 * List adapter for contacts picked into a selection, keyed by pub topic. It keeps the
 * ArrayAdapter's item list and its own pubTopics list in step, index for index. addContact adds to
 * both only when the topic is new, while removeItem and clearAll remove from both and report each
 * removed topic to the PubTopicRemovalListener. Each row shows a name and avatar, with a delete
 * icon that removes that row's position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoContact;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SelectedContactAdapter extends ArrayAdapter<QugoContact>  {

    /**
     * Parallel to the adapter items: entry i is the pub topic of getItem(i), and getCount reads
     * its size.
     */
    ArrayList<String> pubTopics = new ArrayList<String>();
    AvatarCustomizer contactListener = null;
    PubTopicRemovalListener removalListener;
    private WeakReference<Context> contextRef;
    /**
     * Static, so the placeholder bitmap is decoded once and shared by every adapter instance.
     */
    private static Bitmap defaultAvatar = null;

    public SelectedContactAdapter(PubTopicRemovalListener listener, Context context, int id) {

        super(context, id);
        contextRef = new WeakReference<>(context);
        removalListener = listener;
        pubTopics.clear();

    }

    private static final boolean debugEnabled = FeatureFlags.isToggleM();

    private void removeAt(int index) {
        pubTopics.remove(index);
    }

    public List<String> getPubTopics() {
        return pubTopics;
    }

    public void removeItem(int index) {

        // The contact is read before removal so that its topic can still be reported afterwards.
        QugoContact contact = getItem(index);
        remove(contact);
        removeAt(index);
        removalListener.onPubTopicRemoved(contact.getContact_pub_topic());

    }

    public void addContact(QugoContact contact) {
        // A topic already present makes addPubTopic return false, so adding the same contact twice
        // leaves one row.
        if (addPubTopic(contact.getContact_pub_topic())) {
            add(contact);
        }

    }

    public boolean addPubTopic(String aPubTopic) {
        boolean isAdded = false;
        if (debugEnabled)
            Log.v("GroupSelectionArrayAdapter", " addPubtopicToAdapter aPubTopic = " + aPubTopic);
        // Returns true only for a topic not yet in the list; the second call with the same topic
        // returns false.
        if (!pubTopics.contains(aPubTopic)) {
            pubTopics.add(aPubTopic);
            isAdded = true;
            if (debugEnabled)
                Log.v("GroupSelectionArrayAdapter", " addPubtopicToAdapter added to pub topic list size = " + pubTopics.size());
        } else {
            if (debugEnabled)
                Log.v("GroupSelectionArrayAdapter", " addPubtopicToAdapter not added as present in list");
            isAdded = false;
        }
        return isAdded;
    }

    public void clearAll() {

        // The listener hears about every topic before either list is emptied.
        int nCount = pubTopics.size();
        for (int i = 0; i < nCount; i++) {
            removalListener.onPubTopicRemoved(pubTopics.get(i));
        }
        clear();
        pubTopics.clear();
    }

    @Override
    public int getCount() {
        // Counts from pubTopics, so the row count follows the topic list.
        return pubTopics.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View contactView = view;
        if (contactView == null) {
            LayoutInflater vi = (LayoutInflater)contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contactView = vi.inflate(R.layout.group_ct_selector_list, null);
        }

        TextView contactNameTextView = (TextView) (contactView.findViewById(R.id.group_seletor_ct_name));
        // Recycled rows may still carry click listeners, so those on the name and image are
        // cleared.
        contactNameTextView.setOnClickListener(null);
        ImageView ImageView = (ImageView) (contactView.findViewById(R.id.groupct_imgview));
        ImageView.setOnClickListener(null);

        ImageView deleteUser = (ImageView) (contactView.findViewById(R.id.group_delete_user));

        // A fresh listener is bound on each call, so the delete icon removes the position this row
        // currently shows.
        deleteUser.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                removeItem(position);
            }
        });

        QugoContact qugoContact = getItem(position);
        contactNameTextView.setText(qugoContact.getContact_name());
        byte[] contactImage = qugoContact.getContact_image();
        // Null or empty image bytes fall back to the shared placeholder.
        if (contactImage == null || contactImage.length == 0) {
            if (defaultAvatar == null) {
                defaultAvatar = BitmapFactory.decodeResource(contextRef.get().getResources(), R.drawable.ic_contact_picture_holo_light);
            }
            ImageView.setImageBitmap(defaultAvatar);
        } else {
            // Contact images are decoded again on every getView call.
            ImageView.setImageBitmap(BitmapFactory.decodeByteArray(contactImage, 0, contactImage.length));
        }

        return contactView;
    }


}
