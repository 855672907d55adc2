/*
 * Builds and drives the keypad's tab host of animation pages. The constructor turns the callback's
 * recent animation items into QugoAnimation entries, reloads the page helper and inflates the tab
 * host layout. setupViewPager must then wire the pager, its adapter and the tab strip, and
 * register this object as the page listener. Scroll events are forwarded to the tab strip's own
 * listener. Selecting a page titled as a download page opens the animation store, unless the
 * selection came right after a drag that turned into settling.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.contract.QugoAnimationPacksConfigContract;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.downloadablecontent.DownloadableAnimActivity;
import com.welvatix.qugo.widget.PagerSlidingTabStrip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KeypadTabHost implements OnPageChangeListener {

	LinearLayout tabHostView = null;

	ConversationAnimationListHelper animationConfigHelper = new ConversationAnimationListHelper(
			this);

	Toast toast = null;

	/**
	 * The synchronized wrapper serializes access to the map, and LinkedHashMap keeps packs in
	 * insertion order.
	 */
	Map<String, List<QugoAnimation>> animationsByPack = Collections
			.synchronizedMap(new LinkedHashMap<String, List<QugoAnimation>>());
	ArrayList<QugoAnimation> recentAnimations = new ArrayList<QugoAnimation>();
	ViewPager viewPager;
	private ConversationKeypadPagerAdapter pagerAdapter = null;
	final WeakReference<Activity> activityRef;
	/**
	 * Previous pager scroll state, compared in onPageScrollStateChanged to spot a drag turning
	 * into a settle.
	 */
	int lastPageState;
	private PagerSlidingTabStrip tabStrip;

	boolean debugLog = FeatureFlags.isKeypadLogEnabled();
	String TAG = "ConversationKeypadTabHost";
	private int animationConfigState;
	KeypadCallbacks keypadConfig = null;

	/**
	 * Cleared by a drag that turns into a settle, so the next page selection does not open the
	 * store; onPageSelected re-arms it.
	 */
	boolean allowAutoDownload = true;
	/**
	 * Static, so all instances share one value, and each constructor call replaces it.
	 */
	static AvatarCustomizer sharedConfig = null;

	public KeypadTabHost(Activity activity, AvatarCustomizer config,
			KeypadCallbacks keypadConfig) {
		activityRef = new WeakReference<Activity>(activity);
		this.sharedConfig = config;
		this.keypadConfig = keypadConfig;
		// The pager and tab strip are not wired here; setupViewPager does that, and until then
		// tabStrip is null.
		initTabHost(keypadConfig);

	}

	/**
	 * Needs the activity to still be alive, because the weak reference supplies the Resources.
	 */
	String getStringRes(int resid) {
		Context context = getActivityContext();
		return context.getResources().getString(resid);
	}

	private void initTabHost(KeypadCallbacks list) {
		if (debugLog) {
			Log.d(TAG, " init ");
		}
		prepareRecentAnimations(list.getAnimations());
		animationConfigHelper.reloadAnimations();
		LayoutInflater inflater = null;
		inflater = (LayoutInflater) getActivityContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		tabHostView = (LinearLayout) inflater.inflate(
				R.layout.conversation_keypad_tabhost, null);
	}

	private Context getActivityContext() {
		return activityRef.get();
	}

	/**
	 * Notifies the keypad callbacks first, then starts DownloadableAnimActivity. The
	 * AnimationConfigUpdate extra is true only when the helper's page count equals the
	 * UPDATE_AVAILABLE ordinal.
	 */
	private void openDownloadableAnimations() {

		this.keypadConfig.openStore();

		Intent animStore = new Intent(activityRef.get(),
				DownloadableAnimActivity.class);
		if (this.animationConfigHelper.getPageCount() == QugoAnimationPacksConfigContract.ANIMANTION_CONFIG_STATES.UPDATE_AVAILABLE
				.ordinal()) {
			animStore.putExtra("AnimationConfigUpdate", true);
		} else {
			animStore.putExtra("AnimationConfigUpdate", false);
		}
		activityRef.get().startActivity(animStore);
	}

	/**
	 * Removes the view from any current parent so the caller can add it to another container,
	 * since a view may have only one parent.
	 */
	public View detachTabHostView() {
		View outview = tabHostView;
		ViewGroup vg = (ViewGroup) outview.getParent();
		if (vg != null) {
			vg.removeView(outview);
		}

		return outview;
	}

	public void setTabState(int tabState) {
		this.animationConfigState = tabState;

		// Only UPDATE_AVAILABLE refreshes the tab strip, and only after setupViewPager has created
		// it; other states are just stored.
		if (tabState == QugoAnimationPacksConfigContract.ANIMANTION_CONFIG_STATES.UPDATE_AVAILABLE
				.ordinal()) {
			if (tabStrip != null)
				tabStrip.notifyDataSetChanged();
		}

	}

	public void prepareRecentAnimations(List<ConversationAnimationItem> animpackMap) {

		if (debugLog) {
			if (animpackMap != null) {
				Log.d(TAG, "prepareListWithHistoryAnime animpackMap Size = "
						+ animpackMap.size());
			}
		}
		// A null list leaves the current recent animations untouched; otherwise the list is
		// emptied and rebuilt.
		if (animpackMap != null) {
			if (debugLog) {
				Log.d(TAG, "prepareListWithHistoryAnime animpackMap Size = "
						+ animpackMap.size());
			}
			if (recentAnimations == null) {
				recentAnimations = new ArrayList<QugoAnimation>();
			} else {
				recentAnimations.clear();
			}

			// Each entry keeps only the pack id and animation id of its item.
			for (ConversationAnimationItem anime : animpackMap) {
				QugoAnimation recent_animalist = new QugoAnimation();

				recent_animalist.set_pack_id(anime.getPackId());
				recent_animalist.set_animation_id(anime.getAnimationId());

				recentAnimations.add(recent_animalist);

				if (debugLog) {
					Log.d(TAG, "RecentAnimList" + recent_animalist + "Size = "
							+ recentAnimations.size());
				}
			}

			if (debugLog) {
				for (QugoAnimation anim : recentAnimations) {
					Log.d(TAG, "QugoAnimation - anim\t"
							+ anim.get_animation_id() + "pack"
							+ anim.get_pack_id());

				}
			}
		}
	}

	protected void setupViewPager(KeypadCallbacks keypadConfig) {
		viewPager = (ViewPager) tabHostView.findViewById(R.id.realtabcontent);

		tabStrip = (PagerSlidingTabStrip) tabHostView.findViewById(R.id.tabs);
		// The pager adapter is created and set only once, so later calls just rebind the tab strip
		// and this listener.
		if (pagerAdapter == null) {
			pagerAdapter = new ConversationKeypadPagerAdapter(
					activityRef.get(), tabStrip, animationConfigHelper,
					keypadConfig);
			viewPager.setAdapter(pagerAdapter);
		}
		tabStrip.setViewPager(viewPager);

		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The tab strip gets each callback first, because this object replaces it as the pager's
		// listener.
		tabStrip.getPagerListner().onPageScrollStateChanged(state);

		if (lastPageState == ViewPager.SCROLL_STATE_DRAGGING
				&& state == ViewPager.SCROLL_STATE_SETTLING)
			allowAutoDownload = false;
		this.lastPageState = state;

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

		tabStrip.getPagerListner().onPageScrolled(position, positionOffset,
				positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		// Selecting page 0 refreshes the pager adapter every time.
		if (position == 0) {
			pagerAdapter.notifyDataSetChanged();
		}
		String downloadTitle = getStringRes(R.string.download_title);
		String donwloadUpdateAvailTitle = getStringRes(R.string.download_title_update_avlbl);

		// Opens the store when the selected page's title matches either download title and the
		// flag is still set; the flag is then re-armed for the next selection.
		if ((pagerAdapter.getPageTitle(position).equals(downloadTitle) || pagerAdapter
				.getPageTitle(position).equals(donwloadUpdateAvailTitle))
				&& allowAutoDownload)
			openDownloadableAnimations();

		allowAutoDownload = true;
	}

}
