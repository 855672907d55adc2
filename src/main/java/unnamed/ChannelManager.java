/*
 * Stages channel work per caller token and hands it to the database helper through a Handler
 * queue. The process methods store the topic, callback, SubscriptionState and pending contacts,
 * channels or conversations under the token, then post a ChannelAction message.
 * ChannelMessageHandler later calls insertChannelContacts, subscribeChannelTopic or
 * unsubscribeChannelTopic, which pass the staged data to QugoDbQueryHelper and map the returned
 * dbToken back to the token. ChannelDbListener then uses that mapping to reach the callback and
 * clear the token's data, so one token's data lives in several maps and is removed piecemeal.
 */
package unnamed;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.welvatix.common.channels.ChannelSubscription;
import com.welvatix.common.messages.Contact;
import com.welvatix.common.messages.NormalMessage;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.dao.QugoChannel;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChannelManager {
	
	/** Log tag */
    private static final String TAG = "ChannelHelper";  
    
    /**
     * Gates the debug logging both here and in ChannelDbListener.
     */
    public static final boolean debug = FeatureFlags.isToggleO();
    // dbToken -> token
    private static SparseIntArray dbTokenMap = new SparseIntArray();
	/**
	 * Guards dbTokenMap reads and removals and the callback lookups; the puts made after database
	 * calls run without it.
	 */
	private static Object lock = new Object();
	private static ChannelManager instance = null;
	private WeakReference<Context> contextRef = null;
	private WeakReference<QugoDbQueryHelper> dbHelperRef= null;
	private ChannelMessageHandler handler = null;
	
	// token,list of contactslist,channellist
	private SparseArray<List<QugoContact>> pendingContacts = new SparseArray<List<QugoContact>>();
	private SparseArray<List<QugoChannel>> pendingChannels = new SparseArray<List<QugoChannel>>();
	/**
	 * Conversations decoded in processSubscription; ChannelDbListener deletes a token's entry once
	 * its subscribe completes.
	 */
	SparseArray<List<QugoConversation>> pendingConversations = new SparseArray<List<QugoConversation>>();
	/**
	 * Topic per token, read by subscribeChannelTopic and unsubscribeChannelTopic and removed by
	 * the listener after either completes.
	 */
	SparseArray<String> topics = new SparseArray<String>();
	/**
	 * The callbacks used
	 */
	private SparseArray<WeakReference<RequestCallback>> callbacks = new SparseArray<WeakReference<RequestCallback>>();
	/**
	 * One value for all tokens: each fillContacts call overwrites it, and insertChannelContacts
	 * passes the current value whatever token it runs for; filling token 1 at time 100 and then
	 * token 2 at 200 makes token 1's insert use 200.
	 */
	private long lastFillTime = 0;
	//token, subscription state
	SparseIntArray states =  new SparseIntArray() ;
	private ChannelDbListener dbListener;


	

	/**
	 * SparseIntArray.get returns 0 for a missing key, so an unknown dbToken maps to token 0.
	 */
	int getToken(int dbToken) {
		synchronized(lock) {
			return dbTokenMap.get(dbToken);
		}
	}

	/**
     * Gets an instanceof {@link ChannelManager}
     */
    public static ChannelManager getInstance(Context context) {
    	
        // The first call creates the instance with the application context; later calls ignore
        // their context argument and return that same instance.
        if (instance == null) {
            instance = new ChannelManager(context.getApplicationContext());
            
        }
        return instance;
    }


	
	ChannelManager(Context context) {
		contextRef = new WeakReference<Context>(context);
		dbHelperRef = new WeakReference<QugoDbQueryHelper>(QugoDbQueryHelper.getInstance(context));
		dbListener = new ChannelDbListener(this);
		// Handler's no-argument constructor binds to the calling thread's Looper, so the first
		// getInstance call must come from a thread with a Looper, and all database requests are
		// then issued on that thread.
		handler = new ChannelMessageHandler(this);
	}
	
	
	
	//populates the pending channel and contact lists for a token
	private void fillContacts(Context context, int token, List<Contact> contactList,long time ) {
		if (debug) {
			Log.d(TAG, "fillQugoContactChannel token  "+token+" contacts.size = " + contactList.size()+" time = "+time);
		}
		List<QugoChannel>qugoChannelList= new ArrayList<QugoChannel>();
		List<QugoContact>qugoContactList= new ArrayList<QugoContact>();
		// Each Contact yields one channel row and one contact row, so both lists end up the same
		// length, which insertChannelContacts requires.
		for(Contact c : contactList) {
			qugoChannelList.add(ConvertorUtils.updateChannel(context,c, new QugoChannel()));
			
			qugoContactList.add(ConvertorUtils.updateContactFromContact(context, c, new QugoContact(),false));
		}
		pendingChannels.put(token,qugoChannelList);
		pendingContacts.put(token,qugoContactList);
		if (debug) {
			Log.d(TAG, "fillQugoContactChannel qugoChannelList.size = " + pendingChannels.size());
		}
		if (debug) {
			Log.d(TAG, "fillQugoContactChannel qugoContactList.size = " + pendingContacts.size());
		}
		this.lastFillTime = time;
	}
	
	
	/**
	 * The key removed is a dbToken, not a caller token.
	 */
	final void removeDbToken(int token) {
		synchronized(lock) {
			dbTokenMap.delete(token);
		}
	}

	
	/**
     * Returns the instances of callback associated with a token
     * @param token
     * @return callback
     */
    final RequestCallback getCallback(int token) {
        synchronized(lock) {
            WeakReference<RequestCallback> ref = callbacks.get(token);
            
            // Returns null both when no callback was registered for the token and when the
            // registered one has been collected.
            if(ref != null && ref.get() != null) {
                return ref.get();
            } else {
                return null;
            }
        }
    }
	
	/**
     *Pass the value to the db helper insertions
     * @param token
     */
     final void insertChannelContacts(int token) {
    	 if (debug) {
    		 Log.d(TAG, "insertChannelContacts token = "+token);
    	 }
		 int dbToken = -1;
		 if (dbHelperRef!=null && dbHelperRef.get()!=null) {
			 QugoDbQueryHelper dbHelper = dbHelperRef.get();
			 if (dbHelper != null) {
				 List<QugoContact> contactList= pendingContacts.get(token);
				 List<QugoChannel> channelList = pendingChannels.get(token);
				 // Inserts only when both staged lists are non-empty and equal in size; otherwise
				 // no database call is made and the callback is never invoked.
				 if (contactList!=null && contactList.size() >0 &&channelList!=null && channelList.size() >0 &&channelList.size() ==contactList.size()) {
					 try {
						 dbToken = dbHelper.insertChannelContacts(dbListener,channelList,contactList,lastFillTime);
						 // Recording dbToken to token lets ChannelDbListener find the caller's
						 // callback when the helper reports back.
						 dbTokenMap.put(dbToken, token);
						 if (debug) {
							 Log.d(TAG, "insertChannelContacts dbToken = "+dbToken);
						 }
					 }catch (QugoDbException e) {
						 e.printStackTrace();
						 // On a failed call the state is dropped and the callback is not told.
						 states.delete(token);
					 }
				 }
			 }
		 }
    }
     
 	/**
     *Pass the value to the db helper insertions
     * @param token
     */
     final void subscribeChannelTopic(int token ) {
		 int dbToken = -1;
		 if (dbHelperRef!=null && dbHelperRef.get()!=null) {
			 QugoDbQueryHelper dbHelper = dbHelperRef.get();
			 if (dbHelper != null) {
				 // May be null when the subscription carried no decodable messages; it is passed
				 // to the helper unchanged.
				 List<QugoConversation> conversationList = pendingConversations.get(token);
				 try {
					 String topic = topics.get(token);
					 if (debug) {
						 Log.d(TAG, "subsribeInsertConversations topic = "+topic);
					 }
					 dbToken = dbHelper.subscribeChannel(dbListener,topic,conversationList);
					 dbTokenMap.put(dbToken, token);
					 if (debug) {
						 Log.d(TAG, "insertChannelContacts dbToken = "+dbToken);
					 }
				 } catch (QugoDbException e) {
					 e.printStackTrace();
					 states.delete(token);
				 }
			 }
		 }
    }
       

     
  	/**
      *Pass the value to the db helper insertions when unsubscribing
      * @param token
      */
      final void unsubscribeChannelTopic(int token) {
 		 int dbToken = -1;
 		 if (dbHelperRef!=null && dbHelperRef.get()!=null) {
 			 QugoDbQueryHelper dbHelper = dbHelperRef.get();
 			 if (dbHelper != null) {

 				 try {
 					 String topic = topics.get(token);
 					 dbToken = dbHelper.unsubscibeChannel(dbListener,topic);
 					 dbTokenMap.put(dbToken, token);
 					 if (debug) {
 						 Log.d(TAG, "unsubsribeChannel dbToken = "+dbToken);
 					 }
 				 }catch (QugoDbException e) {
 					 e.printStackTrace();
 					 states.delete(token);
 				 }


 			 }
 		 }
     }
              
     
     
     
	//messages to pass to handler
	private void sendSubscribeInsertMessage(int token) {
		Message msg = Message.obtain();
		// ChannelMessageHandler turns arg1 back into a ChannelAction through values(), so arg1
		// must be an ordinal and arg2 carries the token.
		msg.arg1 = ChannelAction.SUBSCRIBE_INSERT_CONVERSATION.ordinal();
		msg.arg2 = token;
		handler.sendMessage(msg);
	}
	
	private void sendUnsubscribeMessage(int token) {
		Message msg = Message.obtain();
		msg.arg1 = ChannelAction.UNSUBSCRIBE_CHANNEL.ordinal();
		msg.arg2 = token;
		handler.sendMessage(msg);
	}
	
	

	private void sendInsertContactMessage(int token) {
		Message msg = Message.obtain();
		msg.arg1 = ChannelAction.INSERT_CHANNEL_CONTACT_DB.ordinal();
		msg.arg2 = token;
		handler.sendMessage(msg);

	}


     //add to the lists of pending messages
 	void processSubscription(int token, String topic, List<String> messages, String status, MessageCodec codec, RequestCallback callback) {
	    if (debug) {
	    	Log.d(TAG, "processSubscription token = "+token+" topic = "+topic);
	    }
	    List<QugoConversation> conversationList = null;
	    // Each string is decoded into a NormalMessage; strings that fail to decode or convert are
	    // skipped, and conversations are stored only when at least one survives.
	    if (messages!=null && messages.size()>0) {
	    	if (debug) {
	    		Log.d(TAG, "processSubscription message size = "+messages.size());
	    	}
			if (conversationList == null) {
				conversationList= new ArrayList<QugoConversation>();
			}
			for (String msg: messages) {
				NormalMessage m = codec.decode(msg, NormalMessage.class);
				if (m == null) {
					continue;
				}
				QugoConversation conversation = ConvertorUtils.toChannelConversation(contextRef.get(), m);
				if (conversation!=null) {
					conversation.setconversation_should_update_contact(true);
					conversationList.add(conversation);
				}
			}
			if (conversationList.size()>0) {
				pendingConversations.put(token, conversationList);
			}
	    }
	    topics.put(token, topic);
	    
	    // The callback and SUB state are recorded before the message is posted, so they exist by
	    // the time the listener reports back.
	    this.callbacks.put(token, new WeakReference<RequestCallback>(callback));
	    states.put(token, SubscriptionState.SUB.ordinal());
	    this.sendSubscribeInsertMessage(token);
	}
 	
 	//for unsubscribe process
 	void processUnsubscribed(int token, String topic, RequestCallback callback) {

		 if (debug) {
			 Log.d(TAG, "processUnsubscribedChannels token = "+token);
		 }
		 // With a null topic nothing is recorded and the callback is never called.
		 if (topic!=null) {
			 topics.put(token, topic);
			 states.put(token, SubscriptionState.UNSUB.ordinal());
			 this.callbacks.put(token, new WeakReference<RequestCallback>(callback));
			 this.sendUnsubscribeMessage(token);
		 }
    }
 	//for channels thats have been subscribed to
 	void processSubscribedChannels(int token,List<ChannelSubscription> subscribedList,String topic, MessageCodec codec, RequestCallback callback) {
 	    if (subscribedList!=null && subscribedList.size()>0) {
    	    for (ChannelSubscription subscribed: subscribedList) {
    	    	// Only the first subscription whose id equals the topic is processed; break stops
    	    	// the scan there.
    	    	if (topic!=null && topic.equals(subscribed.getId())) {
    	    		if (debug) {
    	    			Log.d(TAG, "processSubscribedChannels topic = "+topic);
    	    		}
    	    		this.processSubscription(token, topic, subscribed.getMessages(), subscribed.getStatus(), codec,callback);
    	    		break;
    	    	}
    	    }
 	    }
    }
 	// process downloaded channel contacts
 	void processDownloadedChannels(int token, List<Contact> channels, List<String> unsubscribedChannelTopicList, RequestCallback callback,long time) {
 		// topics of removed channels are marked as blocked
 		if (debug) {
 			Log.d(TAG, "processDownloadedChannels time = "+time);
 		}
 		// Contacts are staged with SEARCH state and inserted through the handler, while removed
 		// topics are written directly as blocked channel contacts without registering a token.
 		if (channels!=null && channels.size()>0) {
 			this.callbacks.put(token, new WeakReference<RequestCallback>(callback));
 			this.fillContacts(contextRef.get(),token, channels,time);
 			states.put(token, SubscriptionState.SEARCH.ordinal());
 			this.sendInsertContactMessage(token);
 		}
 		if (unsubscribedChannelTopicList!=null && unsubscribedChannelTopicList.size() > 0) {
 			List<QugoDAO>daoList = new  ArrayList<QugoDAO> ();
 			for (int i =0;i<unsubscribedChannelTopicList.size();i++) {
				QugoContact contact = new QugoContact();
				contact.setContact_sub_topic(unsubscribedChannelTopicList.get(i));
				contact.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED.ordinal());
				contact.setContact_group_status(QugoContactContract.GROUP_CONTACT_STATES.IS_CHANNEL.ordinal());
				daoList.add(contact);
 			}
 			markChannelsRemoved(daoList);
 		}
 	}
 	
	public void markChannelsRemoved( List<QugoDAO>daoList) {
		 QugoDbQueryHelper dbHelper = dbHelperRef.get();
		 try {
			 // A QugoDbException is only printed; the caller is not told.
			 dbHelper.updateRemovedChannelState(dbListener, daoList);
		 } catch (QugoDbException e) {
			 e.printStackTrace();
		 }
	}
	
	/**
     * Finalize
     */
	@Override
	public void finalize() {
		// Logs only; it frees nothing.
		if (debug) {
			Log.d(TAG, "finalize ");
		}
	}
	


}
