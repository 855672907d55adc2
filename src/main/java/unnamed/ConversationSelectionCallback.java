/*
 * Runs the contextual action mode for selecting messages in a conversation list. A tap reaches
 * onItemSelected, which builds a SelectedItem from the row's ConversationViewHolder and toggles it
 * in a SparseArray keyed by message id. Menu creation and preparation read that selection to
 * choose the menu and set the copy item's visibility. Action items copy text, cancel attachments,
 * forward, start comic generation or open a delete dialog. The delete path first fills shared
 * fields (ids, times and media lists) in prepareDeletion, and onClick reads them when OK is
 * pressed, so the dialog must be built before its buttons act.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.conversation.ConversationActivity;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.forward.ForwardActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConversationSelectionCallback implements
        ActionMode.Callback, View.OnClickListener {

    /**
     * Held weakly so this callback does not keep the activity alive; get() returns null once the
     * activity is collected.
     */
    private WeakReference<ConversationActivity> activityRef;
    /**
     * Selection keyed by message id, so a second tap on the same message removes it, and keyAt
     * iterates in ascending id order.
     */
    private SparseArray<SelectedItem> selectedItems = null;
    /**
     * Filled by prepareDeletion and read by onClick after OK; removal of these paths runs whether
     * or not the media-delete preference is on.
     */
    private List<String> attachmentPaths;
    /**
     * One slot per selected message in list order; a slot stays 0 when its item's id is not
     * positive.
     */
    private int[] messageIds;
    /**
     * Items with a local file path whose media status check passed, cleaned up in onClick only
     * when media deletion is enabled.
     */
    private List<SelectedItem> deletableItems;
    /**
     * Items with a download id whose media status check passed; onClick cancels each one's
     * attachment and then checks its record.
     */
    private List<SelectedItem> downloadItems;
    Dialog deleteDialog;
    int count = 0;
    /**
     * Parallel to messageIds; a slot gets the item's timestamp only when that item joined
     * deletableItems or downloadItems, and otherwise stays 0.
     */
    private long[] messageTimes;
    private boolean debugEnabled = FeatureFlags.isLoggingEnabled();
    private String logTag = "ActionModeCallback";

    public ConversationSelectionCallback(ConversationActivity ref) {
        activityRef = new WeakReference<ConversationActivity>(ref);
        selectedItems = new SparseArray<SelectedItem>();
    }

    private int getSelectedCount() {
        if(debugEnabled)
            Log.e(logTag,"getNumberofViews" + "  : Size = " +  selectedItems.size());
        return selectedItems.size();
    }

    /**
     * Acts only while the activity has an action mode; each of the three recognised modes sets the
     * same two fields, and any other mode value changes nothing.
     */
    public void setActivityMode(boolean enabled, int mode) {
        if (activityRef != null && activityRef.get().actionMode != null) {
            if(mode == ConversationActivity.MODE_TOGGLE) {
               activityRef.get().inActionMode = enabled;
                activityRef.get().actionModeType = mode;
            } else if(mode == ConversationActivity.MODE_LONG_PRESS) {
                activityRef.get().inActionMode = enabled;
                activityRef.get().actionModeType = mode;
            }  else if(mode == ConversationActivity.MODE_CLICK) {
                activityRef.get().inActionMode = enabled;
                activityRef.get().actionModeType = mode;
            }
        }
    }

    /**
     * Only in normal selection (not comic selection) mode: shows the first menu item, the copy
     * option, when the selection is text-only, and hides it otherwise.
     */
    private void updateMenu(Menu menu) {
        if ((activityRef.get().isSelectionEnabled() ? false : true)) {
            MenuItem copyMenuItem = menu.getItem(0);
            if (isTextOnlySelection()) {
                // Display the copy option
                if (copyMenuItem != null) {
                    copyMenuItem.setVisible(true);
                }
            } else {
                // Hide the copy option
                if (copyMenuItem != null) {
                    copyMenuItem.setVisible(false);
                }
            }
        }
    }

    private void toggleSelection(SelectedItem item) {
        // indexOfKey returns a negative value when the id is absent, so the first tap on message
        // 42 adds it and the second removes it.
        int index = selectedItems.indexOfKey(item.messageId);
        if(debugEnabled)
            Log.e(logTag,"setClickedView" + "  : index = " +  index);

        if (index < 0) {
            selectedItems.put(item.messageId, item);
        } else {
            selectedItems.remove(item.messageId);
        }
    }

    /**
     * Returns false only when comic selection mode rejects the row, which also shows a toast. A
     * view with no view holder, or one left unbuilt because the activity is gone, is ignored and
     * still returns true.
     */
    public boolean onItemSelected(View view) {
        if (view != null) {
                SelectedItem item = buildSelectedItem(view);
                if (item == null) {
                    return true;
                }
                // The holder's state is used as an index into the enum's values; a value outside
                // its range would throw ArrayIndexOutOfBoundsException.
                ConversationDisplayState state = ConversationDisplayState.values()[item.mediaType];

                if(activityRef.get().isSelectionEnabled()) {

                    // In comic selection mode, only rows of the remaining display states that also
                    // carry an animation pack id can join the selection.
                    if (state == ConversationDisplayState.ONLY_TEXT
                            || state == ConversationDisplayState.CONTACT_ATTACHMENT
                            || state == ConversationDisplayState.VIDEO_ATTACHMENT
                            || state == ConversationDisplayState.IMAGE_ATTACHMENT){
                        // cannot be selected
                        activityRef.get().showToastMessage(R.string.cannot_select_for_comic, 0);
                        return false;
                    } else if (item.downloadUrl == null) {
                        // Animation not downloaded yet
                        // cannot be selected
                        activityRef.get().showToastMessage(R.string.cannot_select_for_comic_download, 0);
                        return false;
                    } else {
                        // download Url is there
                        toggleSelection(item);
                    }
                } else {
                    toggleSelection(item);
                }

        }
        return true;
    }

    /**
     * Builds the details of the selected item from the view's holder,
     * or returns null when they are not available.
     */
    private SelectedItem buildSelectedItem(View view) {
        SelectedItem item = null;
        ConversationViewHolder vHolder = null;
        if (view != null) {
            if (view.getTag() != null
                    && view.getTag() instanceof ConversationViewHolder) {
                vHolder = (ConversationViewHolder) view.getTag();
            }
        }
        if (vHolder != null) {

            item = new SelectedItem(this);
            item.messageId = vHolder.conversationId;
            item.mediaType = vHolder.state;
            item.message = vHolder.message;
            item.filePath = vHolder.imgUri;
            item.attachmentPath = vHolder.voiceUrl;
            item.senderName = vHolder.senderName;
            item.time = vHolder.conversationTime;
            item.timestamp = vHolder.downloadedMediaTime;
            item.extra = vHolder.senderPubTopic;
            item.displayName = vHolder.senderName;
            // A conversation status above 3 is treated as received and 3 or below as sent; for
            // example, status 5 maps to the RECEIVED ordinal.
            item.status = vHolder.conversationStatus > 3 ? QugoDownloadedMediaContract.MEDIA_STATUS_.RECEIVED.ordinal() : QugoDownloadedMediaContract.MEDIA_STATUS_.SEND.ordinal();
            if (activityRef != null && activityRef.get() != null) {
                // When the holder has no sender name, the same threshold picks the name: the
                // current user's name for sent messages (status below 4), and the contact's name
                // otherwise.
                if (activityRef != null && (item.senderName == null)) {
                        if (vHolder.conversationStatus < 4) {
                            item.senderName = activityRef.get().user.getUser_name();
                        } else {
                            item.senderName = activityRef.get().contact.getContact_name();
                        }
                }
                    // Fixed at 1 and later passed to the adapter's getMessageText when copying
                    // text.
                    item.kind = 1;
            item.downloadId = vHolder.videoUri;
            // onItemSelected treats a null value here as an animation that has not been downloaded
            // yet.
            item.downloadUrl = vHolder.animationPackId;
        } else {
            item = null;
        }
    }
        return item;
    }


    /**
     * Replaces every shared deletion field, then fills slot i for each item in list order. It
     * returns the first non-null display name, or null if the activity is lost mid-loop, in which
     * case the fields are left partly filled.
     */
    private String prepareDeletion(List<SelectedItem> selectedItems,
                                   int selectedSize) {
        String senderName = null;
        messageIds = new int[selectedSize];
        messageTimes = new long[selectedSize];
        attachmentPaths = new ArrayList<String>();
        deletableItems = new ArrayList<SelectedItem>();
        downloadItems = new ArrayList<SelectedItem>();
        if (activityRef != null && activityRef.get() != null) {
            for (int i = 0; i < selectedItems.size(); i++) {
                SelectedItem item = selectedItems.get(i);
                if (item.messageId > 0) {
                    messageIds[i] = item.messageId;
                }
                if (activityRef == null || activityRef.get() == null) {
                    return null;
                }
                // If the selected item is playing stop the
                // media player.
                if (activityRef != null && activityRef.get().listLoader != null) {
                    // Tells the list loader each id in turn, so only the last item in the list is
                    // the one recorded there.
                    activityRef.get().listLoader.setDeletedConversationId(item.messageId);
                }
                // An item with both a file path and a download id can land in both lists;
                // isResourceAvailable then judges it by its file path.
                if (item.filePath != null && isResourceAvailable(item)) {
                    deletableItems.add(item);
                messageTimes[i] = item.timestamp;
                }
                if (item.downloadId != null && isResourceAvailable(item)) {
                    downloadItems.add(item);
                    messageTimes[i] = item.timestamp;
                }
                // Attachment paths are collected without an availability check; onClick handles a
                // failed removal per path.
                if (item.attachmentPath != null) {
                    attachmentPaths.add(item.attachmentPath);
                } 
                senderName = senderName == null ? item.displayName : senderName;
            }
        }
        return senderName;
    }

    /**
     * prepareDeletion has to run here, before any button is clicked, because onClick relies on the
     * fields it sets.
     */
    private void showDeleteDialog(List<SelectedItem> selectedItems,
                                  int selectedMessageCount) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        String senderName = prepareDeletion(selectedItems, selectedMessageCount);
        deleteDialog =  new Dialog(activityRef.get());
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(R.layout.dialog_delete_convo_confirm);
        TextView ok = (TextView) deleteDialog.findViewById(R.id.okBtn);
        TextView cancel = (TextView) deleteDialog.findViewById(R.id.cancelBtn);
        TextView msg = (TextView) deleteDialog.findViewById(R.id.deleteMessageText);
        CheckBox checkButton = (CheckBox) deleteDialog.findViewById(R.id.deleteFromPhoneCheckBox);
        TextView mediaMessage = (TextView) deleteDialog.findViewById(R.id.deleteMediaMessage);
        final QugoApplication application = (QugoApplication) activityRef.get().getApplication();

        // The delete-from-phone checkbox and its message appear only when at least one selected
        // item has media that passed the availability check; the box then starts at the saved
        // preference.
        if (deletableItems.size() == 0 && downloadItems.size() == 0) {
            checkButton.setVisibility(View.GONE);
            mediaMessage.setVisibility(View.GONE);
        }
        else {
            checkButton.setVisibility(View.VISIBLE);
            mediaMessage.setVisibility(View.VISIBLE);
            checkButton.setChecked(application.isMediaDeleteOn());
        }

        // One message in a group with a known sender gets a prompt naming that sender, one message
        // otherwise gets the plain prompt, and several get the count formatted into the text.
        if (selectedMessageCount == 1) {
            if (ContactTypes.isGroupMember(activityRef.get().contact) && senderName != null) {
                msg.setText(String.format(activityRef.get().getResources().
                        getString(R.string.delete_message_from),
                        senderName));
            } else {
                msg.setText(activityRef.get().getResources().
                        getString(R.string.delete_message));
            }
        } else {
                msg.setText(String.format(activityRef.get().getResources().
                        getString(R.string.delete_n_message),
                        selectedMessageCount));
        }
        // Both buttons are routed to this class's onClick, which tells them apart by view id.
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        deleteDialog.show();
        // Attached after setChecked was called above, so the initial value is not written back;
        // each later toggle is saved at once and read by onClick.
        checkButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                application.saveMediaDelete(b);
            }
        });
    }

    /**
     * Passes the ids as strings in the "forwarded_conversations" extra.
     */
    private void forwardConversations(String[] messageIdList) {
        // show the dialog to ForwardActivity
        if (activityRef != null && activityRef.get() != null) {
            if (activityRef != null) {
                Intent intent = new Intent(activityRef.get(),
                        ForwardActivity.class);
                intent.putExtra("forwarded_conversations", messageIdList);
                activityRef.get().startActivity(intent);
            }
        }
    }

    /**
     * True only when every selected item passes isResourceAvailable; it stops at the first
     * failure. An empty selection returns false because result starts false.
     */
    private boolean isAllForwardable(SparseArray<SelectedItem> selectedItems2) {
        boolean result = false;
        for (int i = 0; i < selectedItems2.size(); i++) {
            int key = selectedItems2.keyAt(i);
            result = isResourceAvailable(selectedItems.get(key));
            if (!result) {
                break;
            }
        }
        return result;
    }

    /**
     * Returns true as soon as any id's attachment stage is COMPRESSING or UPLOADING; an empty
     * array returns false.
     */
    private boolean hasProcessingItem(int[] messageIds) {
        boolean result = false;
        for(int i = 0;i<messageIds.length; i++) {
            if (activityRef != null) {
               UploadStage stage =  activityRef.get().getAttachmentState(messageIds[i]);
                if((stage.ordinal() == UploadStage.COMPRESSING.ordinal()) || 
                        (stage.ordinal() == UploadStage.UPLOADING.ordinal())) {
                    result = true;
                    return result;
        }
    }
        }
        return result;
    }

    /**
     * Returns the ordinal of the first in-progress stage found in ascending id order, or -1 when
     * none is compressing or uploading; onCreateActionMode uses it to pick the upload-progress
     * menu.
     */
    private int findProcessingStatus() {
        for (int i = 0; i < selectedItems.size(); i++) {
            int key = selectedItems.keyAt(i);
            SelectedItem item = selectedItems.get(key);
            if (activityRef != null) {
                UploadStage stage =  activityRef.get().getAttachmentState(item.messageId);
                if((stage.ordinal() == UploadStage.COMPRESSING.ordinal()) || 
                        (stage.ordinal() == UploadStage.UPLOADING.ordinal())) {
                    return stage.ordinal();
                }
            }
        }
        return -1;
    }

    /**
     * Returns whether the click was handled; unrecognised item ids return false.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handled = false;
        int selectedMessageCount = getSelectedCount();
        switch (item.getItemId()) {
        // Collects positive ids in ascending order and passes them to comic generation without
        // finishing the mode.
        case R.id.menu_gen_comic:
            // generate the comic with the selected messages
            ArrayList<Integer> ids = new ArrayList<Integer>();
            if (activityRef != null && activityRef.get() != null) {
                for (int i = 0; i < selectedMessageCount; i++) {
                    int key = selectedItems.keyAt(i);
                    SelectedItem selectedItem = selectedItems.get(key);
                    if (selectedItem != null && selectedItem.messageId > 0) {
                        ids.add(selectedItem.messageId);
                    }
                }
                activityRef.get().launchComicStripGeneration(ids);
            }
        break;
        // Joins each item's text with no separator and skips items without a sender name, so "Hi"
        // and "there" copy as "Hithere". The mode then finishes.
        case R.id.menu_copy:
            String content = new String();

            for (int i = 0; i < selectedMessageCount; i++) {
                int key = selectedItems.keyAt(i);
                SelectedItem selectedItem = selectedItems.get(key);
                if (selectedItem != null && activityRef != null) {
                    String text = ((ConversationCursorAdapter) activityRef.get().listLoader.getAdapter())
                            .getMessageText(selectedItem.message, selectedItem.kind);
                    if(selectedItem.senderName != null) {
                        content += text;
                    }
                }
            }
            ClipboardHelper.copyToClipboard(activityRef.get(), content);
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().actionMode.finish();
                handled = true;
            } else {
                return false;
            }
            break;
        // The array is sized to the whole selection, and slots for items without a download id
        // stay 0. The loop below still calls cancelAttachment for every slot before finishing the
        // mode.
        case R.id.menu_cancel:
            int messageIds[] = new int[selectedMessageCount];

            if (activityRef != null && activityRef.get() != null) {
            for (int i = 0; i < selectedMessageCount; i++) {
                int key = selectedItems.keyAt(i);
                SelectedItem selectedItem = selectedItems.get(key);
                if (selectedItem != null && selectedItem.messageId > 0 && selectedItem.downloadId != null) {
                    messageIds[i] = selectedItem.messageId;
                    
                }
                }
            if(activityRef != null) {
            for(int i = 0; i< messageIds.length; i++) {
                activityRef.get().cancelAttachment(messageIds[i]);
                }
                activityRef.get().actionMode.finish();
            }
            handled = true;
        } else {
            return false;
        }
        break;
        // Non-null items are gathered in ascending id order for the dialog; the mode stays open
        // until OK succeeds in onClick.
        case R.id.menu_delete:
            List<SelectedItem> active = new ArrayList<SelectedItem>();
            for (int i = 0; i < selectedMessageCount; i++) {
                int key = selectedItems.keyAt(i);
                SelectedItem selectedItem = selectedItems.get(key);
                if (selectedItem != null) {
                    active.add(selectedItem);
                }
            }
            if (activityRef != null && activityRef.get() != null) {
                showDeleteDialog(active, selectedMessageCount);
                handled = true;
            } else {
                return false;
            }
        break;
        case R.id.menu_forward:
            if (selectedMessageCount > 0) {
                if(debugEnabled)
                    Log.d(logTag, "More than 1 Item selected to Forward");
            }
            // If any item's resource is unavailable, a failure toast is shown and nothing is
            // forwarded.
            if (!isAllForwardable(selectedItems)) {
                if (activityRef == null || activityRef.get() == null) {
                    return false;
                }
                activityRef.get().showToastMessage(R.string.forward_failed, 0);
                return false;
            }
            String[] messageIdList = new String[selectedMessageCount];
            int[] messageId = new int[selectedMessageCount];
            for (int i = 0; i < selectedMessageCount; i++) {
                int key = selectedItems.keyAt(i);
                SelectedItem selectedItem = selectedItems.get(key);
                if (selectedItem != null) {
                    messageIdList[i] = Integer.toString(selectedItem.messageId);
                    messageId[i] = selectedItem.messageId;
                }
            }
            // Forwards only when no item is compressing or uploading; otherwise it shows a toast
            // and ends the mode. After a forward, handled stays false and the mode is not finished
            // here.
            if(!hasProcessingItem(messageId)) {
            forwardConversations(messageIdList);

            } else {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().showToastMessage(R.string.img_file_missing_onserver, 0);
                    activityRef.get().actionMode.finish();
                    handled = true;
                } else {
                    return false;
                }
            }
        break;
        default:
        break;
        }
        return handled;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        if (activityRef == null || activityRef.get() == null) {
            return false;
        }
        if (activityRef != null && activityRef.get().listLoader != null) {
            activityRef.get().listLoader.releaseAdapter();
        }

        int status = findProcessingStatus();

        if (activityRef.get().isSelectionEnabled()) {
            mode.getMenuInflater().inflate(R.menu.conversation_contextual_comic, menu);

        } else {
            if (status == UploadStage.COMPRESSING.ordinal() || status == UploadStage.UPLOADING.ordinal()) {
                mode.getMenuInflater().inflate(R.menu.conversation_contextual_menu_upload_progress, menu);
            } else {
                mode.getMenuInflater().inflate(R.menu.conversation_contextual_menu, menu);
                updateMenu(menu);
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (activityRef != null && activityRef.get().dismissRecorder(false)) {
            return;
        }
        switch (view.getId()) {
        case R.id.okBtn:
            // Delete conversations
            try {
                // Relies on messageIds set by prepareDeletion; an empty selection skips the
                // database and media work but still dismisses the dialog below.
                if (messageIds.length > 0) {
                    if (activityRef == null || activityRef.get() == null) {
                        return;
                    }
                    if (messageTimes != null && messageTimes.length > 0) {
                        for (long time : messageTimes) {
                            if(debugEnabled)
                                Log.v(logTag, " onClick time" + "  = " + time);
                        }
                    }
                    // Database rows are removed first; media cleanup follows only when the
                    // delete-media preference is on.
                    activityRef.get().dbHelper.deleteConversations(
                            activityRef.get().dbRequestContext, messageIds,
                            activityRef.get().contactTopic,messageTimes);
                    QugoApplication application = (QugoApplication)activityRef.get().getApplication();
                    if(application.isMediaDeleteOn()){
                        if (deletableItems != null && deletableItems.size() > 0) {
                            for (SelectedItem item : deletableItems) {
                                if (activityRef == null || activityRef.get() == null) {
                                    return;
                                }
                                activityRef.get().avatarStore.checkEntryState(item.filePath, item.timestamp, item.status);
                            }
                        }
                        if (downloadItems != null && downloadItems.size() > 0){
                            for (SelectedItem item : downloadItems) {
                                if (activityRef == null || activityRef.get() == null) {
                                    return;
                                }
                                activityRef.get().cancelAttachment(item.messageId);
                                activityRef.get().avatarStore.isRecordPresent(activityRef.get(), item.downloadId,
                                        item.timestamp, item.status);
                            }
                        }
                    }
                }
            } catch (QugoDbException e) {
                if (debugEnabled) {
                    e.printStackTrace();
                }
            }
            catch (AvatarCustomizeException e) {
                if (debugEnabled) {
                    e.printStackTrace();
                }
            }
            //Delete the audio files associated with the selcted messages
           if (attachmentPaths != null && attachmentPaths.size() > 0) {
                for (String message : attachmentPaths) {
                    try {
                        if (activityRef == null || activityRef.get() == null) {
                            return;
                        }
                        activityRef.get().avatarStore.hasFile(activityRef.get(),message);
                    } catch (AvatarCustomizeException e) {
                        if (activityRef == null || activityRef.get() == null) {
                            return;
                        }
                        activityRef.get().showToastMessage(
                                R.string.error_sd_card_not_mounted, 0);
                    }
                }
            }
            // Dismissed before the mode is finished, so the dialog closes even if the activity has
            // just been collected.
            deleteDialog.dismiss();
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            activityRef.get().actionMode.finish();
        break;
        case R.id.cancelBtn:
            // Closes the dialog only; the selection and the action mode stay as they were.
            deleteDialog.dismiss();
        break;
            default:
        }
    }
    /**
     * Checks the item's file path first, then its download id, then its attachment path. A media
     * status above -1, or an existing attachment file, counts as available, and an item with none
     * of the three is available. A thrown exception, a missing activity or a null item gives
     * false.
     */
    private boolean isResourceAvailable(SelectedItem item) {
        boolean result = false;
        // Check whether file is available on device and download is not failed
        if (activityRef != null && activityRef.get() != null && item != null) {
            if (item.filePath != null) {
                try {
                    int status = MediaStatusHelper.getMediaStatus(
                            activityRef.get().avatarStore, item.filePath,
                            item.timestamp);
                    result = (status > -1);
                } catch (AvatarCustomizeException e) {
                    if (debugEnabled)
                        Log.e(logTag, "Exception reading resource file " + e);
                }
            } else if (item.downloadId != null) {
                try {
                    int status = MediaStatusHelper.getMediaStatus(
                            activityRef.get().avatarStore, activityRef.get(),
                            item.downloadId, item.timestamp);
                    result = (status > -1);
                } catch (AvatarCustomizeException e) {
                    if (debugEnabled) {
                        Log.e(logTag, "Exception reading resource file " + e);
                    }
                }
            } else if(item.attachmentPath != null) {
                result = activityRef.get().avatarStore.fileExists(activityRef.get(), item.attachmentPath);
            } else {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Only a selection of zero or one items can be text-only, so the loop runs at most once. Text
     * states set bit 0x4, media states set 0x2, and other states reset the flags. The result is
     * true when 0x2 is clear: one ONLY_TEXT gives 4 and true, one IMAGE_ATTACHMENT gives 2 and
     * false, and an empty selection gives 0 and true.
     */
    private boolean isTextOnlySelection() {
        int count = getSelectedCount();
        boolean result = false;
        if (count <= 1) {
            int status = 0;
            for (int i = 0; i < count; i++) {
                int key = selectedItems.keyAt(i);
                SelectedItem item = selectedItems.get(key);
                switch (ConversationDisplayState.values()[item.mediaType]) {
                case TEXT_ANIMATION:
                case ONLY_TEXT:
                    status |= 0x4;
                break;
            
                case ONLY_ANIMATION:
                case IMAGE_ATTACHMENT:
                case CONTACT_ATTACHMENT:
                    status |= 0x2;
                break;
                default:
                    status = 0;
                break;
                }
            }
            if ((status & 0x2) <= 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (activityRef != null && activityRef.get() != null) {
            // Reset the selection state
            ((ConversationCursorAdapter) activityRef.get().listLoader
                    .getAdapter()).clearSelection();
            activityRef.get().inActionMode = false;
            activityRef.get().actionMode = null;
            activityRef.get().actionModeCallback = null;
            activityRef.get().onPreviewStopped();
            setActivityMode(false, ConversationActivity.MODE_TOGGLE);
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        updateMenu(menu);
        return true;
    }
}
