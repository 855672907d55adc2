/*
 * Main-thread handler that maps arg1 of each message back to an InboxState by ordinal and calls
 * the matching static update on the InboxListFragment. The fragment is held weakly, and a
 * collected fragment is passed on as null.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.welvatix.qugo.inbox.InboxListFragment;

import java.lang.ref.WeakReference;

public class InboxHandler extends Handler {

    private final WeakReference<InboxListFragment> fragmentRef;

    public InboxHandler(InboxListFragment f) {
        fragmentRef = new WeakReference<>(f);
    }

    @Override
    public void handleMessage(Message msg) {
        // arg1 must be the ordinal of an InboxState, as InboxCursorCallbacks sends; a value
        // outside 0 to 2 throws an ArrayIndexOutOfBoundsException.
        InboxState state = InboxState.values()[msg.arg1];
        InboxListFragment f = fragmentRef.get();
        switch (state) {
            case NO_CONVERSATIONS_PRESENT:
                InboxListFragment.showNoContacts(f);
                break;
            case CONVERSATION_PRESENT:
                InboxListFragment.hideEmptyView(f);
                break;
            case INIT_CURSOR_ADAPTER:
                InboxListFragment.refreshContent(f);
                break;
        }

    }
}
