/*
 * Runs one group-related batch of database work, chosen by the operation type fixed at
 * construction, against the contacts, group-member, conversation and push-notification tables. The
 * performMultipleDbOperations override sends the work to a single process method. That method
 * chains synchronous query, insert, update and delete calls on the db manager and returns the last
 * QugoQueryResult, or null on failure. triggerMultipleCallBack turns a non-null result into one
 * listener call for the same operation type, reading instance fields that the process methods may
 * have replaced or filled in (groupContact, contacts, message_id). Results that are no longer
 * needed are passed to recycle before their variable is reused.
 */
package com.welvatix.qugo.db.helper;

import android.util.Log;

import com.welvatix.common.messages.enums.GroupMemberStatus;
import com.welvatix.common.messages.enums.MESSAGE_TYPE;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoContactContract.CONTACT_STATES;
import com.welvatix.qugo.db.contract.QugoContactContract.CONTACT_UPDATED_STATE;
import com.welvatix.qugo.db.contract.QugoContactContract.GROUP_CONTACT_STATES;
import com.welvatix.qugo.db.contract.QugoContactContract.JOIN_TYPES;
import com.welvatix.qugo.db.contract.QugoContactContract.QUERY_TYPES;
import com.welvatix.qugo.db.contract.QugoContactContract.UPDATE_TYPES;
import com.welvatix.qugo.db.contract.QugoConversationContract;
import com.welvatix.qugo.db.contract.QugoGroupContactContract;
import com.welvatix.qugo.db.contract.QugoPendingTaskContract.PENDING_TASK_TYPE;
import com.welvatix.qugo.db.contract.QugoPushNotificationContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoGroupContact;
import com.welvatix.qugo.db.dao.QugoPushNotification;
import com.welvatix.qugo.db.exception.QugoDbException;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConvertorUtils;
import unnamed.FeatureFlags;

/**
 * Holds the inputs for a single group operation in package-visible fields. Which fields matter
 * depends on the constructor used and on operationType, so each instance is built for exactly one
 * operation.
 */
public class GroupContactMultipleOperationExecutor extends DaoCallBackExecutor {
    /**
     * Picks both the process method that performMultipleDbOperations runs and the listener method
     * that triggerMultipleCallBack calls. Every value has a case in both switches.
     */
    enum OPERATION_TYPE {
        INSERT_GROUP, INSERT_GROUP_REGISTRATION, ADD_CONTACTS_TO_GROUP, DELETE_GROUP, REMOVE_CONTACT_FROM_GROUP, UPDATE_GROUP_NAME, UPDATE_GROUP_IMAGE, QUERY_GROUP, UPDATE_ADMIN_MEMBERS, INSERT_NEW_GROUP, ADD_MEMBER_TO_GROUP, UPDATE_GROUP_CONTACT_STATE;
    }

    private final static String TAG = "GroupContactMultipleOperationExecutor";
    private final static boolean DEBUG_ON = FeatureFlags.isToggleL();
    /**
     * Also true whenever DEBUG_ON is, so the group-level logging is on whenever the general debug
     * logging is.
     */
    private final static boolean DEBUG_GROUP_ON = FeatureFlags.isFlagP() || DEBUG_ON;
    /**
     * Set only by the single-member constructor and read only by the ADD_MEMBER_TO_GROUP path and
     * its callback.
     */
    QugoGroupContact group_contact_added = null;
    /**
     * The group's own row in the contacts table, matched by pub topic. Insert paths set its _id,
     * processGroupQuery replaces it with a fresh object, and most callbacks report it.
     */
    QugoContact groupContact = null;
    /**
     * Member rows for the group-member table. The insert and update-members paths delete all of
     * the group's rows and bulk insert this list. Add-contact and remove use only its first
     * element, so it must be non-empty for them.
     */
    List<QugoGroupContact> group_contacts = null;
    /**
     * Member contacts to be written to the contacts table. QUERY_GROUP overwrites it with join
     * results, and getGroupAdminName searches it when the admin is not found in the table.
     */
    List<QugoContact> contacts = null;

    OPERATION_TYPE operationType = null;
    /**
     * Compared with PENDING_TASK_TYPE ordinals in processInsertGroup to decide whether a join
     * conversation is built. It stays 0 when the constructor does not take it.
     */
    int group_creation_type = 0;
    String contact_pub_topic = null;
    /**
     * Passed into the built join conversation and onInsertGroup. INSERT_GROUP_REGISTRATION may
     * fill it from a stored push notification before the insert runs.
     */
    String message_id = null;

    /**
     * Constructor for the insert and update paths that need a creation type but no message id.
     * message_id is set to null explicitly.
     */
    GroupContactMultipleOperationExecutor(QugoDbQueryHelper dbhelper, QugoContact contact, List<QugoGroupContact> group_contacts, List<QugoContact> contacts, OPERATION_TYPE operationType, QugoDbQueryHelperListener listener, int group_creation_type) {
        super(dbhelper, listener);
        this.groupContact = contact;
        this.group_contacts = group_contacts;
        this.contacts = contacts;
        this.operationType = operationType;
        this.group_creation_type = group_creation_type;
        this.message_id = null;
        if (DEBUG_GROUP_ON)
            Log.v(TAG, " GroupContactMultipleOperationExecutor group_contacts = " + group_contacts.size());

    }

    /**
     * Constructor without a creation type. group_creation_type keeps its default of 0 and
     * message_id stays null, so processInsertGroup compares 0 against the PENDING_TASK_TYPE
     * ordinals.
     */
    GroupContactMultipleOperationExecutor(QugoDbQueryHelper dbhelper, QugoContact contact, List<QugoGroupContact> group_contacts, List<QugoContact> contacts, OPERATION_TYPE operationType, QugoDbQueryHelperListener listener) {
        super(dbhelper, listener);
        this.groupContact = contact;
        this.group_contacts = group_contacts;
        this.contacts = contacts;
        this.operationType = operationType;

    }

    /**
     * Full constructor: same as the one above it but also carries the message id used for the join
     * conversation and for onInsertGroup.
     */
    GroupContactMultipleOperationExecutor(QugoDbQueryHelper dbhelper, QugoContact contact, List<QugoGroupContact> group_contacts, List<QugoContact> contacts, OPERATION_TYPE operationType, QugoDbQueryHelperListener listener, int group_creation_type, String message_id) {
        super(dbhelper, listener);
        this.groupContact = contact;
        this.group_contacts = group_contacts;
        this.contacts = contacts;
        this.operationType = operationType;
        this.group_creation_type = group_creation_type;
        this.message_id = message_id;
        if (DEBUG_GROUP_ON)
            Log.v(TAG, " GroupContactMultipleOperationExecutor group_contacts = " + group_contacts.size());

    }

    /**
     * Constructor for ADD_MEMBER_TO_GROUP, which works from the single member row alone. The list
     * fields and groupContact stay null.
     */
    GroupContactMultipleOperationExecutor(QugoDbQueryHelper dbhelper, QugoGroupContact contact, OPERATION_TYPE operationType, QugoDbQueryHelperListener listener) {
        super(dbhelper, listener);
        this.group_contact_added = contact;
        this.operationType = operationType;
        if (DEBUG_GROUP_ON)
            Log.v(TAG, " GroupContactMultipleOperationExecutor group_contact_added = " + group_contact_added);

    }

    /**
     * Constructor for QUERY_GROUP. Only the topic is kept; processGroupQuery builds groupContact
     * and contacts from it.
     */
    GroupContactMultipleOperationExecutor(QugoDbQueryHelper dbhelper, String contact_pub_topic, OPERATION_TYPE operationType, QugoDbQueryHelperListener listener) {
        super(dbhelper, listener);
        this.contact_pub_topic = contact_pub_topic;
        this.operationType = operationType;
        if (DEBUG_ON)
            Log.d(TAG, " constrcutor ...contact_pub_topic " + contact_pub_topic);

    }

    /**
     * Splits the incoming members into those not matching any unregistered contact, which are
     * returned for bulk insert, and those that match. As a side effect, unregisterdContacts is
     * rewritten to hold only the matches. Example: members A, B, C against unregistered B, D
     * returns [A, C] and leaves the second list as [B].
     */
    private List<QugoContact> getContactsThatAreNotUnregistered(List<QugoContact> contacts, List<QugoContact> unregisterdContacts) {
        List<QugoContact> daoList = null;
        List<QugoContact> unregisteredList = null;
        // With nothing to compare against, the member list is returned as is and the second list
        // is not touched.
        if (unregisterdContacts == null || unregisterdContacts.size() == 0)
            return contacts;
        for (QugoContact contact : contacts) {
            if (!isPresentInUnregisteredList(unregisterdContacts, contact)) {
                if (daoList == null)
                    daoList = new ArrayList<QugoContact>();
                daoList.add(contact);
            } else {
                if (unregisteredList == null) {
                    unregisteredList = new ArrayList<QugoContact>();
                }
                // The entry comes from the member's own data, not from the stored unregistered
                // row, so updateUnregisteredContact later writes the member's values over that
                // row.
                unregisteredList.add(contact.copy());
            }
        }
        // leave only the group members that were unregistered contacts in the caller's list
        unregisterdContacts.clear();
        if (unregisteredList != null && unregisteredList.size() > 0) {
            unregisterdContacts.addAll(unregisteredList);
        }
        // Null when every member matched, or when contacts was empty. Callers check for null
        // before the bulk insert.
        return daoList;
    }

    @Override
    public QugoDAO copyDAO(QugoDAO object) {
        return null;
    }

    /**
     * Resolves the admin's display name. It first looks up the contacts table by pub topic and
     * then searches the contacts field. Returns null when neither source has a match or when the
     * query throws.
     */
    private String getGroupAdminName(String groupAdminTopic, QugoDbManager dbManager) {
        QugoContact contact = new QugoContact();
        contact.setContact_pub_topic(groupAdminTopic);
        QugoQueryResult results = null;
        QugoContact admin_contact = null;
        try {
            results = dbManager.querySync(contact, QUERY_TYPES.CONTACT_PUB_TOPIC);
            if (DEBUG_ON)
                Log.d(TAG, "getGroupAdminName results = " + results + " groupAdminTopic  = " + groupAdminTopic);
            if (results != null && results.getDaoList() != null) {
                if (DEBUG_ON)
                    Log.d(TAG, "getGroupAdminName groupAdminTopic " + groupAdminTopic);
                if (DEBUG_ON)
                    Log.d(TAG, "getGroupAdminName results.getDaoList().size() = " + results.getDaoList().size());
            }
            // Only exactly one row counts as found. Zero rows or several rows both go to the
            // member-list search, and a single row that is null yields null.
            if (results != null && results.getDaoList() != null && results.getDaoList().size() == 1) {
                admin_contact = (QugoContact) results.getDaoList().get(0);
                if (admin_contact != null) {
                    return admin_contact.getContact_name();

                }
            } else if (contacts != null && groupAdminTopic != null) {
                // fall back to the members handed in with the group
                for (QugoContact newContact : contacts) {
                    // The first member whose pub topic equals the admin topic wins. Every member
                    // in the list must have a non-null pub topic.
                    if (newContact.getContact_pub_topic().equals(groupAdminTopic)) {
                        return newContact.getContact_name();

                    }
                }
            }
        } catch (QugoDbException e) {
            if (DEBUG_ON)
                e.printStackTrace();
        } finally {
            // Runs after the returns above as well, so the query result is recycled on every path.
            if (results != null) {
                getDbManager().recycle(results);
            }
        }

        return null;
    }

    /**
     * Linear scan by pub topic. Called once per member, it costs members × unregistered
     * comparisons.
     */
    private boolean isPresentInUnregisteredList(List<QugoContact> unregisterdContacts, QugoContact contact) {
        for (QugoContact unreggisterdContact : unregisterdContacts) {

            if (unreggisterdContact.getContact_pub_topic().equals(contact.getContact_pub_topic())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Object performMultipleDbOperations(int requestId, QugoDbManager dbManager) {
        Object object = null;
        switch (operationType) {
            case INSERT_GROUP_REGISTRATION:
                object = processInsertGroupResigration(requestId, dbManager);
                break;
            case UPDATE_GROUP_CONTACT_STATE:
                object = processUpdateGroupContactState(requestId, dbManager);
                break;
            case UPDATE_ADMIN_MEMBERS:
                object = processUpdateAdminAndMembers(requestId, dbManager);
                break;
            case QUERY_GROUP:
                object = processGroupQuery(requestId, dbManager);
                break;
            case UPDATE_GROUP_NAME:
                object = processUpdateGroupName(requestId, dbManager);
                break;
            case UPDATE_GROUP_IMAGE:
                object = processUpdateGroupImage(requestId, dbManager);
                break;
            case DELETE_GROUP:
                object = processDeleteGroup(requestId, dbManager);
                break;
            case REMOVE_CONTACT_FROM_GROUP:
                object = processRemoveContactFromGroup(requestId, dbManager);
                break;
            case INSERT_GROUP:
                object = processInsertGroup(requestId, dbManager);
                break;
            case ADD_CONTACTS_TO_GROUP:
                object = processAddContactToGroup(requestId, dbManager);
                break;
            case INSERT_NEW_GROUP:
                object = processInsertNewGroup(requestId, dbManager);
                break;
            case ADD_MEMBER_TO_GROUP:
                object = processAddMemberToGroup(requestId, dbManager);
                break;
            // Unreachable for the current enum values. It would return null for a value added
            // without a case.
            default:
                break;
        }
        return object;
    }

    /**
     * Marks the first group_contacts entry as INVITED. It updates the existing row when the
     * group-topic plus pub-topic pair matches exactly one row, and inserts a new one otherwise.
     */
    private Object processAddContactToGroup(int requestId, QugoDbManager dbManager) {
        QugoQueryResult queryResult = null;
        try {
            QugoGroupContact groupContact = group_contacts.get(0);
            if (DEBUG_ON)
                Log.d(TAG, " processAddContactToGroup GroupContact = " + group_contacts.get(0).toString());
            queryResult = dbManager.querySync(groupContact, QugoGroupContactContract.QUERY_TYPES.GROUP_CONTACT_TOPIC_CONTACT_PUB_TOPIC);
            // Zero or several matching rows both take the insert branch.
            if (queryResult != null && queryResult.getDaoList() != null && queryResult.getDaoList().size() == 1) {
                groupContact.setGroup_contact_status(GroupMemberStatus.INVITED.ordinal());
                queryResult = dbManager.updateSync(groupContact, QugoGroupContactContract.UPDATE_TYPES.GROUP_CONTACT_STATUS, QugoGroupContactContract.QUERY_TYPES.GROUP_CONTACT_TOPIC_CONTACT_PUB_TOPIC);
            } else {
                if (queryResult != null) {
                    getDbManager().recycle(queryResult);
                }
                groupContact.setGroup_contact_status(GroupMemberStatus.INVITED.ordinal());
                queryResult = dbManager.insertSync(groupContact);
                if (queryResult != null) {
                    // The long row id is narrowed to int. An id of 0 or below is treated as a
                    // failed insert, and the method returns null.
                    int _id = (int) queryResult.getId();
                    if (_id > 0) {
                        groupContact.set_id(_id);
                    } else {
                        if (queryResult != null) {
                            getDbManager().recycle(queryResult);
                        }
                        queryResult = null;
                    }

                }

            }
        } catch (QugoDbException e) {
            if (queryResult != null) {
                getDbManager().recycle(queryResult);
            }
            queryResult = null;

        }
        return queryResult;
    }

    /**
     * Same update-or-insert as processAddContactToGroup, but with status JOINED and working on the
     * object returned by copy() of group_contact_added.
     */
    private Object processAddMemberToGroup(int requestId, QugoDbManager dbManager) {
        QugoQueryResult queryResult = null;
        try {
            // Status and _id are set on this local object. The callback reports the
            // group_contact_added field instead.
            QugoGroupContact groupContact = group_contact_added.copy();
            if (DEBUG_GROUP_ON)
                Log.d(TAG, " processAddMemberToGroup GroupContact = " + groupContact.toString());
            queryResult = dbManager.querySync(groupContact, QugoGroupContactContract.QUERY_TYPES.GROUP_CONTACT_TOPIC_CONTACT_PUB_TOPIC);
            if (queryResult != null && queryResult.getDaoList() != null && queryResult.getDaoList().size() == 1) {
                groupContact.setGroup_contact_status(GroupMemberStatus.JOINED.ordinal());
                queryResult = dbManager.updateSync(groupContact, QugoGroupContactContract.UPDATE_TYPES.GROUP_CONTACT_STATUS, QugoGroupContactContract.QUERY_TYPES.GROUP_CONTACT_TOPIC_CONTACT_PUB_TOPIC);
                if (DEBUG_GROUP_ON)
                    Log.d(TAG, " processAddMemberToGroup GroupContact updation over");
            } else {
                if (queryResult != null) {
                    getDbManager().recycle(queryResult);
                }
                groupContact.setGroup_contact_status(GroupMemberStatus.JOINED.ordinal());
                if (DEBUG_GROUP_ON)
                    Log.d(TAG, " processAddMemberToGroup insert GroupContact = " + groupContact.toString());

                queryResult = dbManager.insertSync(groupContact);
                if (queryResult != null) {
                    int _id = (int) queryResult.getId();
                    if (DEBUG_GROUP_ON)
                        Log.d(TAG, " processAddMemberToGroup GroupContact insertion over id = " + _id);
                    if (_id > 0) {
                        groupContact.set_id(_id);
                    } else {
                        if (queryResult != null) {
                            getDbManager().recycle(queryResult);
                        }
                        queryResult = null;
                    }

                }

            }
        } catch (QugoDbException e) {
            if (DEBUG_GROUP_ON)
                e.printStackTrace();
            if (queryResult != null) {
                getDbManager().recycle(queryResult);
            }
            queryResult = null;

        }
        return queryResult;
    }

    /**
     * Deletes a group in three steps. It writes groupContact's state values to its contacts row,
     * then deletes all member rows for the topic, then deletes the conversation with the same
     * topic. The result of that last delete is returned.
     */
    private Object processDeleteGroup(int requestId, QugoDbManager dbManager) {
        QugoQueryResult queryResult = null;
        try {
            if (DEBUG_ON)
                Log.d(TAG, " processDeleteGroup group_contact changing state to CONTACT_TO_DELETE in contacts table CONTACT_PUB_TOPIC = " + groupContact);

            queryResult = dbManager.updateSync(groupContact, QugoContactContract.UPDATE_TYPES.CONTACT_STATE_GROUP_STATE, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
            // The member rows and the conversation are removed only when exactly one contacts row
            // changed. Otherwise the update result itself is returned unchanged.
            if (queryResult != null && queryResult.getRowsAffected() == 1) {
                getDbManager().recycle(queryResult);
                QugoGroupContact group_contact = new QugoGroupContact();
                group_contact.setGroup_topic(groupContact.getContact_pub_topic());
                if (DEBUG_ON)
                    Log.d(TAG, " processDeleteGroup deleting QugoGroupContacts from group_contacts table ");

                // Only the group topic is set on the probe, so every member row of the group
                // matches.
                queryResult = dbManager.deleteSync(group_contact, QugoGroupContactContract.QUERY_TYPES.GROUP_CONTACT_TOPIC);
                queryResult.getRowsAffected();
                if (queryResult != null) {
                    getDbManager().recycle(queryResult);
                }
                if (DEBUG_ON)
                    Log.d(TAG, " processDeleteGroup deleting conversation with  from group_contact topic   " + groupContact.getContact_pub_topic());

                QugoConversation conversation = new QugoConversation();
                conversation.setConversation_topic(groupContact.getContact_pub_topic());
                // Conversations are matched by topic, and the group's pub topic is used as the
                // conversation topic.
                queryResult = dbManager.deleteSync(conversation, QugoConversationContract.QUERY_TYPES.CONVERSATION_TOPIC);

            }
        } catch (QugoDbException e) {
            if (queryResult != null) {
                getDbManager().recycle(queryResult);
            }
            queryResult = null;

        }
        return queryResult;
    }

    /**
     * Loads the group by contact_pub_topic into groupContact and, for group rows, loads its
     * members into contacts. Both are then read by the QUERY_GROUP callback.
     */
    private Object processGroupQuery(int requestId, QugoDbManager dbManager) {
        QugoQueryResult queryResult = null;
        try {
            groupContact = new QugoContact();
            groupContact.setContact_pub_topic(contact_pub_topic);
            if (DEBUG_ON)
                Log.d(TAG, " processGroupQuery GroupContact = " + groupContact.getContact_pub_topic());
            queryResult = dbManager.querySync(groupContact, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
            if (queryResult != null) {
                List<QugoDAO> daoList = queryResult.getDaoList();
                if (daoList != null && daoList.size() > 0) {
                    // Fills the fresh probe with the first stored row, so the callback sees the
                    // stored values. Only the first row is used if several match.
                    groupContact.copy((QugoContact) daoList.get(0));

                    // A contact whose group status is NOT_GROUP is returned without a member
                    // lookup, and contacts is left unchanged.
                    if (groupContact.getContact_group_status() != GROUP_CONTACT_STATES.NOT_GROUP.ordinal()) {
                        getDbManager().recycle(queryResult);
                        QugoContact contact = new QugoContact();
                        contact.setContact_pub_topic(contact_pub_topic);
                        // A new probe with only the topic drives the join, so groupContact keeps
                        // the values copied from the stored row.
                        queryResult = dbManager.joinQuerySync(contact, JOIN_TYPES.CONTACT_GROUP_JOIN);
                        if (queryResult != null) {

                            daoList = queryResult.getDaoList();
                            if (daoList != null && daoList.size() > 0) {

                                // Replaces the field with the join rows cast to QugoContact.
                                contacts = new ArrayList<QugoContact>(daoList.size());
                                for (QugoDAO dao : daoList) {
                                    contacts.add((QugoContact) dao);
                                }
                            }

                        }
                    }
                } else {
                    // No stored row: the null result makes the callback report an error.
                    queryResult = null;
                }

            }

        } catch (QugoDbException e) {
            queryResult = null;

        }
        return queryResult;
    }

    /**
     * Inserts or refreshes a group and its membership. It upserts the group's contacts row, then
     * replaces all member rows. It may add a join conversation, then inserts the member contacts
     * and promotes unregistered ones. The last result in this chain is returned.
     */
    private Object processInsertGroup(int requestId, QugoDbManager dbManager) {
        QugoQueryResult queryResult = null;
        try {
            if (DEBUG_GROUP_ON)
                Log.d(TAG, " processInsertGroup inserting group contact..first checking if group is present");
            queryResult = dbManager.querySync(groupContact, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
            int _id = -1;
            QugoContact tempContact = null;
            // Exactly one stored row means the group exists and is updated in place. Any other
            // count inserts groupContact as given.
            if (queryResult != null && queryResult.getDaoList() != null && queryResult.getDaoList().size() == 1) {
                if (DEBUG_GROUP_ON)
                    Log.d(TAG, " processInsertGroup inserting group contact presnete so updating groupContact.getContact_group_status() = " + groupContact.getContact_group_status());
                // Snapshot taken before the edits below. Its prior contact state later decides
                // whether a join conversation is still needed.
                tempContact = ((QugoContact) queryResult.getDaoList().get(0)).copy();
                QugoContact existingContact = (QugoContact) queryResult.getDaoList().get(0);
                existingContact.setContact_name(groupContact.getContact_name());

                int group_status = groupContact.getContact_group_status();
                String groupAdminTopic = groupContact.getContact_group_admin_pub_topic();
                String ownGroupAdminTopic = existingContact.getContact_group_admin_pub_topic();

                // The stored admin topic is kept only when the incoming status is GROUP_ADMIN. Any
                // other incoming status becomes IS_GROUP and takes the incoming admin topic.
                // Example: an incoming NOT_GROUP is stored as IS_GROUP.
                if (group_status != GROUP_CONTACT_STATES.GROUP_ADMIN.ordinal()) {
                    group_status = GROUP_CONTACT_STATES.IS_GROUP.ordinal();

                    existingContact.setContact_group_admin_pub_topic(groupAdminTopic);
                } else {
                    existingContact.setContact_group_admin_pub_topic(ownGroupAdminTopic);
                }
                existingContact.setContact_group_status(group_status);
                if (DEBUG_GROUP_ON)
                    Log.v(TAG, " server group admin topic = " + groupAdminTopic);
                if (DEBUG_GROUP_ON)
                    Log.v(TAG, " local group admin topic = " + ownGroupAdminTopic);
                existingContact.setContact_image(groupContact.getContact_image());
                existingContact.setContact_status_message(groupContact.getContact_status_message());

                // Marking the row updated and joined is what a later call sees through tempContact
                // as already joined.
                existingContact.setContact_updated(CONTACT_UPDATED_STATE.CONTACT_UPDATED.ordinal());
                existingContact.setContact_state(CONTACT_STATES.CONTACT_GROUP_JOINED.ordinal());

                getDbManager().recycle(queryResult);
                queryResult = dbManager.updateSync(existingContact, UPDATE_TYPES.CONTACT_GROUP_STATUS_IMAGE_STATUS_MESSAGE, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
                if (queryResult != null) {
                    _id = existingContact.get_id();
                }

            } else {
                if (DEBUG_GROUP_ON)
                    Log.d(TAG, " processInsertGroup inserting group contact ");
                if (queryResult != null) {
                    getDbManager().recycle(queryResult);
                }
                queryResult = dbManager.insertSync(groupContact);
                // On insert, the id comes from the result, while the update branch reuses the
                // stored row's id.
                _id = (int) queryResult.getId();
            }
            if (queryResult != null) {
                if (DEBUG_GROUP_ON)
                    Log.d(TAG, " processInsertGroup group_contact inserted/updated into contacts table successfull _id = " + _id);
                // The id is copied back so the onInsertGroup callback carries the row id.
                groupContact.set_id(_id);

                getDbManager().recycle(queryResult);
                QugoGroupContact group_contact = new QugoGroupContact();
                group_contact.setGroup_topic(groupContact.getContact_pub_topic());
                // Membership is replaced, not merged. All existing rows for the topic are deleted
                // even when group_contacts is empty.
                queryResult = dbManager.deleteSync(group_contact, QugoGroupContactContract.QUERY_TYPES.GROUP_CONTACT_TOPIC);
                if (group_contacts != null && group_contacts.size() > 0) {
                    List<QugoDAO> groupContacts = new ArrayList<QugoDAO>(group_contacts);
                    if (DEBUG_GROUP_ON)
                        Log.d(TAG, " processInsertGroup inserting QugoGroupContacts into group_contacts table size =   " + group_contacts.size());
                    if (queryResult != null) {
                        getDbManager().recycle(queryResult);
                    }
                    // One bulk call for all members. Its affected-row count gates the conversation
                    // step below.
                    queryResult = dbManager.insertSync(groupContacts);
                    // Clears only the local wrapper list; the group_contacts field keeps its
                    // elements.
                    groupContacts.clear();
                    if (DEBUG_GROUP_ON) {
                        Log.d(TAG, " processInsertGroup inserting QugoGroupContacts into group_contacts result.getId() =   " + queryResult.getRowsAffected());
                    }
                    if (queryResult != null && queryResult.getRowsAffected() > 0) {
                        QugoConversation conversation = null;

                        // For an admin-created group, the conversation is built with no admin name
                        // and the current time.
                        if (group_creation_type == PENDING_TASK_TYPE.GROUP_CREATED_BY_ADMIN.ordinal()) {
                            // A group that was already joined returns here with the member-insert
                            // result. This skips the member-contacts step below.
                            if (tempContact != null && tempContact.getContact_state() == CONTACT_STATES.CONTACT_GROUP_JOINED.ordinal()) {
                                if (DEBUG_GROUP_ON)
                                    Log.d(TAG, " processInsertGroup GROUP_CREATED_BY_ADMIN group alreaduy present so no need to insert conversation  ");
                                // group already joined, no need to insert the fake conversation
                                return queryResult;

                            } else {
                                conversation = ConvertorUtils.buildJoinConversation(dbhelper.getContext(), System.currentTimeMillis(), groupContact.getContact_sub_topic(), group_creation_type, null, groupContact.getContact_name(), message_id);
                            }
                        } else if (group_creation_type == PENDING_TASK_TYPE.ADDED_TO_GROUP.ordinal() || group_creation_type == PENDING_TASK_TYPE.INVITED_TO_GROUP.ordinal()) {
                            if (tempContact != null && tempContact.getContact_state() == CONTACT_STATES.CONTACT_GROUP_JOINED.ordinal()) {
                                if (DEBUG_GROUP_ON)
                                    Log.d(TAG, " processInsertGroup group ADDED_TO_GROUP alreaduy present so no need to insert conversation  ");
                                // group already joined, no need to insert the fake conversation
                                return queryResult;

                            } else {
                                // Invited or added groups need the admin's name for the join
                                // conversation. It is looked up by the stored admin topic, with
                                // the contacts field as the fallback.
                                String grouAdminName = getGroupAdminName(groupContact.getContact_group_admin_pub_topic(), dbManager);
                                if (DEBUG_GROUP_ON)
                                    Log.d(TAG, " processInsertGroup inserting QugoGroupContacts groupAdminName = " + grouAdminName);
                                if (DEBUG_GROUP_ON)
                                    Log.d(TAG, " processInsertGroup inserting QugoGroupContacts groupContact.getContact_name() = " + groupContact.getContact_name());
                                long time = System.currentTimeMillis();
                                // An invite is timed at the group's creation time; other cases use
                                // the current time.
                                if (group_creation_type == PENDING_TASK_TYPE.INVITED_TO_GROUP.ordinal()) {
                                    time = groupContact.getContact_creation_time().getTime();
                                }
                                // Without a resolvable admin name no conversation is inserted, and
                                // the member-insert result carries on.
                                if (grouAdminName != null) {
                                    conversation = ConvertorUtils.buildJoinConversation(dbhelper.getContext(), time, groupContact.getContact_sub_topic(), group_creation_type, grouAdminName, groupContact.getContact_name(), message_id);
                                }
                            }
                        }
                        if (conversation != null) {
                            getDbManager().recycle(queryResult);
                            // Flagged so the conversation insert is marked not to update the
                            // contact.
                            conversation.setconversation_should_update_contact(false);
                            queryResult = dbManager.insertSync(conversation);
                        }

                    }
                }
                // The member-contacts step runs when the last result is non-null, or when no
                // member rows were given at all, since then nothing was inserted to check.
                if (queryResult != null || group_contacts == null || group_contacts.size() == 0) {
                    if (DEBUG_GROUP_ON)
                        Log.d(TAG, " processInsertGroup inserting QugoGroupContacts into group_contacts table successful");
                    if (contacts != null && contacts.size() > 0) {
                        getDbManager().recycle(queryResult);
                        QugoContact contact = new QugoContact();
                        // The probe holds only a state, so the query returns every contact in
                        // CONTACT_WAS_UNREGISTERED, not just this group's members.
                        contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_WAS_UNREGISTERED.ordinal());
                        queryResult = dbManager.querySync(contact, QugoContactContract.QUERY_TYPES.CONTACT_STATE);
                        List<QugoDAO> daoList = null;
                        List<QugoContact> addMemberList = null;
                        List<QugoContact> unregisteredContacts = null;
                        if (queryResult != null && queryResult.getDaoList() != null && queryResult.getDaoList().size() > 0) {
                            daoList = queryResult.getDaoList();
                            if (daoList != null && daoList.size() > 0) {

                                for (QugoDAO dao : daoList) {
                                    if (unregisteredContacts == null)
                                        unregisteredContacts = new ArrayList<QugoContact>();
                                    unregisteredContacts.add((QugoContact) dao);

                                }
                                // Members already stored as unregistered are held back from the
                                // bulk insert and promoted below instead.
                                addMemberList = getContactsThatAreNotUnregistered(contacts, unregisteredContacts);
                            } else {
                                addMemberList = contacts;
                            }
                        } else {
                            addMemberList = contacts;
                        }
                        if (queryResult != null) {
                            getDbManager().recycle(queryResult);
                        }
                        if (addMemberList != null) {
                            // This local list shadows the contacts field. Clearing it at the end
                            // leaves the field intact.
                            List<QugoDAO> contacts = new ArrayList<QugoDAO>(addMemberList);

                            queryResult = dbManager.insertSync(contacts);
                            if (queryResult != null) {
                                if (DEBUG_GROUP_ON)
                                    Log.d(TAG, " processInsertGroup inserting members to contacts table successful inserted count = " + queryResult.getRowsAffected());
                            }
                            contacts.clear();
                        }
                        // update any unregistered contacts added to the contact
                        // list....so that same contact
                        // is used for group as well as individual
                        if (unregisteredContacts != null && unregisteredContacts.size() > 0) {
                            // Promotes each matched member to CONTACT_ADDED so one contact row
                            // serves both the group and direct contact.
                            updateUnregisteredContact(unregisteredContacts, dbManager);
                            unregisteredContacts.clear();
                        }

                    }

                }
            }
        } catch (QugoDbException e) {
            if (queryResult != null) {
                getDbManager().recycle(queryResult);
            }
            queryResult = null;

        }
        return queryResult;
    }

    /**
     * Finds the invite's message id and then always runs processInsertGroup, returning its result.
     */
    private Object processInsertGroupResigration(int requestId, QugoDbManager dbManager) {
        QugoQueryResult queryResult = null;
        // look up the invite message id, then insert the group
        try {
            if (DEBUG_GROUP_ON) {
                Log.d(TAG, " processInsertGroupResigration groupContact " + groupContact);
            }
            if (groupContact != null) {
                QugoPushNotification qugoPushNotification = new QugoPushNotification();
                qugoPushNotification.setConversation_topic(groupContact.getContact_pub_topic());
                qugoPushNotification.setType(String.valueOf(MESSAGE_TYPE.GROUP_NEW_INVITE.ordinal()));
                queryResult = dbManager.querySync(qugoPushNotification, QugoPushNotificationContract.QUERY_TYPES.NOTIFICATION_TOPIC_TYPE);
                if (DEBUG_GROUP_ON) {
                    Log.d(TAG, " processInsertGroupResigration result " + queryResult);

                }
                // The message id is taken only when exactly one notification matches the group
                // topic and the GROUP_NEW_INVITE type.
                if (queryResult != null && queryResult.getDaoList() != null && queryResult.getDaoList().size() == 1) {
                    if (DEBUG_GROUP_ON) {
                        Log.d(TAG, " processInsertGroupResigration mid " + qugoPushNotification.getMid());
                    }
                    message_id = ((QugoPushNotification) queryResult.getDaoList().get(0)).getMid();
                }

            }

        } catch (QugoDbException e) {
            if (DEBUG_ON) {
                Log.e(TAG, "processInsertGroupResigration exception " + e);

            }
        } finally {
            if (queryResult != null) {
                getDbManager().recycle(queryResult);
            }
            // A return inside finally runs even when the query threw. It discards any exception
            // from the try block and means the group insert happens regardless of the lookup.
            return processInsertGroup(requestId, dbManager);
        }

    }

    /**
     * Creates a group the local user administers. It inserts the contacts row without checking for
     * an existing one, then replaces the member rows. No conversation or member contacts are
     * written.
     */
    private Object processInsertNewGroup(int requestId, QugoDbManager dbManager) {
        QugoQueryResult queryResult = null;
        try {
            if (DEBUG_GROUP_ON)
                Log.d(TAG, " processInsertNewGroup inserting group contact..first checking if group is present");
            if (DEBUG_GROUP_ON)
                Log.d(TAG, " processInsertNewGroup inserting new  group contact naem = " + groupContact.getContact_name());
            if (DEBUG_GROUP_ON)
                Log.d(TAG, " processInsertNewGroup inserting new  group pub topic = " + groupContact.getContact_pub_topic());

            // These values are forced onto groupContact before the insert, whatever the caller
            // set.
            groupContact.setContact_group_status(GROUP_CONTACT_STATES.GROUP_ADMIN.ordinal());
            groupContact.setContact_state(CONTACT_STATES.CONTACT_GROUP_JOINED.ordinal());
            if (DEBUG_GROUP_ON)
                Log.d(TAG, " processInsertNewGroup inserting group contact.. = " + groupContact);
            // A failed insert skips the member step, and this result is returned as is.
            queryResult = dbManager.insertSync(groupContact);
            int _id = -1;
            if (queryResult != null) {

                _id = (int) queryResult.getId();

                if (DEBUG_GROUP_ON)
                    Log.d(TAG, " processInsertNewGroup group_contact inserted/updated into contacts table successfull _id = " + _id);
                groupContact.set_id(_id);

                getDbManager().recycle(queryResult);
                QugoGroupContact group_contact = new QugoGroupContact();
                group_contact.setGroup_topic(groupContact.getContact_pub_topic());
                queryResult = dbManager.deleteSync(group_contact, QugoGroupContactContract.QUERY_TYPES.GROUP_CONTACT_TOPIC);
                if (group_contacts != null && group_contacts.size() > 0) {
                    List<QugoDAO> groupContacts = new ArrayList<QugoDAO>(group_contacts);
                    if (DEBUG_GROUP_ON)
                        Log.d(TAG, " processInsertNewGroup inserting QugoGroupContacts into group_contacts table size =   " + group_contacts.size());
                    if (queryResult != null) {
                        getDbManager().recycle(queryResult);
                    }
                    queryResult = dbManager.insertSync(groupContacts);
                    groupContacts.clear();
                }

            }

        } catch (QugoDbException e) {
            if (queryResult != null) {
                getDbManager().recycle(queryResult);
            }
            queryResult = null;

        }
        return queryResult;
    }

    /**
     * Marks the first group_contacts entry TO_BE_REMOVED. The member row is updated, not deleted.
     */
    private Object processRemoveContactFromGroup(int requestId, QugoDbManager dbManager) {
        QugoQueryResult queryResult = null;
        try {
            QugoGroupContact groupContact = group_contacts.get(0);
            if (DEBUG_ON)
                Log.d(TAG, " processRemoveContactFromGroup GroupContact = " + group_contacts.get(0).toString());
            groupContact.setGroup_contact_status(GroupMemberStatus.TO_BE_REMOVED.ordinal());
            if (DEBUG_ON)
                Log.v(TAG, " processRemoveContactFromGroup group topic = " + groupContact.getGroup_topic());
            if (DEBUG_ON)
                Log.v(TAG, " processRemoveContactFromGroup contact pub topic = " + groupContact.getContact_pub_topic());
            queryResult = dbManager.updateSync(groupContact, QugoGroupContactContract.UPDATE_TYPES.GROUP_CONTACT_STATUS, QugoGroupContactContract.QUERY_TYPES.GROUP_CONTACT_TOPIC_CONTACT_PUB_TOPIC);
            // Anything other than exactly one updated row is reported as failure by returning
            // null.
            if (queryResult == null || queryResult.getRowsAffected() != 1) {
                if (queryResult != null) {
                    getDbManager().recycle(queryResult);
                }
                queryResult = null;
            }
        } catch (QugoDbException e) {
            queryResult = null;

        }
        return queryResult;
    }

    /**
     * Same upsert and membership replacement as processInsertGroup, with no join-conversation
     * step. The update writes through CONTACT_GROUP_ADMIN_MEMBERS_TOPIC and does not set the
     * updated flag or the joined state.
     */
    private Object processUpdateAdminAndMembers(int requestId, QugoDbManager dbManager) {
        QugoQueryResult queryResult = null;
        try {
            if (DEBUG_ON)
                Log.d(TAG, " performMultipleDbOperations updating group contact..first checking if group is present");
            queryResult = dbManager.querySync(groupContact, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
            int _id = -1;
            QugoContact tempContact = null;
            if (queryResult != null && queryResult.getDaoList() != null && queryResult.getDaoList().size() == 1) {
                if (DEBUG_ON)
                    Log.d(TAG, " performMultipleDbOperations updating group contact presnete so updating groupContact.getContact_group_status() = " + groupContact.getContact_group_status());
                tempContact = (QugoContact) queryResult.getDaoList().get(0);
                tempContact.setContact_name(groupContact.getContact_name());
                int group_status = groupContact.getContact_group_status();
                // Anything other than GROUP_ADMIN is stored as IS_GROUP. An incoming NOT_GROUP
                // becomes IS_GROUP.
                group_status = group_status == GROUP_CONTACT_STATES.GROUP_ADMIN.ordinal() ? group_status : GROUP_CONTACT_STATES.IS_GROUP.ordinal();

                tempContact.setContact_group_status(group_status);
                tempContact.setContact_image(groupContact.getContact_image());
                tempContact.setContact_status_message(groupContact.getContact_status_message());
                // Unlike processInsertGroup, the incoming admin topic is always written, even for
                // GROUP_ADMIN.
                tempContact.setContact_group_admin_pub_topic(groupContact.getContact_group_admin_pub_topic());
                getDbManager().recycle(queryResult);
                if (DEBUG_ON)
                    Log.d(TAG, " performMultipleDbOperations updating group contact tempContact = " + tempContact);

                queryResult = dbManager.updateSync(tempContact, QugoContactContract.UPDATE_TYPES.CONTACT_GROUP_ADMIN_MEMBERS_TOPIC, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
                if (queryResult != null) {
                    _id = tempContact.get_id();
                }

            } else {
                if (DEBUG_ON)
                    Log.d(TAG, " performMultipleDbOperations inserting group contact ");
                if (queryResult != null) {
                    getDbManager().recycle(queryResult);
                }
                queryResult = dbManager.insertSync(groupContact);
                _id = (int) queryResult.getId();
            }
            if (queryResult != null) {
                if (DEBUG_ON)
                    Log.d(TAG, " performMultipleDbOperations group_contact inserted/updated into contacts table successfull _id = " + _id);
                groupContact.set_id(_id);

                getDbManager().recycle(queryResult);
                QugoGroupContact group_contact = new QugoGroupContact();
                group_contact.setGroup_topic(groupContact.getContact_pub_topic());
                queryResult = dbManager.deleteSync(group_contact, QugoGroupContactContract.QUERY_TYPES.GROUP_CONTACT_TOPIC);
                if (group_contacts != null && group_contacts.size() > 0) {
                    List<QugoDAO> groupContacts = new ArrayList<QugoDAO>(group_contacts);

                    if (DEBUG_ON)
                        Log.d(TAG, " performMultipleDbOperations inserting QugoGroupContacts into group_contacts table size =   " + group_contacts.size());
                    if (queryResult != null) {
                        getDbManager().recycle(queryResult);
                    }
                    queryResult = dbManager.insertSync(groupContacts);
                    groupContacts.clear();
                }
                // Same gate as in processInsertGroup: continue when there is a result or when no
                // member rows were supplied.
                if (queryResult != null || group_contacts == null || group_contacts.size() == 0) {
                    if (DEBUG_ON)
                        Log.d(TAG, " performMultipleDbOperations inserting QugoGroupContacts into group_contacts table successful");
                    if (contacts != null && contacts.size() > 0) {
                        getDbManager().recycle(queryResult);
                        QugoContact contact = new QugoContact();
                        contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_WAS_UNREGISTERED.ordinal());
                        queryResult = dbManager.querySync(contact, QugoContactContract.QUERY_TYPES.CONTACT_STATE);
                        List<QugoDAO> daoList = null;
                        List<QugoContact> addMemberList = null;
                        List<QugoContact> unregisteredContacts = null;
                        if (queryResult != null && queryResult.getDaoList() != null && queryResult.getDaoList().size() > 0) {
                            daoList = queryResult.getDaoList();
                            if (daoList != null && daoList.size() > 0) {

                                for (QugoDAO dao : daoList) {
                                    if (unregisteredContacts == null)
                                        unregisteredContacts = new ArrayList<QugoContact>();
                                    unregisteredContacts.add((QugoContact) dao);

                                }
                                addMemberList = getContactsThatAreNotUnregistered(contacts, unregisteredContacts);
                            } else {
                                addMemberList = contacts;
                            }
                        } else {
                            addMemberList = contacts;
                        }
                        if (queryResult != null) {
                            getDbManager().recycle(queryResult);
                        }
                        if (addMemberList != null) {
                            List<QugoDAO> contacts = new ArrayList<QugoDAO>(addMemberList);

                            queryResult = dbManager.insertSync(contacts);
                            if (queryResult != null) {
                                if (DEBUG_ON)
                                    Log.d(TAG, " performMultipleDbOperations inserting members to contacts table successful inserted count = " + queryResult.getRowsAffected());
                            }
                            contacts.clear();
                        }
                        // update any unregistered contacts added to the contact
                        // list....so that same contact
                        // is used for group as well as individual
                        if (unregisteredContacts != null && unregisteredContacts.size() > 0) {
                            updateUnregisteredContact(unregisteredContacts, dbManager);
                            unregisteredContacts.clear();
                        }

                    }

                }
            }
        } catch (QugoDbException e) {
            if (queryResult != null) {
                getDbManager().recycle(queryResult);
            }
            queryResult = null;

        }
        return queryResult;
    }

    /**
     * Moves the group's contacts row to CONTACT_BLOCKED when exactly one row matches. The
     * rows-affected count of the returned result is what the callback reports.
     */
    private Object processUpdateGroupContactState(int requestId, QugoDbManager dbManager) {
        QugoQueryResult queryResult = null;
        if (DEBUG_ON)
            Log.d(TAG, " processUpdateGroupContactState updating group contact..first checking if group is present");
        try {
            queryResult = dbManager.querySync(groupContact, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
        } catch (QugoDbException e1) {
            // A failed lookup returns null at once, so the callback reports an error.
            queryResult = null;
            e1.printStackTrace();
            return queryResult;
        }
        int state;
        try {
            if (queryResult != null && queryResult.getDaoList() != null && queryResult.getDaoList().size() == 1) {

                if (DEBUG_ON)
                    Log.d(TAG, " processUpdateGroupContactState updating group contact presnete so updating groupContact.getContact_group_status() = " + groupContact.getContact_group_status());

                QugoContact tempContact = (QugoContact) queryResult.getDaoList().get(0);
                state = tempContact.getContact_state();
                // A row already BLOCKED or TO_DELETE is left alone. The null result then makes the
                // callback report an error.
                if (CONTACT_STATES.CONTACT_BLOCKED.ordinal() == tempContact.getContact_state() || CONTACT_STATES.CONTACT_TO_DELETE.ordinal() == tempContact.getContact_state()) {
                    return null;
                } else {
                    tempContact.setContact_state(CONTACT_STATES.CONTACT_BLOCKED.ordinal());
                }
                getDbManager().recycle(queryResult);
                if (DEBUG_ON)
                    Log.d(TAG, " processUpdateGroupContactState updating group contact tempContact = " + tempContact);

                queryResult = dbManager.updateSync(tempContact, QugoContactContract.UPDATE_TYPES.CONTACT_STATE, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);

            }
        } catch (QugoDbException e) {
            e.printStackTrace();
        }

        // When zero or several rows matched, the lookup result itself is returned and the callback
        // reads its rows-affected value.
        return queryResult;

    }

    /**
     * Writes only the image of groupContact's row by pub topic. Success requires exactly one
     * updated row; otherwise null is returned.
     */
    private Object processUpdateGroupImage(int requestId, QugoDbManager dbManager) {

        QugoQueryResult queryResult = null;
        try {
            if (DEBUG_ON)
                Log.d(TAG, " processUpdateGroupImage GroupContact = " + groupContact.getContact_pub_topic());

            queryResult = dbManager.updateSync(groupContact, QugoContactContract.UPDATE_TYPES.CONTACT_IMAGE, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
            if (queryResult == null || queryResult.getRowsAffected() != 1) {
                if (queryResult != null) {
                    getDbManager().recycle(queryResult);
                }
                queryResult = null;
            }
        } catch (QugoDbException e) {
            queryResult = null;

        }
        return queryResult;
    }

    /**
     * Writes only the name of groupContact's row by pub topic. Success requires exactly one
     * updated row; otherwise null is returned.
     */
    private Object processUpdateGroupName(int requestId, QugoDbManager dbManager) {
        QugoQueryResult queryResult = null;
        try {
            if (DEBUG_ON)
                Log.d(TAG, " processUpdateGroupImage GroupContact = " + groupContact.getContact_pub_topic());

            queryResult = dbManager.updateSync(groupContact, QugoContactContract.UPDATE_TYPES.CONTACT_NAME, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
            if (queryResult == null || queryResult.getRowsAffected() != 1) {
                if (queryResult != null) {
                    getDbManager().recycle(queryResult);
                }
                queryResult = null;
            }
        } catch (QugoDbException e) {
            queryResult = null;

        }
        return queryResult;
    }

    /**
     * Promotes each contact to CONTACT_ADDED and writes all its values over the stored row with
     * the same pub topic.
     */
    private void updateUnregisteredContact(List<QugoContact> unregisteredContacts, QugoDbManager dbManager) {
        if (unregisteredContacts != null && unregisteredContacts.size() > 0) {
            QugoQueryResult result = null;
            for (QugoContact contact : unregisteredContacts) {
                try {
                    contact.setContact_state(CONTACT_STATES.CONTACT_ADDED.ordinal());
                    if (DEBUG_ON)
                        Log.d(TAG, " updateUnregisteredContact to added =  " + contact);
                    result = dbManager.updateSync(contact, UPDATE_TYPES.CONTACT_ALL_VALUES, QUERY_TYPES.CONTACT_PUB_TOPIC);
                    if (result != null) {
                        getDbManager().recycle(result);
                        result = null;
                    }
                } catch (QugoDbException e) {
                    // A failure on one contact is logged only in debug builds, and the loop goes
                    // on with the rest.
                    if (DEBUG_ON)
                        e.printStackTrace();
                    if (result != null) {
                        getDbManager().recycle(result);
                        result = null;
                    }

                }

            }
        }

    }

    /**
     * This executor reports only through triggerMultipleCallBack. This hook and the
     * single-operation hooks below do nothing.
     */
    @Override
    public void triggerBulkInsertCallBack(int requestId, int count) {
    }

    @Override
    public void triggerDeleteCallBack(int requestId, QugoDAO object) {

    }

    @Override
    public void triggerDeletesCallBack(int requestId, int count) {

    }

    @Override
    public void triggerInsertCallBack(int requestId, int count, QugoDAO object) {

    }

    /**
     * Maps a non-null result to the listener method for operationType, passing the fields that the
     * process method left in place. A null result goes to onError.
     */
    @Override
    protected void triggerMultipleCallBack(int requestId, Object object, QugoQueryResult queryResult) {
        if (queryResult != null) {
            switch (operationType) {
                case INSERT_GROUP:
                case INSERT_NEW_GROUP:
                case INSERT_GROUP_REGISTRATION:
                    if (DEBUG_ON)
                        Log.d(TAG, " triggerMultipleCallBack INSERT_GROUP");
                    // All three insert variants report through onInsertGroup. Only
                    // INSERT_GROUP_REGISTRATION can have message_id filled from a notification;
                    // for the others it is whatever the constructor set.
                    getAppListener().onInsertGroup(requestId, groupContact, message_id);
                    break;
                case ADD_MEMBER_TO_GROUP:
                    if (DEBUG_GROUP_ON)
                        Log.d(TAG, " triggerMultipleCallBack ADD_MEMBER_TO_GROUP");
                    // Reports the group_contact_added field as given to the constructor.
                    getAppListener().onAddedGroupContact(requestId, group_contact_added);
                    break;
                case ADD_CONTACTS_TO_GROUP:
                    if (DEBUG_ON)
                        Log.d(TAG, " triggerMultipleCallBack ADD_CONTACTS_TO_GROUP");
                    getAppListener().onAddedGroupContact(requestId, group_contacts.get(0));
                    break;
                case REMOVE_CONTACT_FROM_GROUP:
                    if (DEBUG_ON)
                        Log.d(TAG, " triggerMultipleCallBack REMOVE_CONTACT_FROM_GROUP");
                    getAppListener().onRemovedGroupContact(requestId, group_contacts.get(0));
                    break;
                case DELETE_GROUP:
                    if (DEBUG_ON)
                        Log.d(TAG, " triggerMultipleCallBack DELETE_GROUP");
                    getAppListener().onDeleteGroup(requestId, groupContact);
                    break;
                case UPDATE_GROUP_IMAGE:
                    if (DEBUG_ON)
                        Log.d(TAG, " triggerMultipleCallBack UPDATE_GROUP_IMAGE");
                    getAppListener().onUpdatedGroupImage(requestId, groupContact);
                    break;
                case UPDATE_GROUP_NAME:
                    if (DEBUG_ON)
                        Log.d(TAG, " triggerMultipleCallBack UPDATE_GROUP_NAME");
                    getAppListener().onUpdatedGroupName(requestId, groupContact);
                    break;
                case QUERY_GROUP:
                    if (DEBUG_ON)
                        Log.d(TAG, " triggerMultipleCallBack QUERY_GROUP");
                    getAppListener().onQueryGroupByTopic(requestId, groupContact, contacts);
                    break;
                case UPDATE_ADMIN_MEMBERS:
                    if (DEBUG_ON)
                        Log.d(TAG, " triggerMultipleCallBack UPDATE_ADMIN_MEMBERS");
                    getAppListener().onInsertGroup(requestId, groupContact, null);
                    break;
                case UPDATE_GROUP_CONTACT_STATE:
                    if (DEBUG_ON)
                        Log.d(TAG, " triggerMultipleCallBack UPDATE_GROUP_CONTACT_STATE");
                    // The count reported here comes from the returned result. Depending on the
                    // path, that is an update or the original lookup.
                    getAppListener().onUpdateContact(requestId, queryResult.getRowsAffected());
                    break;
            }

        } else {
            // The same error code is used for every operation type.
            getAppListener().onError(requestId, 4);
        }

    }

    /**
     * No-op, since queries are reported through triggerMultipleCallBack.
     */
    @Override
    public void triggerQueryCallBack(int requestId, List<QugoDAO> daoList, boolean hasMore) {

    }

    @Override
    public void triggerUpdateCallBack(int requestId, int count) {

    }

}
