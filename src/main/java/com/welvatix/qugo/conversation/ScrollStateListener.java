package com.welvatix.qugo.conversation;

import android.util.Log;
import android.widget.AbsListView;

/**
 * Scroll listener that hides the new message notifier at the list end and reloads data when scrolling stops.
 */
class ScrollStateListener implements AbsListView.OnScrollListener {

  final ConversationActivity activity;

  ScrollStateListener(ConversationActivity activity) {

    this.activity = activity;


  }

  @Override
  public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

  }

  @Override
  public void onScrollStateChanged(final AbsListView view, final int scrollState) {

    if (ConversationActivity.isDebug()) {

      Log.v("ConversationActivity", " list position = " + ConversationActivity.getListView(activity).getLastVisiblePosition() + " adapter pos = " + (activity.listLoader.getAdapter().getCount() - 1));

    }

    // If List is already reached to last position in adapter.
    if (ConversationActivity.getListView(activity).getLastVisiblePosition() == (activity.listLoader.getAdapter().getCount())) {

      ConversationActivity.hideNewMessageNotifier(activity);

    }

    if (activity.listLoader != null) {

      if (ConversationActivity.isDebug()) {

        Log.v("ConversationActivity", " onScrollStateChanged invoked...scrollState = " + scrollState);

      }

      activity.listLoader.setListState(scrollState);

    }

    // if not scrolling cursors need to be reloaded
    if ((activity.pendingCount != scrollState) && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {

      activity.refreshOnUiThread();

    }

    // Must be stored after the check above, or the change into idle is never seen.
    activity.pendingCount = scrollState;

  }

}
