/*
 * Receives group-operation callbacks and turns them into updates on a group profile fragment:
 * added members, admin promotions, member removals, exits and error messages. It holds the
 * fragment only through a weak reference, and each callback first checks that the reference still
 * resolves, so events for a collected fragment are dropped. Most error callbacks dismiss the
 * progress indicator and then map an HTTP-style status code to a string resource shown through
 * showMessage. Admin replies are matched by token against the fragment's adminRequestId. The
 * adminRequests map, keyed by that token, supplies the member name and loses its entry once the
 * reply is handled.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.dao.QugoGroupContact;
import com.welvatix.qugo.group.GroupProfileFragment;

import java.lang.ref.WeakReference;

public class GroupOperationListener extends EmptyContactSyncListener {

    /**
     * Weak so that a pending callback does not keep a destroyed fragment in memory.
     */
    private WeakReference<GroupProfileFragment> fragmentRef;


    public GroupOperationListener(GroupProfileFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }



    @Override
    public void onGroupMember(int token, QugoGroupContact contact) {

        // Member arrivals are applied without any token check, so they are shown even when this
        // fragment made no request.
        if(fragmentRef != null && fragmentRef.get() != null) {
            if (GroupProfileFragment.isDebugLogEnabled())
                Log.v("GroupProfileActivity", "onAddedToGroup group_contact =  " + contact);
            GroupProfileFragment.addGroupMember(fragmentRef.get(), contact);


        }

    }

    @Override
    public void onAltPairResult(int token, int errorCode, String group_topic, String member_topic) {
        if(fragmentRef != null && fragmentRef.get() != null) {
            // Only the reply whose token equals adminRequestId is handled; replies for other
            // tokens are ignored here.
            if (token == fragmentRef.get().adminRequestId) {
                if (GroupProfileFragment.isDebugLogEnabled())
                    Log.v("GroupProfileActivity", " onMakeGroupAdminFailure group_topic = " + group_topic + " member_topic = " + member_topic + " status code = " + errorCode);

                GroupProfileFragment.dismissProgress(fragmentRef.get());

                // The member name must be read before the entry is deleted, because the 409 and
                // 412 messages include it.
                String memberName = fragmentRef.get().adminRequests.get(token);
                fragmentRef.get().adminRequests.delete(token);
                String errorMessage = "";
                // For example, errorCode 409 with memberName "M" yields "M " followed by the
                // group_admin_already_present text. A 412 puts the name between the
                // make_group_admin_Failed and group_admin_low_version texts, and 429 shows the
                // server-busy text. Any other code gives the bare make_group_admin_Failed text.
                if (errorCode == 409) {
                    errorMessage = memberName + " " + fragmentRef.get().getResources().getString(R.string.group_admin_already_present);
                } else if (errorCode == 412) {
                    errorMessage = fragmentRef.get().getResources().getString(R.string.make_group_admin_Failed) + " " + memberName + " " + fragmentRef.get().getResources().getString(R.string.group_admin_low_version);
                } else if (errorCode == 429) {
                    errorMessage = fragmentRef.get().getResources().getString(R.string.group_server_busy);
                } else {
                    errorMessage = fragmentRef.get().getResources().getString(R.string.make_group_admin_Failed);
                }
                GroupProfileFragment.dismissProgress(fragmentRef.get());
                GroupProfileFragment.showMessage(fragmentRef.get(), errorMessage);
            }

        }

    }

    @Override
    public void onAltNamed(int token, String groupName) {
        if(fragmentRef != null && fragmentRef.get() != null) {

        }
    }

    @Override
    public void onAltStrStr(int token, String group_topic, String member_topic) {
        if(fragmentRef != null && fragmentRef.get() != null) {
            // Logged before the token test, so success replies meant for other requests are logged
            // too.
            if (GroupProfileFragment.isDebugLogEnabled())
                Log.v("GroupProfileActivity", " onMakeGroupAdminSuccess group_topic = " + group_topic + " member_topic = " + member_topic);

            if (token == fragmentRef.get().adminRequestId) {

                // The pending entry is dropped first, then the progress indicator is closed and
                // the success text shown.
                fragmentRef.get().adminRequests.delete(token);
                GroupProfileFragment.dismissProgress(fragmentRef.get());
                String str = fragmentRef.get().getResources().getString(R.string.group_admin_success);
                GroupProfileFragment.showMessage(fragmentRef.get(), str);

            }
        }
    }

    @Override
    public void onCancelledWithCodes(int token, int errorCode, int memberLimit) {
        if(fragmentRef != null && fragmentRef.get() != null) {
            GroupProfileFragment.dismissProgress(fragmentRef.get());
            if (GroupProfileFragment.isErrorLogEnabled())
                Log.e("GroupProfileActivity", "onGroupCreationFailed failed errorCode = " + errorCode + " token = " + token + " memberLimit =" + memberLimit);

            // A 507 is shown as the member-limit text with the limit appended, so memberLimit 256
            // gives the group_member_limit text followed by " 256"; every other code shows the
            // generic server error.
            if (errorCode == 507) {
                String errorMessage = fragmentRef.get().getResources().getString(R.string.group_member_limit) + " " + memberLimit;
                GroupProfileFragment.showMessage(fragmentRef.get(), errorMessage);

                return;
            } else {
                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.server_response_error));
            }


        }
    }

    @Override
    public void onCancelledNamed(int token, String reason) {
        if(fragmentRef != null && fragmentRef.get() != null) {
            // Any cancellation is treated as the user having left the group; reason is never read.
            GroupProfileFragment.onGroupExited(fragmentRef.get());
        }
    }

    @Override
    public void onCancelledStrStr(int token, String group_topic, String member_topic) {
        if(fragmentRef != null && fragmentRef.get() != null) {

            // The member is taken out of the fragment's list before the progress indicator is
            // closed.
            fragmentRef.get().removeContactFromGroup(group_topic, member_topic);


            GroupProfileFragment.dismissProgress(fragmentRef.get());
        }
    }

    @Override
    public void onPauseString(int token, int errorCode, String topic) {
        if(fragmentRef != null && fragmentRef.get() != null) {
            // A 412 is handed to handlePreconditionFailed with the topic, and this branch does not
            // dismiss the progress indicator itself; other codes show the generic error and then
            // dismiss it.
            if (errorCode == 412) {

                GroupProfileFragment.handlePreconditionFailed(fragmentRef.get(), topic);

            } else {
                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.server_response_error));

                GroupProfileFragment.dismissProgress(fragmentRef.get());
            }

        }

    }

    @Override
    public void onErrorWithCode(int token, int errorCode) {
        if(fragmentRef != null && fragmentRef.get() != null) {

            // An earlier toast is cancelled before a new one is stored, so repeated errors replace
            // the visible toast instead of queueing behind it.
            if (GroupProfileFragment.getToast(fragmentRef.get()) != null)
                GroupProfileFragment.getToast(fragmentRef.get()).cancel();

            GroupProfileFragment.dismissProgress(fragmentRef.get());



                // The toast is built on the activity held by the fragment's activity reference,
                // and its text is always not_ableto_connect, whatever errorCode is.
                GroupProfileFragment.setToast(fragmentRef.get(), Toast.makeText((Context) GroupProfileFragment.getActivityRef(fragmentRef.get()).get(), R.string.not_ableto_connect, Toast.LENGTH_LONG));
                GroupProfileFragment.getToast(fragmentRef.get()).show();




            if (errorCode == fragmentRef.get().adminRequestId) {
                /*the admin made to other group member*/
                fragmentRef.get().adminRequests.delete(errorCode);
            }


        }
    }

    @Override
    public void onLimit(int token, int errorCode) {
        if(fragmentRef != null && fragmentRef.get() != null) {
            // Progress is closed before the code is examined, so it closes for every code.
            GroupProfileFragment.dismissProgress(fragmentRef.get());
            // Codes map as follows: 401 unauthorized, 404 group not found, 409 member already
            // added, 403 not allowed to add, 410 removed as admin, 422 empty member list. Both 502
            // and 429 show server busy, and anything else shows the generic server error.
            if (errorCode == 401) {

                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.group_unauthoried));

            } else if (errorCode == 404) {

                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.group_not_found));

            } else if (errorCode == 409) {

                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.group_member_already_added));

            } else if (errorCode == 502) {

                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.group_server_busy));

            } else if (errorCode == 403) {

                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.group_member_unauthorized_cannot_add));
            } else if (errorCode == 410) {

                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.group_member_removed_admin));
            } else if (errorCode == 422) {

                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.group_member_list_empty));

            } else if (errorCode == 429) {

                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.group_server_busy));

            } else {

                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.server_response_error));

            }

        }

    }

    @Override
    public void onMove(int token, int errorCode) {
        if(fragmentRef != null && fragmentRef.get() != null) {
            GroupProfileFragment.dismissProgress(fragmentRef.get());
            // Same shape as onLimit but with removal texts: 404 member not found, 409 already
            // removed, 403 not allowed to remove, 410 the group_member_removed text. Codes 401,
            // 502, 429 and unknown codes are handled as in onLimit.
            if (errorCode == 401) {
                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.group_unauthoried));
            } else if (errorCode == 404) {
                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.group_member_not_found));
            } else if (errorCode == 409) {
                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.group_member_already_removed));
            } else if (errorCode == 502) {
                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.group_server_busy));
            } else if (errorCode == 403) {
                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.group_member_unauthorized_cannot_remove));
            } else if (errorCode == 410) {
                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.group_member_removed));
            } else if (errorCode == 429) {
                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.group_server_busy));
            } else {
                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.server_response_error));
            }
        }

    }

    @Override
    public void onNotify(int token, int errorCode) {
        if(fragmentRef != null && fragmentRef.get() != null) {
            // errorCode is ignored; any notification triggers a full group reload.
            GroupProfileFragment.reloadGroup(fragmentRef.get());
        }
    }

    @Override
    public void onOpen(int token, int errorCode) {

        // This log is written before the fragment check, so it appears even when the fragment is
        // gone.
        if (GroupProfileFragment.isErrorLogEnabled())
            Log.v("GroupProfileActivity", " onGroupExitFailed errorCode = " + errorCode + " token = " + token);
        if(fragmentRef != null && fragmentRef.get() != null) {
            GroupProfileFragment.dismissProgress(fragmentRef.get());

            if (errorCode == 401) {

                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.group_unauthoried));

            } else if (errorCode == 502) {

                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.group_server_busy));

            } else if (errorCode == 410) {
                // A 410 whose token equals getExitToken is the fragment's own exit request and is
                // treated as a completed exit; a 410 for any other request shows the
                // member-removed message.
                if (GroupProfileFragment.getExitToken(fragmentRef.get()) == token) {

                    GroupProfileFragment.onGroupExited(fragmentRef.get());

                } else {

                    GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.group_member_removed));

                }
            } else if (errorCode == 429) {

                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.group_server_busy));

            } else {

                GroupProfileFragment.showMessage(fragmentRef.get(), fragmentRef.get().getResources().getString(R.string.server_response_error));

            }
        }
    }


}
