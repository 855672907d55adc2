package unnamed;

import android.util.Log;
import android.util.SparseArray;

import com.welvatix.qugo.db.contract.QugoPendingTaskContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoPendingTask;
import com.welvatix.qugo.db.dao.QugoPushNotification;
import com.welvatix.qugo.db.dao.QugoServerInfo;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelperListenerAdapter;
import com.welvatix.qugo.messaging.MessagingService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Routes database callbacks by token. Each token is matched against the token fields and
 * token-keyed maps that the service holds, and an entry is removed or reset once handled so later
 * callbacks do not match it again.
 */
public class MessagingQueryListener extends QugoDbQueryHelperListenerAdapter {

    private static final String TAG = "MessagingService";

    final MessagingService service;

    public MessagingQueryListener(MessagingService service) {
        this.service = service;
    }

    @Override
    public void onDeletePushNotification(int token,
                                         QugoPushNotification pushNotification) {

        if (MessagingService.b())
            Log.v(TAG, " onDeletePushNotification pushNotification "
                    + pushNotification);
    }

    @Override
    public void onError(int token, int err_code) {

        // This check runs on its own, before the field and map lookups. k(service) is called even
        // when the same token also matches a field or map below.
        if (token == MessagingService.j(service)) {
            MessagingService.k(service);
        }
        // The maps below are searched only when no single-token field matched. The chain stops at
        // the first map holding the token, so a token kept in two maps loses only its first entry.
        boolean found = clearMatchingToken(token);
        if (!found) {
            if (service.listeners !=null && service.listeners.get(token) != null) {

                service.listeners.remove(token);
            } else if (MessagingService.l(service) !=null
                    && MessagingService.l(service).get(token) != null) {
                MessagingService.l(service).remove(token);

            } else if (MessagingService.m(service) !=null
                    && MessagingService.m(service).get(token) != null) {
                MessagingService.m(service).remove(token);
            } else if (MessagingService.n(service) !=null
                    && MessagingService.n(service).get(token) != null) {
                MessagingService.n(service).remove(token);
            } else if (MessagingService.o(service) !=null
                    && MessagingService.o(service).get(token) != 0) {
                MessagingService.o(service).delete(token);
            } else if(MessagingService.p(service)!=null){


                // Both p(service) and r(service) are accessed under the q(service) lock here, as
                // in onQueryConversation and onUpdateConversation.
                synchronized (MessagingService.q(service)) {

                    if (MessagingService.p(service).get(token) != 0) {

                        MessagingService.p(service).delete(token);
                    }
                }
            }
            else if(MessagingService.r(service)!=null){


                synchronized (MessagingService.q(service)) {

                    if (MessagingService.r(service).get(token) != 0) {

                        MessagingService.r(service).delete(token);
                    }
                }
            }
        }

    }

    @Override
    public void onInsertGroup(int token, QugoContact contact,
                              String con_pktosn) {

        if (MessagingService.e())
            Log.v(TAG, " onInsertGroup token =  " + token);
        // m(service) is also read by onUpdatedGroupImage, onUpdatedGroupName and
        // onUpdateGroupAdmin. Whichever callback arrives first for a token consumes the entry.
        String group_pub_topic = MessagingService.m(service).get(token);
        if (MessagingService.e()) {
            Log.v(TAG, " onInsertGroup group_pub_topic =  "
                    + group_pub_topic);
        }

        if (group_pub_topic != null) {
            MessagingService.m(service).remove(token);

        }
    }

    @Override
    public void onInsertPendingTask(int token, QugoPendingTask pendingTask) {

        // The maps t, u and w are tried in that order. An entry is consumed only when its topic
        // equals the inserted task's pub topic. On a mismatch the entry stays and the next map is
        // tried.
        String contact_pub_topic = MessagingService.t(service).get(token);
        if (contact_pub_topic != null && pendingTask != null &&
                contact_pub_topic.equals(pendingTask.getContact_Pub_topic())) {
            MessagingService.t(service).remove(token);
            MessagingService.a(service, pendingTask);
            return;
        }
        contact_pub_topic = MessagingService.u(service).get(token);
        if (MessagingService.b())
            Log.v(TAG, " onInsertPendingTask token = " + token
                    + " contact_pub_topic =" + contact_pub_topic);

        if (contact_pub_topic != null && pendingTask != null &&
                contact_pub_topic.equals(pendingTask.getContact_Pub_topic())) {
            MessagingService.u(service).remove(token);
            // v(service) is the list processUnregisterContacts fills with pub topics. For a topic
            // found there, j(service, 3000) is called instead of b(service, pendingTask).
            if (MessagingService.v(service) != null && MessagingService.v(service).size() > 0
                    && MessagingService.v(service).contains(
                    contact_pub_topic)) {
                MessagingService.j(service, 3000);
                return;
            }
            MessagingService.b(service, pendingTask);
            return;
        }

        contact_pub_topic = MessagingService.w(service).get(token);

        if (contact_pub_topic != null && pendingTask != null
                &&
                contact_pub_topic.equals(pendingTask.getContact_Pub_topic())) {
            MessagingService.w(service).remove(token);
            MessagingService.b(service, contact_pub_topic);
            return;
        }

    }

    @Override
    public void onQueryContact(int token, List<QugoContact> result) {

        if (MessagingService.d())
            Log.v(TAG, "onQueryContact token =  " + token);

        // Contact-state queries are handled first. When one claims the token, the topic map below
        // is not consulted.
        if (checkAndProcessContactState(token, result))
            return;

        String contact_pub_topic = MessagingService.n(service).get(token);
        if (contact_pub_topic != null) {

            // Only exactly one row counts as found. Null, no rows or several rows all fall back to
            // a pending task carrying only the pub topic.
            if (result != null && result.size() == 1) {
                synchronized (MessagingService.G(service)) {

                    MessagingService.G(service).put(contact_pub_topic,
                            MessagingService.b(service, result.get(0)));
                }

            } else {
                if (MessagingService.b())
                    Log.v(TAG,
                            " onQueryContact contact not persent in db sogetting from server  HttpClient.checkContactByTopic");
                QugoPendingTask pendingTask = new QugoPendingTask();
                pendingTask.setContact_Pub_topic(contact_pub_topic);
                MessagingService.b(service, pendingTask);

            }
            // The entry is removed in both branches, so each token is handled once.
            MessagingService.n(service).remove(token);

        }

    }

    @Override
    public void onQueryContactAndIncrementUnreadCount(int token,
                                                      QugoContact contact, int status) {

        final ContactTopicEntry topic_entry = service.listeners.get(token);

        // With status 10 the contact is queued as a TO_BE_DOWNLOADED pending task. The new insert
        // token is recorded in u(service), so onInsertPendingTask can match the inserted task by
        // its topic.
        if (status == 10) {
            if (MessagingService.b())
                Log.v(TAG, "onQueryContactAndIncrementUnreadCount contact "
                        + topic_entry.topic
                        + " not present in db inserting into pending task");
            try {
                int token2 = MessagingService.S(service).insertPendingTask(
                        MessagingService.R(service),
                        topic_entry.topic,
                        false,
                        QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED
                                .ordinal(), null, 0, null);

                if (MessagingService.b())
                    Log.v(TAG,
                            " onQueryContactAndIncrementUnreadCount token = "
                                    + token + " conv_con.contact_topic ="
                                    + topic_entry.topic);

                MessagingService.u(service).put(token2, topic_entry.topic);
            } catch (QugoDbException e) {
                if (MessagingService.b())
                    e.printStackTrace();
            }
            return;
        }
        if (MessagingService.b())
            Log.v(TAG, "contact " + topic_entry.topic + "  present in db ");
        if (topic_entry != null) {
            synchronized (MessagingService.G(service)) {

                MessagingService.G(service).put(contact.getContact_pub_topic(),
                        MessagingService.b(service, contact));
            }

            MessagingService.a(service, token, topic_entry);
        }

    }

    @Override
    public void onQueryConversation(int token,
                                    List<QugoConversation> conversation_list) {
        if (MessagingService.b()) {
            Log.v(TAG, "onQueryConversation token = " + token);
        }

        int conver_topic = 0;
        // The value is read under the q(service) lock. It is 0 when r(service) is null or the
        // token is absent.
        synchronized (MessagingService.q(service)) {

             conver_topic = MessagingService.r(service) != null ? MessagingService.r(
                     service).get(token) : 0;
        }
        QugoConversation conversation;
        // Only the first conversation of a non-empty list is cached, keyed by its id, and only
        // when r(service) held a positive value for the token.
        if (conver_topic > 0 && conversation_list.size() > 0) {

            synchronized (MessagingService.q(service)) {

                if (MessagingService.C(service) == null) {
                    MessagingService.a(service, new SparseArray<QugoConversation>());
                }
            }
            conversation = conversation_list.get(0);
            // The put and the delete share one lock. Other holders of q(service) never see the
            // token removed before the conversation is cached.
            synchronized (MessagingService.q(service)) {
                MessagingService.C(service).put(conversation.get_id(),
                        conversation);
                MessagingService.r(service).delete(token);

            }
            if (MessagingService.b()) {
                Log.v(TAG,
                        "onQueryConversation successful on id token = "
                                + token + " conversation id = "
                                + conversation.get_id());
            }
        } else if (MessagingService.g(service) == token) {
            if (MessagingService.b()) {
                Log.v(TAG,
                        "onQueryConversation successful with status of pending messages token = "
                                + token);
            }
            MessagingService.a(service, conversation_list);
            if (MessagingService.b()) {
                Log.v(TAG,
                        "onQueryConversation successful with status of pending messages size = "
                                + conversation_list.size());
            }

        }

    }

    @Override
    public void onQueryConversationAndIncrementUnreadCountWithConversationCount(
            int token, int conversation_count, String contact_pub_topic) {

        ContactTopicEntry topic_entry = MessagingService.a(service, contact_pub_topic);

        // With exactly one conversation, the token stored in s(service) for this query is used to
        // notify. Any other count drops the listener entry and passes topic_entry to c().a.
        if (conversation_count == 1) {
            if (MessagingService.b())
                Log.v(TAG,
                        " onQueryConversationAndIncrementUnreadCountWithConversationCount got contact from server and updated unread count");
            if (topic_entry != null) {
                if (MessagingService.b())
                    Log.v(TAG,
                            " onQueryConversationAndIncrementUnreadCountWithConversationCount  ");
                int token2 = MessagingService.s(service).get(token);
                MessagingService.a(service, token2, topic_entry);

            }

        } else {

            service.listeners.remove(token);

            MessagingService.c().a(topic_entry);

        }
        // The s(service) entry is removed in both branches.
        MessagingService.s(service).delete(token);

    }

    // Resets whichever pending query token matches; returns false if none did.
    private boolean clearMatchingToken(int token) {

        // Fields are compared in a fixed order, and only the first match is reset. Once a field is
        // set to -1, a later callback carrying this token no longer matches that field.
        if (token == MessagingService.a(service)) {
            MessagingService.a(service, -1);
            return true;
        } else if (token == MessagingService.b(service)) {

            MessagingService.b(service, -1);
            return true;
        } else if (token == MessagingService.c(service)) {

            MessagingService.c(service, -1);
            return true;
        } else if (token == MessagingService.d(service)) {

            MessagingService.d(service, -1);
            return true;
        } else if (token == MessagingService.e(service)) {

            MessagingService.e(service, -1);
            return true;
        } else if (token == MessagingService.f(service)) {

            MessagingService.f(service, -1);
            return true;
        } else if (token == MessagingService.g(service)) {

            MessagingService.g(service, -1);
            return true;
        } else if (token == MessagingService.h(service)) {

            MessagingService.h(service, -1);
            return true;
        } else if (token == MessagingService.i(service)) {

            MessagingService.i(service, -1);
            return true;
        }
        return false;
    }

    @Override
    public void onQueryPendingTask(int token,
                                   List<com.welvatix.qugo.db.dao.QugoPendingTask> result) {

        // Both tokens get the same processing. Each resets only its own field afterwards.
        if (MessagingService.M(service) == token) {
            processPendingTasks(result);
            MessagingService.n(service, -1);


        } else if (MessagingService.N(service) == token) {

            processPendingTasks(result);
            MessagingService.o(service, -1);
        }

    }


    private void processPendingTask(QugoPendingTask pending) {
        if (pending != null) {
            if (MessagingService.b())
                Log.d(TAG, "processPendingTask task.getTask_state() "
                        + pending.getTask_state());

            // Branches are tried in order, and only the first match runs. TO_BE_DOWNLOADED goes to
            // different calls for group and non-group tasks. TO_BE_DOWNLOADED_JOINED is handled
            // whatever the group flag. A state with no matching branch is ignored, for example a
            // group task in TO_DOWNLOAD_CONTACT_IMAGE.
            if ((pending.isGroup() && pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED
                    .ordinal())
                    || (pending.isGroup() && pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED_REMOVED
                    .ordinal())) {

                MessagingService.a(service, pending, 100);
            } else if (pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED_JOINED
                    .ordinal()) {
                MessagingService.c(service, pending);
            } else if (pending.isGroup() && pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED_GROUP_IMAGE
                    .ordinal()) {

                MessagingService.g(service, pending.getContact_Pub_topic());
            }

            else if (!pending.isGroup()
                    && pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED

                    .ordinal()) {
                MessagingService.d(service, pending);

            } else if (pending.isGroup()
                    && pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_BE_DOWNLOADED_GROUP_ADMIN_WITH_MEMBERS
                    .ordinal()) {
                MessagingService.e(service, pending);

            } else if (pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_SYNC_CONTACTS
                    .ordinal()) {

                MessagingService.O(service);
            } else if (pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.RESUBSCRIBE_CONTACTS
                    .ordinal()) {
                MessagingService.P(service);
            } else if (pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.SEND_VERSION_TO_SERVER
                    .ordinal()) {
                MessagingService.Q(service);
            } else if (!pending.isGroup()
                    && pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.TO_DOWNLOAD_CONTACT_IMAGE
                    .ordinal()) {
                MessagingService.b(service, pending.getContact_Pub_topic());
            } else if (pending.getTask_state() == QugoPendingTaskContract.PENDING_TASK_STATES.DOWNLOAD_AUTO_SUBSCRIBED_CHANNELS
                    .ordinal()) {
                MessagingService.b(service, pending, 100);
            }

        }

    }



    /**
     * A null or empty list does nothing.
     */
    private void processPendingTasks(List<QugoPendingTask> result) {
        if (result != null && result.size() > 0) {
            for (QugoPendingTask task : result) {
                processPendingTask(task);
            }
        }
    }

    private boolean processBlockedContacts(int token,
                                           List<QugoContact> contactList) {
        if (MessagingService.e())
            Log.v(TAG, "queried blocked contact processBlockedContact token = "
                    + token);

        // On a match the field is reset and true is returned even for a null or empty list. The
        // caller then treats the query as consumed and skips the topic lookup.
        if (MessagingService.e(service) == token) {
            if (contactList != null && contactList.size() > 0) {

                if (MessagingService.b())
                    Log.v(TAG,
                            "queried blocked contact processBlockedContact contactList.size()  = "
                                    + contactList.size());

                for (QugoContact contact : contactList) {
                    String contact_pub_topic = contact.getContact_pub_topic();

                    // Contacts whose pub topic is in F(service) are skipped and stay in the
                    // G(service) cache. updateContactCaches removes newly inserted contacts from
                    // F(service), so a later blocked query no longer skips them.
                    if (MessagingService.F(service) != null && MessagingService.F(service).contains(contact_pub_topic))
                        continue;

                    synchronized (MessagingService.G(service)) {

                        MessagingService.G(service).remove(contact_pub_topic);
                    }


                    MessagingService.d(service, contact_pub_topic);
                    MessagingService.e(service, contact.getContact_sub_topic());


                }

                // The caller's list is emptied after processing. Code holding the same list
                // afterwards sees it empty.
                contactList.clear();
            }

            if (MessagingService.b())
                Log.v(TAG,
                        "queried blocked contact processBlockedContact no contacts to block");

            MessagingService.e(service, -1);
            return true;
        } else
            return false;
    }

    private boolean processGroupImageModified(int token,
                                              List<QugoContact> contactList) {

        if (MessagingService.b())
            Log.v(TAG,
                    "queried image changed contact processGroupImageModified token = "
                            + token);

        if (MessagingService.c(service) == token) {
            if (contactList != null && contactList.size() > 0) {
                for (QugoContact contact : contactList) {

                    MessagingService.d(service, contact.getContact_pub_topic(),
                            10);

                }
                contactList.clear();
            }

            MessagingService.c(service, -1);
            return true;
        } else
            return false;
    }

    private boolean processNotificationModified(int token,
                                                List<QugoContact> contactList) {

        if (MessagingService.b())
            Log.v(TAG,
                    "queried notification changed contact processNotificationModified token = "
                            + token);

        if (MessagingService.K(service) == token) {

            if (contactList != null && contactList.size() > 0) {
                for (QugoContact contact : contactList) {

                    if (MessagingService.b())
                        Log.v(TAG,
                                "queried notification changed contact processNotificationModified contact.getContact_pub_topic() = "
                                        + contact.getContact_pub_topic()
                                        + "contact.isContactNotificationEnabled() = "
                                        + contact
                                        .isContactNotificationEnabled());

                    synchronized (MessagingService.G(service)) {

                        MessagingService.G(service).put(contact.getContact_pub_topic(),
                                contact.copy());
                    }

                }
                contactList.clear();
            }

            MessagingService.m(service, -1);
            return true;
        } else
            return false;
    }

    private boolean processGroupNameModified(int token,
                                             List<QugoContact> contactList) {

        if (MessagingService.b())
            Log.v(TAG,
                    "queried name changed contact processGroupNameModified token = "
                            + token);

        if (MessagingService.d(service) == token) {
            if (contactList != null && contactList.size() > 0) {
                for (QugoContact contact : contactList) {

                    ContactTopicName ctn = new ContactTopicName();
                    ctn.topic = contact.getContact_pub_topic();
                    ctn.name = contact.getContact_name();

                    MessagingService.a(service, ctn, 0);

                }
                contactList.clear();
            }

            MessagingService.d(service, -1);
            return true;
        } else
            return false;
    }

    private boolean processUnregisterContacts(int token,
                                              List<QugoContact> contactList) {

        if (MessagingService.b())
            Log.v(TAG,
                    "queried unregister contact processUnregisterContact token = "
                            + token);

        if (MessagingService.b(service) == token) {
            if (contactList != null && contactList.size() > 0) {
                for (QugoContact contact : contactList) {
                    String contact_pub_topic = contact.getContact_pub_topic();

                    // The list is created on first use. contains keeps a topic from being added
                    // twice.
                    if (MessagingService.v(service) == null) {

                        MessagingService.b(service, new ArrayList<String>());
                    }

                    if (!MessagingService.v(service).contains(
                            contact_pub_topic)) {
                        MessagingService.v(service).add(contact_pub_topic);

                    }
                    MessagingService.e(service, contact.getContact_sub_topic());


                }
                contactList.clear();
            }

            MessagingService.b(service, -1);
            return true;
        } else
            return false;
    }

    private boolean processDeletedContacts(int token,
                                           List<QugoContact> contactList) {

        if (MessagingService.b())
            Log.v(TAG,
                    "queried deleted contact processDeletedContact token = "
                            + token);

        if (MessagingService.a(service) == token) {
            if (contactList != null && contactList.size() > 0) {
                for (QugoContact contact : contactList) {
                    String contact_pub_topic = contact.getContact_pub_topic();

                    // Contacts whose pub topic is in L(service) are skipped and keep their
                    // G(service) cache entry.
                    if (MessagingService.L(service) != null && MessagingService.L(service).contains(
                            contact_pub_topic))
                        continue;

                    synchronized (MessagingService.G(service)) {

                        MessagingService.G(service).remove(contact_pub_topic);
                    }
                    MessagingService.f(service, contact_pub_topic);
                    MessagingService.e(service, contact.getContact_sub_topic());
                }
                contactList.clear();
            }

            MessagingService.a(service, -1);
            return true;
        } else
            return false;
    }


    /**
     * Joins sub topics with "/", so sub topics a, b and c give "a/b/c"; an empty list gives "".
     * The topicBuffer field is reused on every call, so the method is not reentrant. Callers get a
     * separate String copy.
     */
    private String updateContactCaches(List<QugoContact> contactList) {

        if (topicBuffer == null)
            topicBuffer = new StringBuffer();
        topicBuffer.setLength(0);

        for (QugoContact contact : contactList) {

            if (topicBuffer.length() > 0)
                topicBuffer.append("/");
            topicBuffer.append(contact.getContact_sub_topic());
            // F(service) is changed under the E(service) lock and G(service) under its own lock,
            // matching the other places that touch them.
            synchronized (MessagingService.E(service)) {

                if (MessagingService.F(service) != null && MessagingService.F(service).size() > 0) {
                    MessagingService.F(service).remove(contact.getContact_pub_topic());
                }
            }

            synchronized (MessagingService.G(service)) {
                MessagingService.G(service).put(contact.getContact_pub_topic(),

                        MessagingService.b(service, contact));
            }

        }
        return topicBuffer.toString();
    }



    /**
     * Removes from contactList every contact already present in any list held by I(service) or
     * J(service). Matching uses QugoContact equality through List.contains.
     */
    private void removeAlreadySubscribedContacts(List<QugoContact> contactList) {


        synchronized (MessagingService.H(service)) {

            if (MessagingService.I(service) != null
                    && MessagingService.I(service).size() != 0) {

                int size = MessagingService.I(service).size();

                if (MessagingService.d())
                    Log.v(TAG,
                            "removeAlreadySusbcribedContacts subcribingNewContactArray size = "
                                    + size);
                for (int i = 0; i < size; i++) {

                    int key = MessagingService.I(service).keyAt(i);

                    List<QugoContact> list = MessagingService.I(service).get(key);
                    checkAndRemoveSubscribedTopics(contactList, list);
                }

            }
        }


        // The second pass is skipped once the first has emptied the list. The two passes take the
        // H(service) lock separately, so the maps may change between them.
        if (contactList.size() != 0) {
            synchronized (MessagingService.H(service)) {

                if (MessagingService.J(service) != null && MessagingService.J(service).size() > 0) {

                    int size = MessagingService.J(service).size();

                    if (MessagingService.d())
                        Log.v(TAG,
                                "removeAlreadySusbcribedContacts startedSubcribingNewContactArray size = "
                                        + size);
                    for (int i = 0; i < size; i++) {
                        int key = MessagingService.J(service).keyAt(i);

                        List<QugoContact> list = MessagingService.J(service).get(key);
                        checkAndRemoveSubscribedTopics(contactList, list);
                    }

                }
            }

        }

    }


    private boolean processNewlyInsertedContacts(int token,
                                                 List<QugoContact> contactList) {

        if (MessagingService.d())
            Log.v(TAG,
                    "queried added contact  processNewlyInsertedContacts token = "
                            + token + " contact list size = "
                            + contactList.size());

        if (MessagingService.f(service) == token) {
            if (contactList != null && contactList.size() > 0) {

                // Contacts already held in I(service) or J(service) are dropped first. If all of
                // them are dropped, the joined topic is empty and nothing is stored or passed on.
                removeAlreadySubscribedContacts(contactList);

                if (MessagingService.d())
                    Log.v(TAG,
                            "queried newly added contact after remopval contact list size = "
                                    + contactList.size());

                String topic = updateContactCaches(contactList);

                if (MessagingService.d())
                    Log.v(TAG,
                            "queried newly added contact processNewlyInsertedContacts topic = "
                                    + topic);


                if (topic.length() > 0 ) {
                    if (MessagingService.I(service) == null) {
                        MessagingService.b(service, new SparseArray<List<QugoContact>>());
                    }

                    synchronized (MessagingService.H(service)) {
                        // The list itself is stored under the query token and is not cleared,
                        // unlike in the other handlers. removeAlreadySubscribedContacts later
                        // compares new results against it.
                        MessagingService.I(service).put(token, contactList);
                    }

                    MessagingService.c(service, topic, token);
                }

            }

            MessagingService.f(service, -1);
            return true;
        } else
            return false;
    }



    private boolean processSubscribedAllContacts(int token,
                                                 List<QugoContact> contactList) {

        if (MessagingService.d())
            Log.v(TAG,
                    "queried processSusbcribedAllContacts  token = " + token
                            + " contact list size = " + contactList.size());

        if (MessagingService.i(service) == token) {

            if (contactList != null && contactList.size() > 0) {

                String topicBuffer = buildContactTopicString(contactList);

                // The length is at least one here because the prefix always contains a separator.
                if (topicBuffer.length() > 0) {
                    MessagingService.b(service,topicBuffer, token);
                }

                contactList.clear();
            }

            MessagingService.i(service, -1);
            return true;
        } else
            return false;
    }

    StringBuffer topicBuffer = null;

    /**
     * The result always starts with the y(service) user sub topic and the D(service) contact sub
     * topic. For example, "u" and "d" with contacts "x" and "y" give "u/d/x/y".
     */
    private String buildContactTopicString(List<QugoContact> contactList) {
        StringBuffer sb = new StringBuffer();
        sb.setLength(0);
        sb.append(MessagingService.y(service).getUser_sub_topic())
                .append("/")
                .append(MessagingService.D(service).getContact_sub_topic());

        for (QugoContact contact : contactList) {


            // This check is always true after the prefix, so every contact gets a leading
            // separator.
            if (sb.length() > 0)
                sb.append("/");
            sb.append(contact.getContact_sub_topic());

        }

        return sb.toString();
    }



    private boolean processSubscribedGroupContacts(int token,
                                                   List<QugoContact> contactList) {

        if (MessagingService.d())
            Log.v(TAG,
                    "queried susbcribed group contact processSusbcribedGroupContacts  token = "
                            + token + " contact list size = "
                            + contactList.size());

        if (MessagingService.h(service) == token) {
            if (contactList != null && contactList.size() > 0) {

                for (QugoContact contact : contactList) {

                    if (MessagingService.d())
                        Log.v(TAG,
                                "postMessageToPublishJoinedMessage to group name = "
                                        + contact.getContact_name());
                    // a(service, topic, 50) runs only for topics where c(service, topic) returns
                    // false.
                    if (!MessagingService.c(service, contact.getContact_pub_topic()))
                        MessagingService.a(service, contact.getContact_pub_topic(), 50);
                }

                contactList.clear();

            }

            MessagingService.h(service, -1);
            return true;
        } else
            return false;
    }

    private boolean checkAndProcessContactState(int token,
                                                List<QugoContact> queriedContact) {


        if (MessagingService.d())
            Log.v(TAG, "checkAndProcessContactState token =  " + token);
        // Each handler compares the token with its own field and claims it on a match. The first
        // claim ends the chain, so handler order decides who wins if two fields ever hold the same
        // token. Handlers that do not match still write their log lines.
        if (processGroupImageModified(token, queriedContact))
            return true;
        else if (processNotificationModified(token, queriedContact))
            return true;
        else if (processGroupNameModified(token, queriedContact))
            return true;
        else if (processBlockedContacts(token, queriedContact))
            return true;
        else if (processUnregisterContacts(token, queriedContact))
            return true;
        else if (processDeletedContacts(token, queriedContact))
            return true;
        else if (processNewlyInsertedContacts(token, queriedContact))
            return true;
        else if (processSubscribedGroupContacts(token, queriedContact))
            return true;
        else if (processSubscribedAllContacts(token, queriedContact))
            return true;
        return false;

    }


    private void checkAndRemoveSubscribedTopics(List<QugoContact> contactList, List<QugoContact> alreadySubscribingContacts) {

        // Removing through the iterator keeps iteration valid. Calling contactList.remove inside a
        // for-each loop would throw ConcurrentModificationException.
        Iterator<QugoContact> iterator = contactList.iterator();

        while (iterator.hasNext()) {

            QugoContact contact = iterator.next();
            if (MessagingService.d())
                Log.v(TAG, "checkAndRemoveSubscribedTopics contact = " + contact.getContact_sub_topic());
            if (alreadySubscribingContacts.contains(contact)) {
                if (MessagingService.d())
                    Log.v(TAG, "checkAndRemoveSubscribedTopics removing already subscribed contact = "
                            + contact.getContact_sub_topic());
                iterator.remove();
            }
        }

    }

    @Override
    public void onUpdateContact(int token, int contact_count) {

        if (MessagingService.d())
            Log.v(TAG, " onUpdateContact token =  " + token);
        // A token found in l(service) is consumed here and never reaches the listeners lookup.
        String contact_pub_topic = MessagingService.l(service).get(token);
        if (contact_pub_topic != null) {

            MessagingService.l(service).remove(token);
            MessagingService
                    .e(service,
                            contact_pub_topic,
                            QugoPendingTaskContract.PENDING_TASK_STATES.TO_DOWNLOAD_CONTACT_IMAGE
                                    .ordinal());
            if (MessagingService.d())
                Log.v(TAG,
                        " onUpdateContact this is downloading contact for update token =  "
                                + token);
        } else {
            final ContactTopicEntry topic_entry = service.listeners.get(token);
            if (topic_entry != null) {
                if (MessagingService.d())
                    Log.v(TAG, " onUpdateContact token =  " + token
                            + " notifyUINewMessageReceived ");
                MessagingService.a(service, token, topic_entry);
            }

        }

    }

    @Override
    public void onUpdateConversation(int token, int count) {


        int send_token = 0;
        synchronized (MessagingService.q(service)) {

            // get returns 0 for an absent token, so unknown tokens fall through without a delete.
            send_token = MessagingService.p(service).get(token);

        }
        if (send_token > 0) {
            if (MessagingService.b()) {
                Log.v(TAG, "onUpdateConversation token = " + token
                        + " sending message status updated to SEND");
            }

            synchronized (MessagingService.q(service)) {

                MessagingService.p(service).delete(token);
            }
        }
    }

    @Override
    public void onUpdateUser(int token, int count) {

        if (token == MessagingService.x(service)) {

            MessagingService.k(service, 0);
        }
    }

    @Override
    public void onUpdatedGroupImage(int token, QugoContact contact) {

        // Same consume-once rule as onInsertGroup; the h(service, topic) call runs only when the
        // entry existed.
        String con_pktosn = MessagingService.m(service).get(token);
        if (MessagingService.d())
            Log.v(TAG, " onUpdatedGroupImage group_pub_topic =  "
                    + con_pktosn);

        if (con_pktosn != null) {

            MessagingService.m(service).remove(token);
            MessagingService.h(service, con_pktosn);
        }

    }


    @Override
    public void onUpdatedGroupName(int token, QugoContact contact) {
        String con_pktosn = MessagingService.m(service).get(token);
        if (MessagingService.d()) {
            Log.v(TAG, " onUpdatedGroupName group_pub_topic =  "
                    + con_pktosn + " with name " + contact.getContact_name());
        }
        if (con_pktosn != null) {

            MessagingService.m(service).remove(token);
            MessagingService.h(service, con_pktosn);
        }

    }

    @Override
    public void onQueryUserTopicsServerInfo(int token, QugoUser user, QugoContact contact, QugoServerInfo sInfo) {
        if (MessagingService.b())
            Log.d(TAG, " onQueryUserTopicsServerInfo....sInfo = "
                    + sInfo);

        // All three results must be non-null. Otherwise k(service) is called and no state is
        // replaced.
        if (user != null && contact != null && sInfo != null) {
            if (MessagingService.y(service) != null) {
                // When a(service, user) returns false, the held user is cleared and nothing else
                // is updated.
                if (!MessagingService.a(service, user)) {
                    if (MessagingService.b())
                        Log.d(TAG, " onQueryUserTopicsServerInfo user invalid ...");

                    MessagingService.b(service, (QugoUser) null);
                    return;
                }


                // The avatar is replaced only when c(service, user) is true and the new avatar is
                // non-null.
                if (MessagingService.c(service, user))

                    if (user.getUser_avatar_string() != null)

                        MessagingService.y(service).setUser_avatar_string(
                                user.getUser_avatar_string());

                // When d(service, user) is true, the existing user object is updated in place and
                // the method returns. The contact and server info objects are left as they are.
                if (MessagingService.d(service, user)) {

                    MessagingService.y(service).copy(user);

                    if (MessagingService.b())
                        Log.d(TAG, " onQueryUserTopicsServerInfo user modified ...");

                    MessagingService.l(service, 10);

                    return;
                }


            }

            if (MessagingService.b())
                Log.d(TAG, " onQueryUserTopicsServerInfo user = "
                        + user);


            // Fresh objects are installed before copying into them, so the held user, contact and
            // server info no longer share state with the arguments.
            MessagingService.b(service, new QugoUser());


            MessagingService.y(service).copy(user);
            MessagingService.a(service, new QugoContact());
            MessagingService.a(service, contact.copy());
            MessagingService.a(service, new QugoServerInfo());
            MessagingService.z(service).copy(sInfo);


            // The state becomes INITIALIZED only when both checks pass. Otherwise k(service) is
            // called.
            if (MessagingService.a(service, MessagingService.y(service))
                    && MessagingService.A(service)) {

                // The lock is this listener, not the service object.
                synchronized (this) {
                    MessagingService.a(service, InitState.INITIALIZED);

                    if (MessagingService.b())
                        Log.d(TAG, " onQueryUserTopicsServerInfo INITIALIZED");

                }

                MessagingService.B(service);
            } else {

                if (MessagingService.b())
                    Log.d(TAG,
                            " onQueryUserTopicsServerInfo DATA not valid!!!!!!! .. so stopping service ...");

                MessagingService.k(service);
            }
        } else {
            if (MessagingService.b())
                Log.d(TAG,
                        " onQueryUserTopicsServerInfo DATA not valid!!!!!!! NULL .. so stopping service ...");

            MessagingService.k(service);
        }
    }

    @Override
    public void onUpdateGroupAdmin(int token, QugoContact contact) {

        if (MessagingService.d())
            Log.v(TAG, " onUpdateGroupAdmin token =  " + token);

        String con_pktosn = MessagingService.m(service).get(token);
        if (MessagingService.d())
            Log.v(TAG, " onUpdateGroupAdmin group_pub_topic =  "
                    + con_pktosn);

        if (con_pktosn != null) {

            MessagingService.m(service).remove(token);

        }
    }

}
