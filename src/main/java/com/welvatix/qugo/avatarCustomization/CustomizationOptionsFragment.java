/*
 * Shows the option panels for one customizable part of an avatar, chosen by the "SubCategoryID"
 * argument: a grid of items, a grid of colours, or a list whose header grid holds prints or
 * patterns. onCreateView inflates the views and reads the id. onActivityCreated then loads the
 * customizable and its saved selection from the host activity, which must implement
 * CustomizationOptionsInterface, and opens the first panel. setDisplayState is the one path that
 * switches panels: it sets the two footer buttons and rebuilds the matching adapter through
 * showPanel. Click listeners in another package reach the private state through the static
 * accessors, and choices go back to the activity through applyPattern, applyPrintItem and
 * selectCustomizable.
 */
package com.welvatix.qugo.avatarCustomization;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.oModelClient.Avatar;
import com.welvatix.qugo.oModelClient.AvatarHelper;
import com.welvatix.qugo.oModelClient.Color;
import com.welvatix.qugo.oModelClient.ColorSwatch;
import com.welvatix.qugo.oModelClient.Customizable;
import com.welvatix.qugo.oModelClient.CustomizableItem;
import com.welvatix.qugo.oModelClient.CustomizableItem.CUSTOMIZATION_TYPE;
import com.welvatix.qugo.oModelClient.CustomizedAvatar;
import com.welvatix.qugo.oModelClient.CustomizedItem;
import com.welvatix.qugo.oModelClient.Pattern;
import com.welvatix.qugo.oModelClient.PrintItem;
import com.welvatix.qugo.widget.GridViewWithHeaderAndFooter;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.AnimationMode;
import unnamed.ColorGridClickListener;
import unnamed.ColorSubGridClickListener;
import unnamed.CustomizationColorGridAdapter;
import unnamed.CustomizationItemsGridViewAdapter;
import unnamed.CustomizationOptionsInterface;
import unnamed.FeatureFlags;
import unnamed.FooterGridAdapter;
import unnamed.PatternAdapter;
import unnamed.PatternGridClickListener;
import unnamed.PrintItemAdapter;
import unnamed.SubCategoryClickListener;

public class CustomizationOptionsFragment extends Fragment implements View.OnClickListener{

    /**
     * Read once when the class loads; every Log call and stack-trace print in this class checks it
     * first.
     */
    private static final boolean loggingEnabled = FeatureFlags.isToggleE();

    //id of the customizable
    private int subCategoryId ;

    private ImageButton itemsButton = null;
    private TextView noItemText = null;
    private ImageButton colorButton = null;
    private View rootView = null;
    private CustomizationItemsGridViewAdapter itemAdapter = null;
    private CustomizationColorGridAdapter colorAdapter = null;
    private PrintItemAdapter printAdapter = null;
    private PatternAdapter patternAdapter = null;
    /**
     * Id of the chosen CustomizableItem, -1 when none. hasColorSelection, showColorsGrid and
     * showPatternGrid act only when it is not -1.
     */
    private int selectedItemId = -1;
    /**
     * Index into the customizable's colour swatch list, or -1 when unknown; findColorIndex gives
     * -1 when the saved RGB is not in the swatch.
     */
    private int selectedColorId = -1;
    /**
     * Adapter position of the last item clicked. showPrintGrid uses it as an index straight into
     * getCustItemList, so grid order has to match list order.
     */
    private int selectedPosition = -1;
    private PrintItem selectedPrintItem;
    /**
     * The current colour as an AnimationMode built from red, green and blue values; null when no
     * swatch entry or saved colour has been found.
     */
    private AnimationMode selectedColor = null;
    private Pattern selectedPattern;
    /**
     * Copied from the customizable. When true, the first item and the first colour start selected,
     * and tapping the selected cap or specs item again does not clear it.
     */
    private boolean isDefault = false;
    /**
     * True only for a default customizable with exactly one item; the fragment then hides the
     * items button and opens on the colour panel.
     */
    private boolean singleItem = false;
    /**
     * Weak, so the fragment does not keep the activity alive. It is set in onActivityCreated, and
     * the swatch lookups read it, so they cannot run earlier.
     */
    private WeakReference<CustomizationScreenActivity> activityRef;

    /**
     * Each listener holds this fragment and calls back through the static entry points below, such
     * as onCustomizationItemClicked.
     */
    private SubCategoryClickListener itemClickListener = new SubCategoryClickListener(
            this);
    private ColorGridClickListener colorClickListener = new ColorGridClickListener(this);
    private ColorSubGridClickListener printClickListener = new ColorSubGridClickListener(
            this);
    private PatternGridClickListener patternClickListener = new PatternGridClickListener(
            this);

    private GridView colorsGrid = null;
    private GridView itemsGrid = null;


    /**
     * This grid sits inside the header view of printPatternList, so prints and patterns scroll
     * together with the footer rows under them.
     */
    private GridViewWithHeaderAndFooter printPatternGrid = null;
    private ListView printPatternList = null;
    /**
     * The panel last shown, or -1 for none. setDisplayState ignores any request equal to it, so
     * resetting it to -1 makes the next request rebuild.
     */
    private int displayState = -1;
    /**
     * Null until loadCustomizable finds the matching id; it stays null when the activity has no
     * avatar yet.
     */
    private WeakReference<Customizable> customizable = null;
    private String avatarName = null;
    /**
     * True until the first pattern or print panel has restored the saved selection. After that, a
     * saved choice is restored only when the same item group is shown again.
     */
    private boolean firstPatternLoad = true;
    private boolean firstPrintLoad = true;

    /**
     * Set by loadCustomizable when the avatar already holds a saved choice for this category. For
     * cap or specs without one, the items panel shows the items button locked and hides the colour
     * button.
     */
    public boolean hasCustomizedItem = false;

    /**
     * Set once an item has been picked, so the colour button is on offer.
     */
    public boolean isColorGridView = false;

    /**
     * These static accessors let listener classes outside this package read and change the private
     * state; each takes the fragment as `outside`.
     */
    public static ImageButton getItemsButton(CustomizationOptionsFragment outside) { return outside.itemsButton; }
    public static boolean isLoggingEnabled() { return loggingEnabled; }

    /**
     * currentState becomes 1 only when setDisplayState(1) finds no colour selection and falls
     * through into the print case.
     */
    public static boolean isColorPaletteShown(CustomizationOptionsFragment outside) { return outside.currentState == 1; }

    public static PrintItemAdapter getPrintAdapter(CustomizationOptionsFragment outside) {
        return outside.printAdapter;
    }

    public static boolean checkNotCapOrSpecs(CustomizationOptionsFragment outside) { return outside.isNotCapOrSpecs(); }

    public static ImageButton getColorButton(CustomizationOptionsFragment outside) { return outside.colorButton; }

    public static int getSelectedColorId(CustomizationOptionsFragment outside) { return outside.selectedColorId; }
    /**
     * Returns the value just stored, so a caller can use it in the same expression.
     */
    public static int setSelectedColorId(CustomizationOptionsFragment outside, int colorId) {
        outside.selectedColorId = colorId;
        return outside.selectedColorId;
    }

    public static AnimationMode setSelectedColor(CustomizationOptionsFragment outside, AnimationMode selectedColor) {
        outside.selectedColor = selectedColor;
        return outside.selectedColor;
    }

    public static GridView getColorsGrid(CustomizationOptionsFragment outside) {
        return outside.colorsGrid;
    }

    /**
     * Returns null when the swatch or its list is missing, or when position is past its end.
     */
    public static AnimationMode getColorAt(CustomizationOptionsFragment outside, Customizable customizable, int position) {
        return outside.findColorAt(customizable, position);
    }

    /**
     * Entry point for the item grid listener; the work is done in handleCustomizationItemChanged.
     */
    public static void onCustomizationItemClicked(CustomizationOptionsFragment outside, int position, BaseAdapter itemsAdapter, int apply) {
        outside.handleCustomizationItemChanged(position, itemsAdapter, apply);
    }

    /**
     * Entry point for the print grid listener, which reuses handleItemClick.
     */
    public static void onPrintItemClicked(CustomizationOptionsFragment outside, int position, BaseAdapter itemsAdapter, int apply) {
        outside.handleItemClick(position, itemsAdapter, apply);
    }

    public static void onPatternClicked(CustomizationOptionsFragment outside, int position, BaseAdapter itemsAdapter, int apply) {
        outside.handlePatternClick(position, itemsAdapter, apply);
    }

    public static CustomizationItemsGridViewAdapter getItemAdapter(CustomizationOptionsFragment outside) {
        return outside.itemAdapter;
    }

    public static PatternAdapter getPatternAdapter(CustomizationOptionsFragment outside) {
        return outside.patternAdapter;
    }

    public static WeakReference<Customizable> getCustomizable(CustomizationOptionsFragment outside) {
        return outside.customizable;
    }

    public static Pattern getSelectedPattern(CustomizationOptionsFragment outside) {
        return outside.selectedPattern;
    }

    public static int getSelectedItemId(CustomizationOptionsFragment outside) {
        return outside.selectedItemId;
    }

    public static AnimationMode getSelectedColor(CustomizationOptionsFragment outside) {
        return outside.selectedColor;
    }

    // Panel states: 0 = items, 1 = colours, 2 = prints, 3 = patterns
    int currentState = 0;



    /**
     * Finds, among all customizables of the activity's chosen avatar, the one whose id equals
     * subCategoryId. It then fills in the selection fields: defaults first when isDefault, then
     * any saved CustomizedItem for this category. It returns early, leaving customizable null,
     * when the avatar is not ready, and throws a RuntimeException when no customizable has the id.
     */
    private void loadCustomizable(){
        CustomizationOptionsInterface sListener = null;
        try {
            // A failed cast is thrown again with the activity's name, so the crash shows which
            // activity lacks the interface.
            sListener = (CustomizationOptionsInterface)getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CustomizationOptionsInterface");
        }

        Avatar chosenAvatar = sListener.getChosenAvatar();
        if(chosenAvatar == null){
            if(loggingEnabled){
                Log.d("CustomizationOptionsFragment", "chosenAvatar == null tryAgain");
            }
            // A page restored before the activity has loaded its avatar: the pages are built
            // again once it has, so this one loads nothing.
            return;
        }
        avatarName = chosenAvatar.getName();
        List<Customizable> customizables = AvatarHelper.getAllCustomizablesFromAvatar(chosenAvatar);
        // Cleared before the search, so a reference left from an earlier load cannot hide a
        // missing id.
        customizable = null;
        for(int i = 0;i< customizables.size();i++){
            Customizable c = customizables.get(i);
            if(subCategoryId == c.getId()){
                customizable = new WeakReference<Customizable>(c);
                break;
            }
        }
        if(customizable == null){
            throw new RuntimeException("mCustomizableID:" + subCategoryId + " didnot find");
        }
        isDefault = customizable.get().getIsDefault();
        // For a default customizable, item id 0 and swatch index 0 start selected; selectedColor
        // stays null when the swatch is empty.
        if(isDefault){
            selectedItemId = 0;
            selectedColorId = 0;
            selectedColor = findColorAt(customizable.get(), selectedColorId);
        }
        CustomizedAvatar customizedAvatar = sListener.getCustomizedAvatar();
        if(customizedAvatar != null){
            List<CustomizedItem> outItems = customizedAvatar.getCustomizedItems();
            for(int i = 0; i < outItems.size(); i++){
                CustomizedItem item = outItems.get(i);
                // A saved choice overrides the defaults. Example: with a swatch of (255,0,0) and
                // (0,0,255), a saved colour of (0,0,255) gives selectedColorId 1, and a colour not
                // in the swatch gives -1.
                if(subCategoryId == item.getCustomizableCategoryId()){
                    selectedItemId = item.getSelectedCustomizedItemId();
                    selectedColor = new AnimationMode(item.getRed(), item.getGreen(), item.getBlue());
                    selectedPattern = item.getPattern();
                    selectedPrintItem = item.getPrintItem();
                    selectedColorId = findColorIndex(customizable.get(), selectedColor);
                    this.hasCustomizedItem = true;
                    break;
                }
            }
        }
        List<CustomizableItem> customizableItemList = customizable.get().getCustItemList();
        if ( customizableItemList != null ) {
            // One item in a default customizable leaves nothing to choose, so the items button is
            // hidden and onActivityCreated opens the colour panel.
            if( customizableItemList.size() == 1  && isDefault ) {
                itemsButton.setVisibility(View.GONE);
                singleItem=true;
            }else {
                singleItem=false;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A live reference from an earlier call is kept; a new one is made only when it is missing
        // or its activity has been collected.
        if(activityRef == null || activityRef.get() == null)
            activityRef =new WeakReference<CustomizationScreenActivity>((CustomizationScreenActivity)getActivity());
        FooterGridAdapter footerGridAdapter = new FooterGridAdapter(activityRef.get());
        printPatternList.setAdapter(footerGridAdapter);
        // Clicking any footer row returns to the items panel.
        printPatternList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Leaving the print panel hides the items button. currentState is reset here
                // because case 0 of setDisplayState never assigns it.
                if(currentState == 2){
                    itemsButton.setVisibility(View.GONE);
                }
                setDisplayState(0);
                currentState = 0;
            }

        });

        // Must come after activityRef is set, because the swatch lookups in loadCustomizable read
        // activityRef.
        loadCustomizable();
        // With no avatar yet, no panel is opened.
        if(customizable == null)
            return;
        if(singleItem)
            setDisplayState(1);
        else
            setDisplayState(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customizationOptionsItemsButton:
                // On prints or patterns this asks for the panel already showing, which
                // setDisplayState ignores unless a single-entry list reset displayState to -1.
                // Otherwise it returns to the items panel.
                if( currentState == 3 ||
                        currentState == 2 ){
                    setDisplayState(currentState);
                }else {
                    setDisplayState(0);
                }
                break;
            case R.id.customizationOptionsColorButton:
                setDisplayState(1);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.avatar_customization_options_fragment, null);
        // Bundle.getInt returns 0 when the key is absent, so the argument has to be supplied for
        // the right customizable to be found.
        subCategoryId = getArguments().getInt("SubCategoryID");
        itemsButton = (ImageButton) rootView.findViewById(R.id.customizationOptionsItemsButton);
        colorButton = (ImageButton) rootView.findViewById(R.id.customizationOptionsColorButton);
        noItemText = (TextView) rootView.findViewById(R.id.no_item_text);
        itemsButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        itemsGrid = (GridView) rootView.findViewById(R.id.customizationOptionsItemsGridView);
        colorsGrid = (GridView) rootView.findViewById(R.id.customizationOptionsColorsGridView);
        printPatternList = (ListView) rootView.findViewById(R.id.customizationOptionsPrintPatternListView);
        // The header is added here, before onActivityCreated calls setAdapter on the list; older
        // Android versions require addHeaderView to come before setAdapter.
        View headerView = inflater.inflate(R.layout.avatar_customization_print_pattern_gridview, null);
        printPatternGrid = (GridViewWithHeaderAndFooter) headerView.findViewById(R.id.customizationOptionsPrintPatternGridView);
        printPatternList.addHeaderView(headerView);
        return rootView;
    }


    /**
     * Handles a click on a print. It reads the PrintItem at position, highlights its id in
     * printAdapter, stores it, and has the activity apply it to the currently selected item.
     * Nothing happens when the adapter returns null or the id is negative.
     */
    private void handleItemClick(int position, BaseAdapter itemsAdapter, int apply) {
        if (loggingEnabled)
            Log.i("CustomizationOptionsFragment", "ItemsGridViewClickListener onItemClick: " + position);
        CustomizationOptionsInterface sListener = null;
        try {
            sListener = (CustomizationOptionsInterface)getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CustomizationOptionsInterface");
        }
        PrintItem customizableLocal = null;
        int selectedCustomizationId = -1;
        if(itemsAdapter.getItem(position) != null ){

            customizableLocal = (PrintItem)itemsAdapter.getItem(position);
            if(customizableLocal != null && customizableLocal != null)
                selectedCustomizationId = customizableLocal.get_id();

        }
        // Id 0 is valid; only negative ids or positions are ignored.
        if(selectedCustomizationId >= 0 && position >= 0){

            printAdapter.setSelectedId(selectedCustomizationId);
            printAdapter.notifyDataSetChanged();
            selectedPrintItem = customizableLocal;
            if (selectedPrintItem != null) {
                sListener.applyPrintItem(customizable.get(), selectedPrintItem, selectedItemId);
            }
        }
    }

    /**
     * Handles a click on a pattern. The print item is cleared first, so a pattern and a print are
     * never both held. The chosen pattern is applied together with the current item id and
     * selectedColor.
     */
    private void handlePatternClick(int position, BaseAdapter itemsAdapter, int apply) {
        selectedPrintItem = null;
        if (loggingEnabled)
            Log.i("CustomizationOptionsFragment", "ItemsGridViewClickListener onItemClick: " + position);
        CustomizationOptionsInterface sListener = null;
        try {
            sListener = (CustomizationOptionsInterface)getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CustomizationOptionsInterface");
        }
        // If the adapter returns null, selectedPattern stays null, and a later applyPattern from
        // the item grid passes that null on.
        selectedPattern = null;

        int selectedCustomizationId = -1;
        if(itemsAdapter.getItem(position) != null ){

            selectedPattern = (Pattern)itemsAdapter.getItem(position);
            if(selectedPattern != null && selectedPattern != null)
                selectedCustomizationId = selectedPattern.get_id();

        }
        if(selectedCustomizationId >= 0 && position >= 0){

            patternAdapter.setSelectedId(selectedCustomizationId);
            patternAdapter.notifyDataSetChanged();
            if(selectedPattern != null)
                sListener.applyPattern(customizable.get(), selectedPattern, selectedItemId, selectedColor, false);
        }
    }

    /**
     * Handles a click on the item grid. Tapping the item already selected in a non-default cap or
     * specs clears the selection and reports it through selectCustomizable. Any other valid tap
     * records the new item, fills in a colour if none is set, then opens the print or pattern
     * panel according to the item's type, or applies the item straight away.
     */
    private void handleCustomizationItemChanged(int position,
                                                BaseAdapter itemsAdapter, int apply) {
        if (loggingEnabled)
            Log.i("CustomizationOptionsFragment", "ItemsGridViewClickListener onItemClick: " + position);
        CustomizationOptionsInterface sListener = null;
        try {
            sListener = (CustomizationOptionsInterface)getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CustomizationOptionsInterface");
        }
        WeakReference<CustomizableItem> customizableLocal = null;
        int selectedCustomizationId = -1;
        if(itemsAdapter.getItem(position) != null ){

            // Entries in the item adapter are weak references to CustomizableItem, not the items
            // themselves.
            customizableLocal = (WeakReference<CustomizableItem>)itemsAdapter.getItem(position);
            if(customizableLocal != null && customizableLocal.get() != null)
                selectedCustomizationId = customizableLocal.get().getId();

        }
        if(selectedCustomizationId >= 0 && position >= 0){
            if(loggingEnabled)
                Log.i("CustomizationOptionsFragment", "ItemsGridViewClickListener before mSelectedItemCustomizationId: " + selectedItemId);

            // Example: a cap with item 4 selected and item 4 tapped again is cleared if
            // non-default and left unchanged if default. The same tap on any other customizable
            // goes to the else branch and applies item 4 again.
            if(selectedItemId == selectedCustomizationId && !isNotCapOrSpecs()){

                if(!isDefault){
                    if(loggingEnabled){
                        Log.e("CustomizationOptionsFragment", "handleCustomisationItemChanged mSelectedItemCustomizationId " + selectedItemId);
                        Log.e("CustomizationOptionsFragment", "handleCustomisationItemChanged selectedCustomizationId  " + selectedCustomizationId);
                    }
                    itemsButton.setVisibility(View.VISIBLE);
                    colorButton.setVisibility(View.GONE);
                    itemsButton.setSelected(true);
                    sListener.selectCustomizable(customizable.get());
                    selectedItemId = -1;
                    // The id is passed to setSelectedPosition, as on the other path; -1 removes
                    // the highlight.
                    itemAdapter.setSelectedPosition(selectedItemId);
                    itemAdapter.notifyDataSetChanged();
                }

            }else{
                selectedItemId = selectedCustomizationId;
                selectedPosition = position;

                itemAdapter.setSelectedPosition(selectedItemId);
                itemAdapter.notifyDataSetChanged();
                // With no colour picked yet, the customizable's default colour index is used, and
                // the colour adapter is updated if it has already been built.
                if(selectedColorId == -1){
                    selectedColorId = customizable.get().getDefaultColor();
                    if(colorAdapter != null)
                        colorAdapter.setSelectedPosition(selectedColorId);
                }
                //if print item is clicked we need to go to print items grid view
                if(customizableLocal != null){
                    // Items store their type as an int, so it is compared with the enum's ordinal.
                    if(customizableLocal.get().getType() == CUSTOMIZATION_TYPE.CUSTOMIZATION_TYPE_PRINT.ordinal()){
                        setDisplayState(2);
                    }else if(customizableLocal.get().getType() == CUSTOMIZATION_TYPE.CUSTOMIZATION_TYPE_PATTERN.ordinal()){
                        setDisplayState(3);
                        // When setDisplayState rebuilds the pattern panel, handlePatternClick has
                        // already replaced selectedPattern, so this call applies that pattern with
                        // the new item id.
                        if(customizableLocal != null && customizableLocal.get() != null)
                            sListener.applyPattern(customizable.get(), selectedPattern, selectedCustomizationId, selectedColor, false);
                    }else{
                        // Types other than print and pattern are applied at once, with the current
                        // pattern and colour and no change of panel.
                        sListener.applyPattern(customizable.get(), selectedPattern, selectedCustomizationId, selectedColor, false);
                    }
                }
                if(loggingEnabled)
                    Log.i("CustomizationOptionsFragment", "ItemsGridViewClickListener after mSelectedItemCustomizationId: " + selectedItemId);

            }
        }
    }

    /**
     * Linear search of the swatch for an exact RGB match; returns the first matching index, or -1
     * when no entry matches.
     */
    private int findColorIndex(Customizable customizable, AnimationMode selectedColor) {
        List<Color> colorList = customizable.getColorSwatch(activityRef.get()).getColorList();
        for(int i=0;i<colorList.size();i++){

            Color color = colorList.get(i);
            int red = color.getR();
            int green = color.getG();
            int blue = color.getB();
            if(red == selectedColor.red && green == selectedColor.green && blue == selectedColor.blue){
                return i;
            }
        }
        return -1;
    }

    /**
     * Turns a swatch index back into an RGB colour; the position must be non-negative.
     */
    private AnimationMode findColorAt(Customizable customizable, int position){
        ColorSwatch colorSwatch = customizable.getColorSwatch(activityRef.get());
        if(colorSwatch != null){
            List<Color> colorList = colorSwatch.getColorList();
            if(colorList != null  && colorList.size() > position){
                Color color = colorList.get(position);
                return new AnimationMode(color.getR(), color.getG(), color.getB());
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "CustomizationOptionsFragment:"+getArguments().getString("SubCategoryID");
    }

    /**
     * True only when an item is selected and its swatch has at least one colour; this decides
     * whether case 1 of setDisplayState shows colours or falls through.
     */
    private boolean hasColorSelection(){
        if(selectedItemId == -1)
            return false;
        ColorSwatch colorSwatch = customizable.get().getColorSwatch(activityRef.get());
        if(colorSwatch != null){
            if(colorSwatch.getColorList().size() != 0){
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the selected item in the item list by id and builds a PatternAdapter for it. With
     * zero patterns only the empty-list text is shown. With one, that pattern is applied directly
     * and the panel is not shown. With more, the saved pattern or the first one is applied and the
     * list is shown.
     */
    private void showPatternGrid(){
        List<CustomizableItem> patternGroupList;
        if(selectedItemId != -1){
            patternGroupList = this.customizable.get().getCustItemList();
            int i = 0;
            for(;i<patternGroupList.size();i++){
                if(patternGroupList.get(i).getId() == selectedItemId){
                    break;
                }
            }
            CustomizableItem customizableItem = patternGroupList.get(i);
            patternAdapter = new PatternAdapter(customizableItem, activityRef.get(),avatarName );
            if(patternAdapter.getCount() == 0){
                printPatternList.setVisibility(View.GONE);
                itemsGrid.setVisibility(View.GONE);
                colorsGrid.setVisibility(View.GONE);
                noItemText.setVisibility(View.VISIBLE);
            }else if(patternAdapter.getCount() == 1){
                handlePatternClick(0, patternAdapter, 3);
                // With a single pattern the state is reset, so displayState -1 lets the next
                // request rebuild any panel, including this one.
                currentState = 0;
                displayState = -1;
            }else{

                // The saved pattern is restored on the first load, or when the same item group is
                // shown again; after a change of group the first pattern is used. findPatternIndex
                // falls back to 0.
                if(selectedPattern != null && customizableItem != null && (firstPatternLoad || (selectedPattern != null && lastPatternItem.getId() == customizableItem.getId()))){
                    firstPatternLoad = false;
                    handlePatternClick(findPatternIndex(selectedPattern.get_id(), customizableItem), patternAdapter, 3);
                }else{
                    handlePatternClick(0, patternAdapter, 3);
                }
                printPatternGrid.setAdapter(patternAdapter);
                noItemText.setVisibility(View.GONE);
                colorsGrid.setVisibility(View.GONE);
                itemsGrid.setVisibility(View.GONE);
                printPatternList.setVisibility(View.VISIBLE);
                printPatternGrid.setOnItemClickListener(patternClickListener);
            }
            // Kept so the next showing can tell whether the same group is being reopened.
            lastPatternItem = customizableItem;
        }
    }

    CustomizableItem lastPatternItem = null;
    CustomizableItem lastPrintItem = null;
    /**
     * Index of the pattern with this id in the group's list, skipping null entries; 0 when no
     * match, so the first pattern is chosen. Example: for [p7, null, p9] and id 9 the result is 2.
     */
    private int findPatternIndex(int patternId, CustomizableItem patternGroup ) {

        for(int i = 0;i<patternGroup.getPatternList().size();i++){
            Pattern pattern = patternGroup.getPatternList().get(i);
            if(pattern == null)
                continue;
            if(pattern.get_id() == patternId)
                return i;
        }
        return 0;
    }

    /**
     * Same search over the print list, with the same fallback to index 0.
     */
    private int findPrintItemIndex(int printItemId, CustomizableItem patternGroup ) {

        for(int i = 0;i<patternGroup.getPrintItemList().size();i++){
            PrintItem pattern = patternGroup.getPrintItemList().get(i);
            if(pattern == null)
                continue;
            if(pattern.get_id() == printItemId)
                return i;
        }
        return 0;
    }


    /**
     * Works like showPatternGrid, but picks the item by selectedPosition rather than by id, and
     * clicks go through handleItemClick.
     */
    private void showPrintGrid(){
        if(selectedPosition != -1){
            CustomizableItem customizableItem = customizable.get().getCustItemList().get(selectedPosition);
            printAdapter = new PrintItemAdapter(customizableItem, activityRef.get(), avatarName);
            if(printAdapter.getCount() == 0){
                printPatternList.setVisibility(View.GONE);
                itemsGrid.setVisibility(View.GONE);
                colorsGrid.setVisibility(View.GONE);
                noItemText.setVisibility(View.VISIBLE);

            }else if(printAdapter.getCount() == 1){
                handleItemClick(0, printAdapter, 2);
                currentState = 0;
                displayState = -1;
            }else{

                // The same restore rule as patterns: the saved print is restored on the first load
                // or when the same item group is shown again, otherwise the first print is used.
                if(selectedPrintItem != null && customizableItem != null && (firstPrintLoad || (lastPrintItem != null && lastPrintItem.getId() == customizableItem.getId()))){
                    firstPrintLoad = false;
                    handleItemClick(findPrintItemIndex(selectedPrintItem.get_id(), customizableItem), printAdapter, 2);
                }else{
                    handleItemClick(0, printAdapter, 2);
                }
                printPatternGrid.setAdapter(printAdapter);
                noItemText.setVisibility(View.GONE);
                colorsGrid.setVisibility(View.GONE);
                itemsGrid.setVisibility(View.GONE);
                printPatternList.setVisibility(View.VISIBLE);
                printPatternGrid.setOnItemClickListener(printClickListener);
            }
            lastPrintItem = customizableItem;
        }
    }

    /**
     * Builds the colour grid only when an item is selected, and passes selectedColorId so the
     * current colour is highlighted.
     */
    private void showColorsGrid(){
        if(selectedItemId != -1){
            colorAdapter = new CustomizationColorGridAdapter(
                    customizable.get(), selectedColorId, getActivity());
            itemsGrid.setVisibility(View.GONE);
            colorsGrid.setAdapter(colorAdapter);
            noItemText.setVisibility(View.GONE);
            colorsGrid.setVisibility(View.VISIBLE);
            colorsGrid.setOnItemClickListener(colorClickListener);
            printPatternList.setVisibility(View.GONE);
        }
    }

    /**
     * True when there is no customizable, or when its name, compared ignoring case, is neither
     * "cap" nor "specs"; only those two can be deselected by a second tap.
     */
    private boolean isNotCapOrSpecs() {
        return customizable == null || customizable.get() == null
                || !(customizable.get().getName().equalsIgnoreCase("cap") ||
                customizable.get().getName().equalsIgnoreCase("specs"));
    }

    private void showItemsGrid() {
        CustomizationOptionsInterface sListener = null;
        try {
            sListener = (CustomizationOptionsInterface)getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CustomizationOptionsInterface");
        }
        // Like loadCustomizable, this allows getCustomizedAvatar() to return null. The
        // selection is re-read from the avatar on every showing.
        CustomizedAvatar customizedAvatar = sListener.getCustomizedAvatar();
        // selectedItemId becomes -1 when the avatar has no saved choice for this customizable, so
        // the grid starts with nothing highlighted.
        CustomizedItem customizedItem = customizedAvatar == null ? null : customizedAvatar.getcustomizedItemForCustomizable(customizable.get().getId());
        if(customizedItem != null){
            selectedItemId = customizedItem.getSelectedCustomizedItemId();
        }else
        {
            selectedItemId = -1;
        }
        itemAdapter = new CustomizationItemsGridViewAdapter(customizable.get(), selectedItemId, isDefault, activityRef.get(), avatarName);
        if(itemAdapter.getCount() == 0){
            itemsGrid.setVisibility(View.GONE);
            colorsGrid.setVisibility(View.GONE);
            noItemText.setVisibility(View.VISIBLE);
        }else{
            itemsGrid.setAdapter(itemAdapter);
            noItemText.setVisibility(View.GONE);
            // Scrolls the grid to the highlighted item when one exists.
            if(itemAdapter.getSelectedPosition() != -1)
                itemsGrid.setSelection(itemAdapter.getSelectedPosition());
            colorsGrid.setVisibility(View.GONE);
            itemsGrid.setVisibility(View.VISIBLE);
            itemsGrid.setOnItemClickListener(itemClickListener);
            printPatternList.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the two footer buttons for the requested panel and then shows that panel. A request
     * equal to displayState is ignored. Each of the values 0 to 3 sets applyState, so each reaches
     * showPanel; any other value only resets the items button.
     */
    private void setDisplayState(int activeFooter) {
        boolean applyState = false;
        if (displayState != activeFooter) {
            // The items button is reset before the switch, so each case starts from the same
            // button state.
            itemsButton.setSelected(false);
            itemsButton.setClickable(true);

            if(loggingEnabled){
                Log.e("CustomizationOptionsFragment", "setDisplayState outside getCurrentCustomizedAvatar mPrintItem " + selectedPrintItem);
                Log.e("CustomizationOptionsFragment", "setDisplayState outside getCurrentCustomizedAvatar mPatternItem " + selectedPattern);
            }

            switch (activeFooter) {
                case 0:
                    itemsButton.setVisibility(View.GONE);
                    colorButton.setVisibility(View.VISIBLE);
                    if (isNotCapOrSpecs()) {
                    } else if (!hasCustomizedItem) {
                        itemsButton.setVisibility(View.VISIBLE);
                        colorButton.setVisibility(View.GONE);
                        itemsButton.setSelected(true);
                        itemsButton.setClickable(false);
                        applyState = true;
                    }
                    // The selection is read again from the avatar before the colour button state
                    // is chosen, since the activity may have changed it.
                    loadSelectionFromAvatar();
                    if (loggingEnabled) {
                        Log.e("CustomizationOptionsFragment", "setDisplayState getCurrentCustomizedAvatar mPrintItem " + selectedPrintItem);
                        Log.e("CustomizationOptionsFragment", "setDisplayState getCurrentCustomizedAvatar mPatternItem " + selectedPattern);
                    }
                    // While a print is chosen, or currentState is still 2, the colour button is
                    // shown selected and cannot be clicked.
                    if((currentState == 2 ||
                            selectedPrintItem != null)){
                        colorButton.setSelected(true);
                        colorButton.setClickable(false);
                    }else{
                        colorButton.setSelected(false);
                        colorButton.setClickable(true);
                    }
                    applyState = true;
                    break;
                case 1:
                    if (hasColorSelection()) {
                        itemsButton.setVisibility(View.VISIBLE);
                        colorButton.setVisibility(View.GONE);

                        // Skin keeps the colour button visible and selected instead of showing the
                        // items button.
                        if (customizable != null && customizable.get().getName() != null && customizable.get().getName().equalsIgnoreCase("skin")) {
                            itemsButton.setVisibility(View.GONE);
                            colorButton.setVisibility(View.VISIBLE);
                            colorButton.setSelected(true);
                        }
                        applyState = true;
                        break;
                    }
                    // without a colour selection this falls through to the print state
                case 2:
                    // Reached for prints and from case 1 without a colour selection, so
                    // currentState becomes 2 or 1 here.
                    currentState = activeFooter;
                    itemsButton.setVisibility(View.VISIBLE);
                    itemsButton.setSelected(true);
                    itemsButton.setClickable(false);
                    colorButton.setVisibility(View.INVISIBLE);
                    applyState = true;
                    break;
                case 3:
                    // The pattern panel leaves the items button as reset above and makes the
                    // colour button usable.
                    colorButton.setSelected(false);
                    colorButton.setClickable(true);
                    currentState = activeFooter;
                    colorButton.setVisibility(View.VISIBLE);
                    applyState = true;
                    break;
            }
            if (applyState) {
                // displayState is set before showPanel, which may set it back to -1 for a
                // single-entry print or pattern list.
                displayState = activeFooter;
                showPanel(activeFooter);
            }
        }
    }

    /**
     * Dispatches panel numbers 0 to 3 to their builders; any other number shows nothing.
     */
    private void showPanel(int activeFooter) {
        if (activeFooter == 0) {
            showItemsGrid();
        } else if (activeFooter == 1) {
            showColorsGrid();
        } else if (activeFooter == 2) {
            showPrintGrid();
        } else if (activeFooter == 3) {
            showPatternGrid();
        }
    }


    /**
     * Reads the saved choice for subCategoryId from the activity's customized avatar. For print
     * items selectedColor stays as it was, and selectedColorId is recomputed from whatever colour
     * is kept. Unlike loadCustomizable, it does not set hasCustomizedItem.
     */
    public void loadSelectionFromAvatar() {
        CustomizationOptionsInterface sListener = null;
        try{
            sListener = (CustomizationOptionsInterface)getActivity();
        } catch (ClassCastException e) {
            // Unlike the other methods here, a failed cast is only logged, not thrown again.
            if(loggingEnabled)
                e.printStackTrace();
        }
        CustomizedAvatar customizedAvatar = sListener.getCustomizedAvatar();
        if (customizedAvatar != null) {
            List<CustomizedItem> outItems = customizedAvatar.getCustomizedItems();
            for (int i = 0; i < outItems.size(); i++) {
                CustomizedItem item = outItems.get(i);
                if (subCategoryId == item.getCustomizableCategoryId()) {
                    selectedItemId = item.getSelectedCustomizedItemId();
                    if(item.getType() != CUSTOMIZATION_TYPE.CUSTOMIZATION_TYPE_PRINT.ordinal()){
                        selectedColor = new AnimationMode(item.getRed(), item.getGreen(),item.getBlue());
                    }

                    selectedPattern = item.getPattern();
                    selectedPrintItem = item.getPrintItem();
                    selectedColorId = findColorIndex(customizable.get(), selectedColor);
                    break;
                }
            }
        }
    }

}
