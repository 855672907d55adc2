/*
 * Handles a tap in the saved-avatar grid. It records the choice with the event tracker while the
 * fragment still has an activity, stores the tapped entry as the selected avatar, opens
 * customization with it and closes the dialog.
 */
package com.welvatix.qugo.contacts;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.welvatix.qugo.QugoApplication;

import java.util.List;

import unnamed.QugoEventTracker;

class SavedAvatarClickListener implements AdapterView.OnItemClickListener
{
    final ContentCreationFragment fragment;
    final List avatarList;

    SavedAvatarClickListener(ContentCreationFragment fragment, List avatarList)
    {
        this.fragment = fragment;
        this.avatarList = avatarList;
    }

    @Override
    public void onItemClick(AdapterView<?> anAdapterView, View view, int position, long id)
    {
        Activity activity = fragment.getActivity();
        if (activity != null)
        {
            QugoEventTracker.trackSavedAvatarChosen((QugoApplication) activity.getApplication());
        }
        // This is the same reversed list the adapter shows, so the position indexes the entry that
        // was displayed.
        fragment.selectedAvatar = (String) avatarList.get(position);
        fragment.openCustomizationWithSaved();
        fragment.savedAvatarDialog.dismiss();
    }
}
