/*
 * Supplies the grid of customizable items shown on the avatar customization screen and loads each
 * thumbnail from a file on disk. The constructor takes a snapshot of the item list once. For a
 * customizable named "cap", it keeps only the caps that a hard-coded hair-to-cap table allows for
 * the hair the activity currently reports; for any other customizable it takes every item. Items
 * are held through weak references, and the selection is kept as an index into that list, which
 * setSelectedPosition derives from an item id. getView reuses cells via CustomizationItemHolder
 * tags, highlights the selected cell and shows its remove button unless that button is hidden.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.avatarCustomization.CustomizationScreenActivity;
import com.welvatix.qugo.oModelClient.Customizable;
import com.welvatix.qugo.oModelClient.CustomizableItem;
import com.welvatix.qugo.oModelClient.CustomizedItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class CustomizationItemsGridViewAdapter extends BaseAdapter {

	/**
	 * Built once by loadItems; grid positions index this list.
	 */
	ArrayList<WeakReference<CustomizableItem>> items = new ArrayList<WeakReference<CustomizableItem>>();

	private WeakReference<Customizable> customizableRef;
	private WeakReference<CustomizationScreenActivity> activityRef;

	/**
	 * Read once when the class loads.
	 */
	private static final boolean debugLogging = FeatureFlags.isErrorLoggingEnabled();
	
	/**
	 * Index into items, not an item id; -1 means nothing is highlighted.
	 */
	private int selectedPosition = -1;
	private boolean hideRemoveButton=false;
	private String assetSubdir = null;
	/**
	 * Maps a hair name to its compatible cap names; filled by initCompatibilityMap on each
	 * filterCompatibleItems call.
	 */
	private HashMap <String, List<String>> compatibleCaps = null;
	
	public CustomizationItemsGridViewAdapter(Customizable customizable, int customized_avatar_category, boolean hideRemoveButton, CustomizationScreenActivity act, String subDir) {
		super();
		customizableRef = new WeakReference<Customizable>(customizable);
		activityRef = new WeakReference<CustomizationScreenActivity>(act);
		// loadItems reads activityRef through filterCompatibleItems, so the references must be
		// assigned before it runs. hideRemoveButton and assetSubdir are used only later, by
		// getView.
		loadItems(customized_avatar_category);
		this.hideRemoveButton = hideRemoveButton;
		assetSubdir = subDir;
	}

	/**
	 * Returns the caps whose names appear in the compatibility list for the hair the activity
	 * reports, kept in the customizable's own order. A null hair, a hair name with no key, or an
	 * empty list all yield an empty list. Matching compares whole names and ignores case, so for
	 * Yuko_Hair_11 only an item named Yuko_Cap_2, in any case, survives; Yuko_Cap_2_Opt1 does not.
	 */
	private List<CustomizableItem> filterCompatibleItems(Customizable customizable)
	{
		List<CustomizableItem> filteredItemList = new ArrayList<CustomizableItem>();
		initCompatibilityMap();
		CustomizationOptionsInterface opsInterface=null;
		try{
			// The activity itself supplies the current hair through CustomizationOptionsInterface.
			opsInterface = activityRef.get();
		}
		catch(ClassCastException ex)
		{
			throw new ClassCastException(
					activityRef.get().toString()
					+ " must implement CustomizationOptionsInterface");
		}
		CustomizedItem hair = opsInterface.getCustomizedItem();
		if(hair != null){
			// The lookup needs the exact hair name because HashMap keys are case-sensitive, unlike
			// the cap comparison below.
			List<String> compatibleIds = compatibleCaps.get(hair.getName());
			List<CustomizableItem> capItemList = customizable.getCustItemList();
			if(compatibleIds != null && compatibleIds.size() != 0) {
				for(CustomizableItem item : capItemList) {
					String tempStr = item.getName();
					boolean isCompatible = false;
					for(String str:compatibleIds) {
						if(tempStr.equalsIgnoreCase(str)){
							isCompatible = true;
							break;
						}
					}
					
					if(isCompatible) {
						filteredItemList.add(item);
					}
				}
			}
			else{
				// Only the missing-or-empty-list case logs; a null hair returns the empty list
				// silently.
				if(debugLogging) {
					Log.e("CustomizationItemsGridViewAdapter", "Hair :" + hair.getName() + " has no suitable cap");
				}
			}
		}
		return filteredItemList;
		
	}

	/**
	 * Creates the map only once but puts every entry again on each call. Each put replaces the
	 * list already stored under that key, so repeated calls leave the same contents. A hair name
	 * with no entry here, such as Yuko_Hair_13, gets no caps.
	 */
	private void initCompatibilityMap() {
		if(compatibleCaps == null) {
			compatibleCaps = new HashMap<String, List<String>>();
		}
		
		List<String> tmpList=null;
		
		tmpList = new ArrayList<String>();
		tmpList.add("Yuko_Cap_1");
		tmpList.add("Yuko_Cap_2");
		tmpList.add("Yuko_Cap_3");
		tmpList.add("Yuko_Cap_4");
		tmpList.add("Yuko_Cap_7");
		tmpList.add("Yuko_Cap_11");
		tmpList.add("Yuko_Cap_13");
		tmpList.add("Yuko_Cap_15");
		compatibleCaps.put("Yuko_Hair_1", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Yuko_Cap_1");
		tmpList.add("Yuko_Cap_2");
		tmpList.add("Yuko_Cap_3");
		tmpList.add("Yuko_Cap_4");
		tmpList.add("Yuko_Cap_7");
		tmpList.add("Yuko_Cap_11");
		tmpList.add("Yuko_Cap_13");
		tmpList.add("Yuko_Cap_15");
		compatibleCaps.put("Yuko_Hair_2", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Yuko_Cap_1_Opt1");
		tmpList.add("Yuko_Cap_2");
		tmpList.add("Yuko_Cap_4");
		tmpList.add("Yuko_Cap_7_Opt2");
		tmpList.add("Yuko_Cap_15");
		compatibleCaps.put("Yuko_Hair_3", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Yuko_Cap_1");
		tmpList.add("Yuko_Cap_2_Opt1");
		tmpList.add("Yuko_Cap_3");
		tmpList.add("Yuko_Cap_4_Opt2");
		tmpList.add("Yuko_Cap_7_Opt2");
		compatibleCaps.put("Yuko_Hair_4", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Yuko_Cap_2_Opt2");
		tmpList.add("Yuko_Cap_6");
		compatibleCaps.put("Yuko_Hair_5", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Yuko_Cap_2_Opt2");
		tmpList.add("Yuko_Cap_6");
		compatibleCaps.put("Yuko_Hair_6", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Yuko_Cap_1");
		tmpList.add("Yuko_Cap_2_Opt1");
		tmpList.add("Yuko_Cap_3_Opt1");
		tmpList.add("Yuko_Cap_4_Opt1");
		tmpList.add("Yuko_Cap_7_Opt2");
		tmpList.add("Yuko_Cap_11");
		tmpList.add("Yuko_Cap_13");
		tmpList.add("Yuko_Cap_15_Opt1");
		compatibleCaps.put("Yuko_Hair_7", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Yuko_Cap_1_Opt1");
		tmpList.add("Yuko_Cap_2_Opt1");
		tmpList.add("Yuko_Cap_3_Opt1");
		tmpList.add("Yuko_Cap_4_Opt1");
		tmpList.add("Yuko_Cap_7_Opt2");
		tmpList.add("Yuko_Cap_11");
		tmpList.add("Yuko_Cap_13");
		tmpList.add("Yuko_Cap_15_Opt1");
		compatibleCaps.put("Yuko_Hair_8", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Yuko_Cap_1_Opt2");
		tmpList.add("Yuko_Cap_6");
		compatibleCaps.put("Yuko_Hair_9", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Yuko_Cap_1");
		tmpList.add("Yuko_Cap_2_Opt1");
		tmpList.add("Yuko_Cap_3_Opt1");
		tmpList.add("Yuko_Cap_4");
		tmpList.add("Yuko_Cap_7");
		tmpList.add("Yuko_Cap_11_Opt2");
		tmpList.add("Yuko_Cap_13");
		tmpList.add("Yuko_Cap_15");
		compatibleCaps.put("Yuko_Hair_10", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Yuko_Cap_2");
		compatibleCaps.put("Yuko_Hair_11", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Yuko_Cap_2_Opt1");
		tmpList.add("Yuko_Cap_10_Opt1");
		compatibleCaps.put("Yuko_Hair_12", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Yuko_Cap_1_Opt1");
		compatibleCaps.put("Yuko_Hair_14", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Yuko_Cap_1_Opt1");
		tmpList.add("Yuko_Cap_2_Opt1");
		compatibleCaps.put("Yuko_Hair_16", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Yuko_Cap_1_Opt1");
		compatibleCaps.put("Yuko_Hair_17", tmpList);
		
		// The entries from here on key Cody hair names and list only Cody caps, just as the Yuko
		// entries list only Yuko caps.
		tmpList = new ArrayList<String>();
		tmpList.add("Cody_Cap_5");
		compatibleCaps.put("Cody_Hair_1", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Cody_Cap_3");
		tmpList.add("Cody_Cap_5");
		tmpList.add("Cody_Cap_7_Opt2");
		tmpList.add("Cody_Cap_13");
		compatibleCaps.put("Cody_Hair_2", tmpList);
		

		tmpList = new ArrayList<String>();
		tmpList.add("Cody_Cap_1_Opt2");
		tmpList.add("Cody_Cap_3_Opt3");
		tmpList.add("Cody_Cap_4_Opt3");
		tmpList.add("Cody_Cap_7_Opt3");
		tmpList.add("Cody_Cap_11");
		tmpList.add("Cody_Cap_13_Opt1");
		tmpList.add("Cody_Cap_15_Opt2");
		compatibleCaps.put("Cody_Hair_3", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Cody_Cap_1_Opt2");
		tmpList.add("Cody_Cap_3_Opt3");
		tmpList.add("Cody_Cap_4_Opt3");
		tmpList.add("Cody_Cap_5");
		tmpList.add("Cody_Cap_7_Opt3");
		tmpList.add("Cody_Cap_11");
		tmpList.add("Cody_Cap_13_Opt1");
		tmpList.add("Cody_Cap_15_Opt2");
		compatibleCaps.put("Cody_Hair_4", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Cody_Cap_1_Opt1");
		tmpList.add("Cody_Cap_5");
		compatibleCaps.put("Cody_Hair_5", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Cody_Cap_1");
		tmpList.add("Cody_Cap_7");
		tmpList.add("Cody_Cap_11_Opt2");
		tmpList.add("Cody_Cap_13");
		tmpList.add("Cody_Cap_15");
		compatibleCaps.put("Cody_Hair_6", tmpList);
	
		tmpList = new ArrayList<String>();
		tmpList.add("Cody_Cap_1_Opt2");
		tmpList.add("Cody_Cap_7_Opt3");
		tmpList.add("Cody_Cap_13_Opt1");
		tmpList.add("Cody_Cap_15_Opt3");
		compatibleCaps.put("Cody_Hair_7", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Cody_Cap_5_Opt1");
		compatibleCaps.put("Cody_Hair_8", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Cody_Cap_5_Opt1");
		compatibleCaps.put("Cody_Hair_9", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Cody_Cap_5");
		compatibleCaps.put("Cody_Hair_10", tmpList);


		tmpList = new ArrayList<String>();
		tmpList.add("Cody_Cap_5");
		compatibleCaps.put("Cody_Hair_11", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Cody_Cap_5");
		compatibleCaps.put("Cody_Hair_12", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Cody_Cap_5");
		compatibleCaps.put("Cody_Hair_13", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Cody_Cap_5");
		compatibleCaps.put("Cody_Hair_14", tmpList);
		
		tmpList = new ArrayList<String>();
		tmpList.add("Cody_Cap_13");
		compatibleCaps.put("Cody_Hair_15", tmpList);
	}

	/**
	 * Builds items from either the filtered caps or the full item list. It sets selectedPosition
	 * to the index of the last item whose id equals the argument: for ids [4, 7, 9] and argument 7
	 * it becomes 1, and with no match it stays -1.
	 */
	private void loadItems(int customized_avatar_category) {
		List<CustomizableItem> custList;
		Customizable tmpCustomizable = customizableRef.get();
		// Only a customizable named "cap", in any case, is filtered by hair compatibility.
		if(tmpCustomizable.getName().equalsIgnoreCase("cap")){
			 custList = filterCompatibleItems(tmpCustomizable);
		}
		else{
			custList = tmpCustomizable.getCustItemList(); 
		}
		
		for (int counter = 0; counter < custList.size(); counter++) {
			CustomizableItem tmpCust = custList.get(counter);
			if (tmpCust.getId() == customized_avatar_category) {
				selectedPosition = counter;
			}
			items.add(new WeakReference<CustomizableItem>(tmpCust));
		}
	}

	/**
	 * Returns a grid index, not the item id that setSelectedPosition takes.
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Despite its name, the argument is an item id, translated to the index of the first item with
	 * that id; for example, id 9 in ids [4, 7, 9] gives 2. -1 clears the selection, and an id not
	 * in the list leaves the current selection unchanged. Entries whose referent has been
	 * collected are skipped, and nothing here refreshes the grid.
	 */
	public void setSelectedPosition(int selectedPosition) {
		if(selectedPosition != -1) {
			boolean found = false;
			for(int counter = 0; counter < items.size(); counter++){
				
				WeakReference<CustomizableItem> itemRef = items.get(counter);
				if(itemRef.get()!=null && itemRef.get().getId() == selectedPosition) {
					this.selectedPosition = counter;
					found = true;
					break;
				}
			}
			if(!found){
				return;
			}
		}
		else {
			this.selectedPosition = selectedPosition;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the WeakReference wrapper, not the CustomizableItem itself.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomizationItemHolder holder = null;
		ImageView imageView = null;
		ImageView removeButton = null;
		// A recycled cell already carries its views in the holder tag; only its position needs
		// updating.
		if (convertView != null) {
			holder = (CustomizationItemHolder) convertView.getTag();
			imageView = holder.imageView;
			removeButton = holder.removeButton;
			holder.position = position;

		} else {
			LayoutInflater layoutInflater = (LayoutInflater) activityRef.get()
					.getLayoutInflater();
			// A new cell is inflated without a parent and then tagged with a new holder, so later
			// reuse skips findViewById.
			convertView = layoutInflater.inflate(
					R.layout.avatar_customization_option_grid_item, null);

			imageView = (ImageView) convertView
					.findViewById(R.id.customizationOptionGridItemButton);
			removeButton = (ImageView) convertView
					.findViewById(R.id.customizationOptionGridItemRemoveButton);
			holder = new CustomizationItemHolder(this, position, imageView,
					removeButton);

			convertView.setTag(holder);
		}
		CustomizableItem customizableItem = items.get(position).get();
		Bitmap bitmap=null;
		
		// Without an asset subdirectory no file is read, and the cell shows the WhiteSmoke
		// placeholder.
		if(assetSubdir != null) {
			try{
				// An empty category or -1 maps to directory "0". For example, category 3 reads
				// ResourcePaths.getAsDirectory("3", subdir) + "/" + asset.
				String catPath = ""+activityRef.get().avatarCategory;
				
				if(catPath == null || catPath.isEmpty())
				{
					catPath = "0";
				}
				else if(catPath.equals("-1")){
					catPath = "0";
				}
				
				String assetDir = ResourcePaths.getAsDirectory(catPath, assetSubdir);
				String assetFilePath =  assetDir + File.separator + customizableItem.getAsset();
				// decodeFile returns null when the file is missing or cannot be decoded, which
				// also leads to the placeholder below.
				bitmap = BitmapFactory.decodeFile(assetFilePath);
			}
			catch(OutOfMemoryError oome){
				oome.printStackTrace();
				bitmap = null;
			}
		}
		if(bitmap == null) {
			imageView.setImageResource(R.color.WhiteSmoke);
		}
		else {
			imageView.setImageBitmap(bitmap);
		}
		
		// The selected cell gets a dark gray parent background and shows the remove button unless
		// hideRemoveButton is set.
		if (position == selectedPosition) {
			ViewGroup vg = (ViewGroup) imageView.getParent();
			if (imageView != null) {
				if (vg != null) {
					vg.setBackgroundResource(R.color.DarkGray);
				}
			}
			if(!hideRemoveButton){
				removeButton.setVisibility(View.VISIBLE);
			}
			else{
				removeButton.setVisibility(View.GONE);
			}
		} else {
			// Clearing the background and hiding the remove button undoes any highlight left on a
			// recycled cell.
			ViewGroup vg = (ViewGroup) imageView.getParent();
			if (imageView != null) {
				if (vg != null) {
					vg.setBackgroundResource(0);
				}
			}
			removeButton.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Only delegates to BaseAdapter: items is built solely by loadItems in the constructor and is
	 * not reloaded here.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
