/*
 * Runs a multi-step database job chosen by operationType and reports it through one listener
 * callback. performMultipleDbOperations either builds and inserts channel and contact rows for the
 * subscribed channels, or inserts the stored conversations list. triggerMultipleCallBack then
 * turns the resulting QugoQueryResult into a success value, or into onError when the result is
 * null. The operation type, channel list, conversations and context are fixed at construction and
 * read by both steps. The single-object DAO triggers are empty and copyDAO returns null, so this
 * executor only serves the multi-operation path.
 */
package com.welvatix.qugo.db.helper;

import android.content.Context;
import android.util.Log;

import com.welvatix.common.ChannelInfo;
import com.welvatix.common.messages.Contact;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoChannel;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConvertorUtils;
import unnamed.FeatureFlags;

public class AutoSubscribedChannelDownloadCallbackExecutor extends DaoCallBackExecutor {

    enum OPERATION_TYPE {
	CHANNEL_CONTACT_INSERT,
	CHANNEL_WELCOME_MESSAGE_INSERT
    }

    private static final String  TAG      = "AutoSubscribedChannelDownloadCallbackExecutor";

    private static final boolean DEBUG_ON = FeatureFlags.isToggleL ();

    /**
     * Must be non-null by the time performMultipleDbOperations runs, because switching on a null
     * enum throws NullPointerException.
     */
    OPERATION_TYPE               operationType = null;

    /**
     * Read only by CHANNEL_CONTACT_INSERT; conversations is read only by
     * CHANNEL_WELCOME_MESSAGE_INSERT.
     */
    List<ChannelInfo>            subscribedChannelsList;
    List<QugoDAO>                conversations;
    Context                      context;


    AutoSubscribedChannelDownloadCallbackExecutor (QugoDbQueryHelper qugoDbQueryHelper , QugoDbQueryHelperListener listener, Context context,
	    OPERATION_TYPE operationType, List<ChannelInfo> subscribedChannelsList, List<QugoDAO> conversations)
    {
	super (qugoDbQueryHelper, listener);
	this.operationType = operationType;
	this.subscribedChannelsList = subscribedChannelsList;
	this.conversations = conversations;
	this.context = context;
    }

    @Override
    public QugoDAO copyDAO (QugoDAO dao) {
	// Returns null because no single DAO is copied on this executor's paths.
	return null;
    }

    /**
     * Function used for finding and returning QugoContact after using ContactPubTopic
     * 
     * @param pubTopic
     * @param dbManager
     * @return
     */
    private QugoContact getContact (String pubTopic, QugoDbManager dbManager) {

	// Returns a copy only when the lookup yields exactly one row. Zero rows, more than one row, or
	// a QugoDbException all give null, and the caller treats null as a contact that was never
	// added.
	try {
	    QugoContact _contact = new QugoContact ();
	    _contact.setContact_pub_topic (pubTopic);
	    List<QugoDAO> _daoList = dbManager.querySync (_contact, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC_CACHE).getDaoList ();
	    if (_daoList != null && _daoList.size () == 1) {
		_contact = ((QugoContact) _daoList.get (0)).copy ();
		return _contact;
	    }
	} catch (QugoDbException e) {
	    e.printStackTrace ();
	}
	return null;
    }


    @Override
    public void triggerBulkInsertCallBack (int token, int result) {
    }


    @Override
    public void triggerDeleteCallBack (int token, QugoDAO dao) {
    }


    @Override
    public void triggerDeletesCallBack (int token, int result) {
    }


    @Override
    public void triggerInsertCallBack (int token, int result, QugoDAO dao) {
    }


    /**
     * This function is used for adding channels into Qugo Db
     * 
     * @param dbManager
     * @param channelList
     * @param contactList
     * @param syncTime
     * @return
     */
    private Object insertChannelContacts (QugoDbManager dbManager, List<QugoDAO> channelList, List<QugoDAO> contactList, long syncTime) {

	QugoQueryResult _result;

	if (DEBUG_ON) {
	    Log.d (TAG, " insertChannelContacts .. ");
	}

	try {
	    // Inserting channel into database
	    _result = dbManager.insertSync (channelList);

	    if (DEBUG_ON)
		Log.d (TAG, " insertChannelContacts result = " + _result.getRowsAffected ());

	    if (_result != null && _result.getRowsAffected () > 0) {

		if (DEBUG_ON)
		    Log.d (TAG, " insertChannelContacts channels inserted , channel size = " + channelList.size ());
		// The channel result is recycled before _result is reused for the contact insert.
		getDbManager ().recycle (_result);

		// inserting contacts into database
		_result = dbManager.insertSync (contactList);

		if (_result != null) {
		    if (DEBUG_ON)
			Log.d (TAG, " insertChannelContacts contacts inserted time = " + syncTime);

		    getDbManager ().recycle (_result);

		    QugoUser _user = new QugoUser ();
		    _user.setUser_active_state (QugoUserContract.USER_STATE.ACTIVE.ordinal ());
		    _user.setUser_channel_updated_time (syncTime);

		    // Stamps syncTime as the channel-updated time on the user row whose state is ACTIVE.
		    _result = dbManager.updateSync (_user, QugoUserContract.UPDATE_TYPES.USER_CHANNEL_TIME, QugoUserContract.QUERY_TYPES.ACTIVE);

		    // Success needs exactly one active user row updated. That result is returned without
		    // being recycled, and triggerMultipleCallBack later reports 1 only for this one-row
		    // case.
		    if (_result != null && _result.getRowsAffected () == 1) {
			if (DEBUG_ON) {
			    Log.d (TAG, " insertChannelContacts user table updated ");
			}
			// Returning success
			return _result;
		    }
		}

		// Reached when the user update affected zero rows or more than one row. That result is
		// recycled and null is returned.
		if (_result != null) {
		    getDbManager ().recycle (_result);
		}
	    }

	} catch (QugoDbException e) {
	    e.printStackTrace ();
	}

	// Also the outcome when the channel insert affected no rows or a QugoDbException was thrown.
	return null;
    }

    /**
     * This Function Inserts Incoming conversation list into database.
     * 
     * @param token
     * @param dbManager
     * @return
     */
    private Object insertIncommingNormalMessageConversation (int token, QugoDbManager dbManager) {

	QugoQueryResult _result = null;

	try {
	    if (DEBUG_ON) {
		Log.v (TAG, " insertIncommingNormalMessageConversation message inserting into db conv = " + conversations);
	    }
	    // On a QugoDbException the result stays null, and the callback step turns that into
	    // onError.
	    _result = dbManager.insertSync (conversations);
	} catch (QugoDbException e) {
	    e.printStackTrace ();
	}

	return _result;
    }


    @Override
    public void triggerQueryCallBack (int token, List<QugoDAO> daoList, boolean hasLoadedAll) {
    }


    @Override
    public void triggerUpdateCallBack (int token, int result) {
    }


    /**
     * This function processes subscribed channels.
     * 
     * @param token
     * @param dbManager
     * @return
     */
    private Object processChannelContactInsert (int token, QugoDbManager dbManager) {

	QugoContact _contact = null;
	QugoChannel channel = null;

	if (DEBUG_ON) {
	    Log.d (TAG, "processChannelContactInsert subscribedChannelsList " + subscribedChannelsList.toString ());
	}

	// Every subscribed channel yields a new channel row, but a contact row is queued only when no
	// contact exists yet. For example, with two channels where the first has a contact in
	// CONTACT_ADDED and the second has none, the first is updated to CONTACT_SUBSCRIBED
	// immediately and the lists end with two channels and one contact.
	List<QugoDAO> autoChannelList = new ArrayList<QugoDAO> ();
	List<QugoDAO> autoContactList = new ArrayList<QugoDAO> ();

	for (ChannelInfo info : subscribedChannelsList) {
	    Contact _subscribeChannel = info.getChannelContact ();

	    // Adding channel into Qugo database
	    channel = new QugoChannel ();
	    channel = ConvertorUtils.updateChannel (context, _subscribeChannel, channel);
	    autoChannelList.add (channel);

	    // Adding contact into Qugo database
	    _contact = getContact (_subscribeChannel.getContact_subtopic (), dbManager);

	    // An existing contact in any state other than CONTACT_ADDED is neither updated nor queued.
	    if (_contact != null && _contact.getContact_state () == QugoContactContract.CONTACT_STATES.CONTACT_ADDED.ordinal ()) {
		// Contact already added
		updateContactState (_contact.getContact_pub_topic (), QugoContactContract.CONTACT_STATES.CONTACT_SUBSCRIBED.ordinal (), dbManager);
	    } else if (_contact == null) {
		// Contact not added previously
		_contact = new QugoContact ();
		_contact = ConvertorUtils.updateContactFromContact (context, _subscribeChannel, _contact, true);

		autoContactList.add (_contact);
	    }
	}

	if (DEBUG_ON) {
	    Log.d (TAG, "processChannelContactInsert autoChannelList " + autoChannelList);
	    Log.d (TAG, "processChannelContactInsert autoContactList " + autoContactList);
	}

	if (autoChannelList != null && DEBUG_ON) {
	    Log.d (TAG, "processChannelContactInsert autoChannelList " + autoChannelList.toString ());
	}

	if (autoContactList != null && DEBUG_ON) {
	    Log.d (TAG, "processChannelContactInsert autoContactList " + autoContactList.toString ());
	}

	// With no subscribed channels nothing is inserted, the user's channel time is not updated, and
	// null is returned.
	if (autoChannelList != null && autoChannelList.size () > 0)
	    return insertChannelContacts (dbManager, autoChannelList, autoContactList, System.currentTimeMillis ());
	else
	    return null;

    }


    /**
     * Changes the state of the contact matched by pub topic. A failure is swallowed and printed
     * only when DEBUG_ON is set, and a non-null result is always recycled.
     */
    private void updateContactState (String pubTopic, int state, QugoDbManager dbManager) {
	QugoContact _contact = new QugoContact ();
	_contact.setContact_pub_topic (pubTopic);
	_contact.setContact_state (state);

	QugoQueryResult _result = null;
	try {
	    _result = dbManager.updateSync (_contact, QugoContactContract.UPDATE_TYPES.CONTACT_STATE, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
	} catch (QugoDbException e) {
	    if (DEBUG_ON)
		e.printStackTrace ();
	}
	if (_result != null)
	    dbManager.recycle (_result);
    }


    @Override
    protected Object performMultipleDbOperations (int token, QugoDbManager dbManager) {
	Object _result = null;
	switch (operationType) {

	    case CHANNEL_CONTACT_INSERT:
		// Executing Channel contact update in database
		_result = processChannelContactInsert (token, dbManager);
		break;

	    case CHANNEL_WELCOME_MESSAGE_INSERT:
		_result = insertIncommingNormalMessageConversation (token, dbManager);
		break;

	    default:
		break;
	}
	return _result;
    }


    @Override
    protected void triggerMultipleCallBack (int token, Object _operand, QugoQueryResult result) {
	int _res = 0;

	if (result != null) {

	    switch (operationType) {

		case CHANNEL_CONTACT_INSERT:
		    if (DEBUG_ON)
			Log.d (TAG, " triggerMultipleCallBack CHANNEL_CONTACT_INSERT");

		    // For the channel path, result is the user-table update, so 1 is reported only when
		    // exactly one row changed and 0 is reported otherwise.
		    if (result != null && result.getRowsAffected () == 1) {
			if (DEBUG_ON)
			    Log.d (TAG, " triggerMultipleCallBack  result.getRowsAffected() ");
			_res = 1;
		    } else {
			_res = 0;
		    }

		    getAppListener ().onInsertChannelContact (token, _res);
		    break;

		case CHANNEL_WELCOME_MESSAGE_INSERT:
		    if (DEBUG_ON)
			Log.d (TAG, " triggerMultipleCallBack CHANNEL_CONTACT_INSERT");

		    // For the welcome-message path, the number of inserted rows is reported, for example 3
		    // for three conversations, and 0 is reported when no rows were affected.
		    if (result != null && result.getRowsAffected () > 0) {
			if (DEBUG_ON)
			    Log.d (TAG, " triggerMultipleCallBack  result.getRowsAffected() ");
			_res = result.getRowsAffected ();
		    }

		    getAppListener ().onInsertAutosubscribedChannelWelcomeMessage (token, _res);
		    break;

		default:
		    break;

	    }

	} else {
	    // DB Operation failed
	    getAppListener ().onError (token, 4);
	}

    }
}
