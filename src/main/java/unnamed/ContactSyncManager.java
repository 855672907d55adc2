/*
 * Checks one phone number against the local Qugo contact database and, when it is missing there,
 * looks it up on the server and stores the result. Instances are kept per Context through
 * getInstance. Each instance holds a weak reference to its Context, a database manager and a map
 * that the server upload fills. syncPhoneNumber encrypts the number and queries by it. It then
 * either renames the found contact to the support name or inserts the first contact the server
 * returned, named the same way.
 */
package unnamed;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.welvatix.common.messages.ContactSearch;
import com.welvatix.common.messages.SearchCriteria;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoContactContract.QUERY_TYPES;
import com.welvatix.qugo.db.contract.QugoContactContract.UPDATE_TYPES;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ContactSyncManager
{
	private static final boolean DEBUG = FeatureFlags.isDebugEnabled();

	/**
	 * Passed to ApiClient.uploadPhoneBook together with contactMap.
	 */
	ContactPool cache = null;

	// Weak references to the context where this cache is in use.
	private WeakReference<Context> contextRef = null;

	///////////////////////////////////////////////////////////////////////////
	// static data
	///////////////////////////////////////////////////////////////////////////

	// Weak map of instances by context.
	private static WeakHashMap<Context, ContactSyncManager> instancesByContext = new WeakHashMap<Context, ContactSyncManager>();
	// Lock to synchronize access to instancesByContext and sInstance
	private static Object instanceLock = new Object();
	// The instance for the most recently requested context.
	private static ContactSyncManager sInstance = null;

	
	QugoDbManager dbManager = null;
	/**
	 * Filled by ApiClient.uploadPhoneBook and cleared before each upload, so its entries always
	 * belong to the latest call.
	 */
	Map<String,QugoContact> contactMap = null;
	List<QugoContact> contactList = null;
	
	///////////////////////////////////////////////////////////////////////////
	// constructor
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor that creates the cache.
	 * 
	 * @param contextIn
	 *            The context in which the cache will be used.
	 */
	public ContactSyncManager(Context contextIn)
	{
		// The Context is held weakly so the manager does not keep it alive; the database manager
		// is taken from the application Context instead.
		contextRef = new WeakReference<Context>(contextIn);
		dbManager = QugoDbQueryHelper.getInstance(contextIn.getApplicationContext()).getDBManager();							
		cache = new ContactPool(50);
		contactMap = new HashMap<String,QugoContact>();
		contactList = new ArrayList<QugoContact>();
	}
	
	private Cursor queryContactByNumber(String mobNumber)
	{	
		String[] selectionArgs = new String[] { mobNumber };
		Cursor cur = null;
		try
		{
			// Any failure in the query yields null instead of an exception, and the caller treats
			// null like an empty result by going to the server.
			cur = dbManager.querySyncMultiple(new QugoContact(),QUERY_TYPES.CONTACT_NO,selectionArgs);
		}
		catch (Exception e)
		{
			
		}
		return cur;
	}

	public static ContactSyncManager getInstance(final Context contextIn)
	{
		if(contextIn!=null)
		{
			// lock instanceLock
			synchronized (instanceLock) 
			{
				// The same Context always gets the same instance; the weak map lets an entry go
				// once its Context is no longer strongly reachable elsewhere.
				ContactSyncManager instance = instancesByContext
						.get(contextIn);
	
				// If no instance exists, create a new cache for this context.
				if (instance == null) 
				{
					instance = new ContactSyncManager(contextIn);
					instancesByContext.put(contextIn, instance);
				}
				sInstance = instance;
	
				return instance;
			}
		}
		else
		{
			return null;
		}
	}
	
	public void syncPhoneNumber(String phoneNumIn,QugoUser activeUser,ContentProviderClient provider)
	{
		// Both the local lookup and the server search use the encrypted form, never the raw
		// number.
		String mobNumber = EncryptionUtils.encrypt(phoneNumIn);
		String replaceName = null;
		// If the Context has been collected, replaceName stays null and neither path renames
		// anything.
		if(contextRef!=null && contextRef.get()!=null)
		{
			replaceName = contextRef.get().getResources().getString(R.string.qugo_support);
		}
		Cursor cursor = queryContactByNumber(mobNumber);
		if (cursor != null && cursor.getCount()>0) 
		{
			// Only the first matching row is read.
			int topicIndex = cursor.getColumnIndex("contact_pub_topic");
			int nameIndex = cursor.getColumnIndex("contact_name");
			cursor.moveToFirst();
			String mobTopic = cursor.getString(topicIndex);
			String dBName = cursor.getString(nameIndex);
			if(dBName!=null)
			{
				// Nothing is written when the stored name already equals the support name.
				// Otherwise the update is keyed by the row's public topic, not by its number.
				if(!dBName.equals(replaceName))
				{
					QugoContact c = new QugoContact();
					c.setContact_pub_topic(mobTopic);
					if(replaceName!=null)
					{
						try 
						{
							c.setContact_name(replaceName);
							dbManager.updateSync(c,UPDATE_TYPES.CONTACT_NAME,QUERY_TYPES.CONTACT_PUB_TOPIC);		
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				}
			}
			cursor.close();
		}	
		else
		{
			if (cursor != null)
			{
				cursor.close();
			}
			// Cleared so that the map value picked below comes from this upload.
			contactMap.clear();
			ContactSearch contactSearch = new ContactSearch();
			SearchCriteria criteria = new SearchCriteria();
			criteria.setPhoneNo(mobNumber);
			criteria.setSrchId("-1");
			ArrayList<SearchCriteria> ll = new ArrayList<SearchCriteria>();
			ll.add(criteria);
			contactSearch.addSearchCriteriaList(ll);
			// Without an active user no server lookup happens and nothing is stored.
			if(activeUser!=null)
			{
				int resp = ApiClient.uploadPhoneBook(contextRef.get(), activeUser, contactMap,
						contactSearch, cache);

				if (DEBUG)
				{
					Log.d("PhoneBookUploadProcessor", "uploadPhoneBook :" + resp);
					Log.d("PhoneBookUploadProcessor", "contactMap.size():"
							+ contactMap.size());
					Log.d("PhoneBookUploadProcessor", "contactMap:"
							+ contactMap.keySet());
				}
				// Only a positive response leads to an insert. The first value in the map's
				// iteration order is taken, so with several matches the rest are ignored.
				if(resp>0)
				{
					QugoContact qContact = null;
					if(contactMap.values().size()>0)
					{		
						qContact = (QugoContact) contactMap.values().toArray()[0];		
					}
					if(qContact!=null)
					{
						try 
						{					
							if(replaceName!=null)
							{
								qContact.setContact_name(replaceName);
							}
							dbManager.insertSync(qContact);
						}
						catch (Exception e) 
						{
							// Insert failures are printed and swallowed, so the sync carries on.
							e.printStackTrace();						
						}									
					}				
				}
			}
		}
	}
}
