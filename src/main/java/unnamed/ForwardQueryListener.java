/*
 * Receives database query results for the forward screen and routes them to ForwardActivity by
 * comparing each queryId with ids the activity keeps. Contacts from the group-member query are
 * grouped by public topic into activity.topicMembers, and then the tabs are set up. A
 * single-contact result for the contact-id query either starts a forward confirmation or sends the
 * shared content directly. onUpdateContact then opens the conversation for the topic remembered in
 * that step, and onQueryConversation stores the first conversation returned. Each callback acts
 * only while the activity is still reachable.
 */
package unnamed;

import android.util.Log;

import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;
import com.welvatix.qugo.forward.ForwardActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ForwardQueryListener extends QugoDbQueryHelperListenerAdapter
{

    private WeakReference<ForwardActivity> activityRef = null;

    public ForwardQueryListener(ForwardActivity forwardActivity)
    {
        activityRef = new WeakReference<ForwardActivity>(forwardActivity);

    }

    @Override
    public void onQueryContact(int queryId, List<QugoContact> contactList)
    {
        if (ForwardActivity.isDebugEnabled())
        {

            Log.d("ForwadActivity", " onQueryContact contactList.size() "
                    + contactList.size());
        }

        if (activityRef != null && activityRef.get() != null)
        {

            ForwardActivity activity = activityRef.get();

            // queryId ties this result to the group-member query the activity issued.
            if (ForwardActivity.getGroupMemberCount(activity) == queryId)
            {

                if (contactList != null)
                {

                    for (QugoContact contact : contactList)
                    {

                        String contactName = contact.getContact_name();
                        String topic = contact.getContact_pub_topic();

                        if (ForwardActivity.isDebugEnabled())
                        {

                            Log.v("ForwadActivity",
                                    " onQueryContact contactName = "
                                            + contactName + " topic = " + topic);

                        }

                        // Names build up per topic across results; for example, two contacts A and
                        // B with topic T leave T -> [A, B].
                        List<String> contactNames = activity.topicMembers
                                .get(topic);

                        if (contactNames == null)
                        {

                            contactNames = new ArrayList<String>();
                        }

                        contactNames.add(contactName);

                        activity.topicMembers.put(topic, contactNames);

                    }

                    // Runs once, after the whole list has been merged.
                    ForwardActivity.setupTabsOnUiThread(activity);

                }

            }

            // A single-contact result answers the contact-id query. If conversations are waiting
            // to be forwarded, they are confirmed for that contact, and its topic is remembered
            // for onUpdateContact. Otherwise the shared content is sent to the contact.
            if (contactList != null && contactList.size() == 1)
            {
                if (ForwardActivity.getContactId(activity) == queryId)
                {

                    if (ForwardActivity
                            .getForwardedConversations(activity) != null
                            && ForwardActivity
                                    .getForwardedConversations(activity).length > 0)
                    {

                        ForwardActivity.showForwardConfirm(activity, contactList
                                .get(0));

                        ForwardActivity.setSelectedTopic(activity,
                                contactList.get(0).getContact_pub_topic());

                    } else
                    {

                        ForwardActivity.handleSendContent(activity, contactList
                                .get(0));

                    }
                }
            }

        }

    }

    /**
     * The conversation opened depends only on the topic that setSelectedTopic stored in
     * onQueryContact; if none is stored, only a debug line is written.
     */
    @Override
    public void onUpdateContact(int queryId, int contactID)
    {

        if (ForwardActivity.isDebugEnabled())
        {
            Log.v("ForwadActivity",
                    " onUpdateContact posting to initialize UI....");

        }

        if (activityRef != null && activityRef.get() != null)
        {

            ForwardActivity activity = activityRef.get();

            if (ForwardActivity.getSelectedTopic(activity) != null)
            {

                ForwardActivity.openConversation(activity,
                        ForwardActivity.getSelectedTopic(activity));

            } else
            {

                if (ForwardActivity.isDebugEnabled())
                {

                    Log.v("ForwadActivity",
                            " ForwadTopic is Null - Invalid Value set");

                }

            }
        }

    }

    @Override
    public void onQueryConversation(int queryId, List<QugoConversation> list)
    {
        if (activityRef != null && activityRef.get() != null)
        {

            ForwardActivity activity = activityRef.get();

            // Only the first conversation is kept; an empty list throws IndexOutOfBoundsException
            // at get(0).
            activity.conversation = list.get(0);

        }

    }

}
