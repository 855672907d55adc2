/*
 * Watches content for changes and tells the group profile fragment through onAdminTopicChanged.
 * The fragment is held weakly so the observer does not keep it alive.
 */
package unnamed;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.welvatix.qugo.group.GroupProfileFragment;

import java.lang.ref.WeakReference;

public class GroupProfileObserver extends ContentObserver {

    private final WeakReference<GroupProfileFragment> fragmentRef;

    public GroupProfileObserver(GroupProfileFragment fragment, Handler handler) {
        super(handler);
        fragmentRef = new WeakReference<GroupProfileFragment>(fragment);
    }

    @Override
    public void onChange(boolean selfChange) {
        // The older callback forwards with a null Uri so both variants share one path.
        this.onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {

        if (GroupProfileFragment.isDebug()) {
            Log.v("GroupProfileActivity", " ContactAdminPubTopicContentObserver onChange");
        }
        // Passes whatever the weak reference holds, which is null once the fragment has been
        // collected.
        GroupProfileFragment.onAdminTopicChanged(fragmentRef.get());

    }
}
