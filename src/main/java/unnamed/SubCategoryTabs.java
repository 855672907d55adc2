/*
 * Builds a sub-category screen for the feature or style category: a ViewPager of customization
 * options kept in step with a scrollable row of tabs, one tab per Customizable from the pager
 * adapter. The constructor inflates the layout, then runs setupPager and then setupTabs; the order
 * matters because setupPager fills the label map that setupTabs reads. Swiping pages selects and
 * centers the matching tab, and choosing a tab moves the pager to the same index.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.avatarCustomization.CustomizationScreenActivity;
import com.welvatix.qugo.oModelClient.Customizable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class SubCategoryTabs implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener, TabHost.TabContentFactory {
    private static final boolean debug = FeatureFlags.isCustomizationLogEnabled();

    private WeakReference<CustomizationScreenActivity> activityRef;
    private ViewGroup rootView = null;
    private String categoryName;

    CustomizationOptionsPagerAdapter pagerAdapter = null;
    TabHost tabHost = null;
    HorizontalScrollView tabScroll = null;
    ViewPager viewPager = null;
    HashMap<String, Integer> labelIds = null;

    public SubCategoryTabs(CustomizationScreenActivity activity, String category) {
	if (debug) {
	    Log.i("SubCategory", "SubCategory: " + category);
	}
	this.categoryName = category;
	this.activityRef = new WeakReference<CustomizationScreenActivity>(activity);
	if (categoryName == "feature") {
	    rootView = (ViewGroup) activityRef.get().getLayoutInflater()
		    .inflate(R.layout.avatar_customization_sub_category_feature, null, false);
	} else if (categoryName == "style") {
	    rootView = (ViewGroup) activityRef.get().getLayoutInflater()
		    .inflate(R.layout.avatar_customization_sub_category_style, null, false);
	}
	// Created before setupPager, which attaches it, and setupTabs, which reads its customizables.
	pagerAdapter = new CustomizationOptionsPagerAdapter(category, activity);
	setupPager();
	setupTabs();
    }

    /**
     * Lowercases the name before lookup, so "Hair" finds the "hair" entry; buildLabelMap must have
     * run first.
     */
    private int getLabelResource(String labelName) {
	return labelIds.get(labelName.toLowerCase()).intValue();
    }

    private void setupPager() {
	if (categoryName == "feature") {
	    viewPager = (ViewPager) rootView.findViewById(R.id.viewPagerFeature);
	} else if (categoryName == "style") {
	    viewPager = (ViewPager) rootView.findViewById(R.id.viewPagerStyle);
	}
	viewPager.setAdapter(pagerAdapter);
	viewPager.setOnPageChangeListener(this);
	buildLabelMap();
        if (debug) {
            Log.i("SubCategory", "mViewPager:" + viewPager);
            Log.i("SubCategory", "mViewPager Adapter:" + viewPager.getAdapter());
        }
    }

    private void setupTabs() {
	tabScroll = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView);
	tabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
	// TabHost found by id needs setup() before tabs can be added.
	tabHost.setup();
	tabHost.setOnTabChangedListener(this);

	ArrayList<WeakReference<Customizable>> customizableItems = pagerAdapter.getCustomizables();

	for (int i = 0; i < customizableItems.size(); i ++) {
	    WeakReference<Customizable> c = customizableItems.get(i);
	    if (debug) {
		Log.i("SubCategory", "creating tabs mCategroryName:" + categoryName + " tag:" + c.get().getName());
	    }
	    RelativeLayout tabWidget = (RelativeLayout) this.activityRef.get().getLayoutInflater()
		    .inflate(R.layout.customization_subcategory, null);
	    TextView tabLabel = (TextView) tabWidget.findViewById(R.id.customization_sub_category);
	    tabLabel.setText(getLabelResource(c.get().getName()));

	    // Each tab's tag is the customizable's name; setContent(this) makes createTabContent
	    // supply its body.
	    tabHost.addTab(tabHost.newTabSpec(c.get().getName()).setIndicator(tabWidget).setContent(this));
	}
    }

    /**
     * The map is created once; repeated calls overwrite the same eight lowercase keys that
     * getLabelResource expects.
     */
    private void buildLabelMap() {
	if (labelIds == null) {
	    labelIds = new HashMap<String, Integer>();
	}
	labelIds.put("hair", R.string.hair);
	labelIds.put("skin", R.string.skin);
	labelIds.put("top", R.string.tops);
	labelIds.put("bottom", R.string.bottoms);
	labelIds.put("specs", R.string.specs);
	labelIds.put("scarve", R.string.scarve);
	labelIds.put("cap", R.string.cap);
	labelIds.put("shoe", R.string.shoe);
    }

    public View getRootView() {
	return rootView;
    }

    /**
     * Only the pager is refreshed; the tabs are not rebuilt.
     */
    public void refreshPages() {
	pagerAdapter.notifyDataSetChanged();
    }

    /**
     * TabContentFactory methods
     */
    @Override
    public View createTabContent(String tag) {
	// A zero-size placeholder, since the pager shows the real content.
	View v = new View(this.activityRef.get());
	v.setMinimumWidth(0);
	v.setMinimumHeight(0);
	return v;
    }

    /**
     * OnPageChangeListener methods
     */
    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	// Centers the tab for the page: scrolledX is the tab's left minus half the leftover strip
	// width. Example: strip 400 wide, tab at left 600 and 100 wide gives 600 - 150 = 450, showing
	// 450 to 850 with the tab in the middle.
	View tab = tabHost.getTabWidget().getChildAt(position);
	if (tab != null) {
	    int width = tabScroll.getWidth();
	    int scrolledX = tab.getLeft() - (width - tab.getWidth()) / 2;
	    tabScroll.scrollTo(scrolledX, 0);
	} else {
	    tabScroll.scrollBy(positionOffsetPixels, 0);
	}
    }

    @Override
    public void onPageSelected(int position) {
	// Selecting the tab fires onTabChanged, which moves the pager to the page already shown.
	tabHost.setCurrentTab(position);
    }

    /**
     * OnTabChangeListener methods
     */
    @Override
    public void onTabChanged(String tabId) {
	int position = tabHost.getCurrentTab();
	viewPager.setCurrentItem(position);
    }
}
