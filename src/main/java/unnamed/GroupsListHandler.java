/*
 * Receives GroupsPresence messages from GroupCursorLoaderCallbacks and tells a weakly held
 * GroupsListFragment to show its no-groups state or hide its empty state.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.welvatix.qugo.forward.GroupsListFragment;

import java.lang.ref.WeakReference;

public class GroupsListHandler extends Handler {

 private final WeakReference<GroupsListFragment> fragmentRef;
 public GroupsListHandler( GroupsListFragment fragment){
  fragmentRef = new WeakReference<GroupsListFragment>(
    fragment);
  
 }
  
 @Override
 public void handleMessage(Message msg) {
  // arg1 must be a valid GroupsPresence ordinal; any other value makes this array lookup throw.
  final GroupsPresence presence = GroupsPresence.values()[msg.arg1];
  // Null once the fragment has been collected; it is passed on as is.
  final GroupsListFragment fragment = fragmentRef.get();
  switch (presence) {
  case NO_GROUPS_PRESENT:
	  GroupsListFragment.showNoGroupsFor(fragment);
   break;
  case GROUPS_PRESENT:
	  GroupsListFragment.hideEmptyFor(fragment);
   break;
  default:
   break;
  }
 }
}
