/*
 * Builds a joined group contact and its member rows on a worker thread from a group response that
 * has already been received, then delivers them to the callback. performOnSeperateThread does the
 * conversion and returns a GroupSearchResult or null. onExecutionComplete receives that value as
 * data2 and calls onGroupContact, or onRejected with code 18 when nothing was built. Context, user
 * and callback are held weakly: if any of them has been collected, the work is skipped, and if the
 * callback is gone, nothing is reported.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.welvatix.common.messages.GroupResponse;
import com.welvatix.qugo.db.contract.QugoContactContract.CONTACT_STATES;
import com.welvatix.qugo.db.contract.QugoContactContract.GROUP_CONTACT_STATES;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoGroupContact;
import com.welvatix.qugo.db.dao.QugoUser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class SearchGroupTask extends AsyncExecutionHandler {

    WeakReference<Context>        contextRef  = null;
    WeakReference<QugoUser>       userRef     = null;
    WeakReference<RequestCallback> callbackRef = null;
    GroupResponse groupResponse = null;
   
    int requestId = 0;
    boolean includeMembers = false;
    String tag = null;
    
    public SearchGroupTask(int requestId, 
    					   QugoUser user, 
    					   Context context, 
    					   RequestCallback callback, 
    					   GroupResponse groupResponse, 
    					   boolean includeMembers,
    					   String tag)
    {
    	this.contextRef = new WeakReference<Context>(context);
    	userRef = new WeakReference<QugoUser>(user);
    	callbackRef = new WeakReference<RequestCallback>(callback);
    	this.requestId = requestId;
    	this.includeMembers = includeMembers;
    	this.groupResponse = groupResponse;
    	this.tag = tag;
    }
    
    @Override
    protected void onExecutionComplete(int id, Object data1, Object data2) {
      // No callback is made once the callback has been collected; a null result, coming from a
      // missing reference, a null response or a caught exception, maps to rejection code 18.
      if(callbackRef != null && callbackRef.get() != null) {
        if(data2 != null){
        	GroupSearchResult obj = (GroupSearchResult)data2;
        	QugoContact contact = obj.contact;
        	List<QugoGroupContact> members = obj.members;
        	List<QugoContact> group_contacts = obj.contacts;
          callbackRef.get().onGroupContact(this.requestId, 
        	contact, members, group_contacts, tag);
        } else{
          callbackRef.get().onRejected(requestId, 18);
        }
      }
    }

    @Override
    protected Object performOnSeperateThread(final int id) {
      Object result = null;
      if(userRef != null && userRef.get() != null && callbackRef != null && callbackRef.get() != null && contextRef != null && contextRef.get() != null) {
        try{
      	if(groupResponse != null){
          QugoContact groupContact = ConvertorUtils.toGroupContact(groupResponse, 
              				userRef.get(), contextRef.get());
          if(ApiClient.verbose) {
            Log.v("HttpClient", "searchGroup groupResponse.getAdminSubTopic() = " 
          	  + groupResponse.getAdminSubTopic());
          }
          final String userSubTopic = userRef.get().getUser_sub_topic();
          // The current user is marked group admin when their subscribe topic equals the
          // response's admin topic, otherwise the contact is just a group; a null user topic
          // throws here and is caught below, giving a null result.
          if(userSubTopic.equals(groupResponse.getAdminSubTopic())){
            groupContact.setContact_group_status(
          	  GROUP_CONTACT_STATES.GROUP_ADMIN.ordinal());
          }else{
            if(ApiClient.verbose) {
              Log.v("HttpClient", "searchGroup groupContact.setContact_group_status = " 
            	 + GROUP_CONTACT_STATES.IS_GROUP.ordinal());
            }
            groupContact.setContact_group_status(
          	GROUP_CONTACT_STATES.IS_GROUP.ordinal());
          }
          // In both cases the contact state is set to group-joined.
          groupContact.setContact_state(
           CONTACT_STATES.CONTACT_GROUP_JOINED.ordinal());
          ArrayList<QugoContact> group_contacts = new ArrayList<QugoContact>();
          // group_contacts starts empty and is handed to getGroupContacts before being returned as
          // the related contacts; includeMembers is forwarded unchanged.
          List<QugoGroupContact> members = ConvertorUtils.getGroupContacts(
          	   groupResponse, groupContact, userRef.get(), contextRef.get(),  
          	   group_contacts, includeMembers);
          if(ApiClient.verbose) 
          {
            Log.v("HttpClient", "searchGroup group_contacts = " 
          	  + members.size());
          }
          if(groupContact != null && group_contacts != null){
            GroupSearchResult result2 = new GroupSearchResult();
            result2.contact = groupContact;
          	result2.members = members;
          	  result2.contacts = group_contacts;
          	  result = result2;
          }
          }
        }catch (Exception e) {
          e.printStackTrace();
        }
      }
      return result;
    }
    
  }
