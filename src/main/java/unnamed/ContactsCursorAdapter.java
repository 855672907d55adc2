/*
 * Shows contacts from a cursor as an alphabetical list with a header row before each used letter.
 * The list can be followed by an "other contacts" header and rows from a separate in-memory list.
 * initializeSectionIndexer maps each used section to its header's list position. getCount,
 * getItemViewType, getSectionForPosition, getPositionForSection, getItem and getView all use those
 * maps to translate list positions into cursor rows. bindView reads each cursor row into a contact
 * object through the db manager. In mode 1 every row carries a check box, and checked topics are
 * kept in a static list shared by all instances.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.widget.QugoCircularImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ContactsCursorAdapter extends CursorAdapter implements SectionIndexer {
    protected static final boolean debug = FeatureFlags.isDebugEnabled();
    
    /**
     * Photo loader created in the constructor; after release() pauses and drops it, bindView loads
     * no photos and swapCursor clears no cache.
     */
    ContactPhotoManager topicHelper = null;
    QugoDbManager dbManager = null;
    private int mode = -1;
    QugoContact contact;
    private WeakReference<Context> contextRef;
    SyncStateListener callback;
    private AlphabetIndexer sectionIndexer;
    private TextView countView, alphabetView;
    int headerOffset = 0;    
    /**
     * Maps a section number to the count of headers that come before that section, i.e. its rank
     * among used sections.
     */
    private SparseIntArray sectionToOffset;
    /**
     * After initializeSectionIndexer, maps a section number to the list position of its header
     * row; kept sorted by section because it is a TreeMap.
     */
    private Map<Integer, Integer> sectionToPosition;
    /**
     * Used section numbers in ascending order; its length is the number of header rows. Null until
     * a non-null cursor is indexed.
     */
    private int[] sectionNumbers;
    /**
     * List position of the other-contacts header, recomputed as a side effect of getCount, so it
     * is only current after getCount has run.
     */
    private int otherContactsPosition = 0;
    ListView listView = null;
    /**
     * Static, so every adapter instance shares one selection list; each mode-1 constructor
     * replaces it with a new empty list.
     */
    static ArrayList<String> selectedTopics = null;
    private List<RawContactData> nonQugoContacts;
    private LayoutInflater inflater = null;
    /**
     * Only changes the contact count shown in the first header.
     */
    public boolean showBlocked = false;

    public ContactsCursorAdapter(SyncStateListener callback, Context context, Cursor c, int flags, int mode) {
        super(context, c, flags);
        this.callback = callback;
        contact = null;
        dbManager = QugoDbQueryHelper.getInstance(context.getApplicationContext()).getDBManager();
        contact = new QugoContact();
        contextRef = new WeakReference<Context>(context);
        topicHelper = ContactPhotoManager.createWithCursor(context, this);
        topicHelper.resume();
        inflater = LayoutInflater.from(context);
        this.mode = mode;
        // Mode 1 is the selection mode: it creates the shared selection list here and a visible
        // check box in newView.
        if (this.mode == 1)
        {
            selectedTopics = new ArrayList<String>();
        }
        // A null initial cursor leaves the section maps unset until swapCursor gets a real cursor.
        if (c != null) {
            initializeSectionIndexer(c);
        }
    }
    
    /**
     * Walks up the parent chain from the given group until it reaches a ListView.
     */
    private ListView findListView(ViewGroup v) {
        if (v instanceof ListView) {
            return (ListView)v;
        } else if (v instanceof ViewGroup) {
            return findListView((ViewGroup)v.getParent());
        } else {
            return null;
        }
    }
    
    /**
     * Rebuilds all three section maps from the cursor. Example: rows Alice, Anna, Bob, Carl give
     * sections A=1 (rows 0-1), B=2 (row 2) and C=3 (row 3). That yields first rows {1:0, 2:2,
     * 3:3}, offsets {1:0, 2:1, 3:2}, sectionNumbers [1,2,3] and header positions {1:0, 2:3, 3:5}.
     * The list order is then header A, Alice, Anna, header B, Bob, header C, Carl.
     */
    private void initializeSectionIndexer(Cursor c) {
        if (debug) Log.v("ContactCursorAdapter", "initializeSectionIndexer c = " + c);
        resetSectionIndexer();
        // The 28-character alphabet makes '@' section 0 and ']' section 27, with A to Z as 1 to
        // 26. Names are matched on the contact_name column, which must be in the projection or
        // this throws.
        sectionIndexer = new AlphabetIndexer(c, c.getColumnIndexOrThrow("contact_name"), "@ABCDEFGHIJKLMNOPQRSTUVWXYZ]");
        int characterCount = c.getCount();
        if (debug) Log.v("ContactCursorAdapter", "initializeSectionIndexer count = " + characterCount);
        // Iterating from the last row down leaves each section's final value at its lowest, i.e.
        // first, row.
        for (int i = characterCount - 1; i >= 0; i--) {
            if (debug) Log.v("ContactCursorAdapter", "initializeSectionIndexer indexer.getSectionForPosition(i) = " +sectionIndexer.getSectionForPosition(i) + " i = " + i);
            sectionToPosition.put(sectionIndexer.getSectionForPosition(i), i);
        }
        if (debug){
            Log.v("ContactCursorAdapter", "sectionToPosition .keySet().size()  = " + sectionToPosition.keySet().size());
            for (Integer section : sectionToPosition.keySet()) {
                    Log.v("ContactCursorAdapter", " section = " + section + " , sectionToPosition.get(section) = " + sectionToPosition.get(section));
            } 
        }
        
        int i = 0;
        sectionNumbers = new int[sectionToPosition.keySet().size()];
        // TreeMap keys come out ascending, so each offset counts the headers placed before its
        // section.
        for (Integer section : sectionToPosition.keySet()) {
            if (debug) Log.v("ContactCursorAdapter", " sectionToOffset section = " + section + " i = " + i);
            sectionToOffset.put(section, i);
            sectionNumbers[i] = section;
            if (debug) Log.v("ContactCursorAdapter", " sectionToOffset usedSectionNumbers[ "+ i  +" ] = " + section);
            i++;
        }
        if (debug) Log.v("ContactCursorAdapter", " sectionToOffset size = " + sectionToOffset.size());
        Map<Integer, Integer> tmpMap = new TreeMap<Integer, Integer>();

        for (Integer section : sectionToPosition.keySet()) {
            if (debug) Log.v("ContactCursorAdapter", " section  =" + section + " sectionToPosition.get(section) = " + sectionToPosition.get(section));
            // Header position = first cursor row of the section plus the number of headers above
            // it.
            tmpMap.put(section, (sectionToPosition.get(section)) + (sectionToOffset.get(section)));
            if (debug)  Log.v("ContactCursorAdapter", "sectionToPosition.get(section) = " + sectionToPosition.get(section)+ " sectionToOffset.get(section) = " + sectionToOffset.get(section));
        }
        sectionToPosition.clear();
        for (Integer section : tmpMap.keySet()) {
            sectionToPosition.put(section, tmpMap.get(section));
        }
        tmpMap.clear();
        if (debug){
            Log.v("ContactCursorAdapter", " sectionToPosition size = " + sectionToPosition.size());
            for (Integer section : sectionToPosition.keySet()) {
                    Log.v("ContactCursorAdapter", " section = " + section + " sectionToPosition.get(section) = " + sectionToPosition.get(section));
            } 
        }
        
    }
    
    /**
     * Syncs the box with the shared selection list; it is only called in mode 1, where that list
     * exists.
     */
    private void updateCheckBox(ContactViewHolder holder) {
        if (selectedTopics.contains(holder.topic)) {
            holder.selectionBox.setChecked(true);
        } else {
            holder.selectionBox.setChecked(false);
        }
    
    }
    
    /**
     * Both the blocked and the to-be-blocked states are shown as blocked.
     */
    private boolean isBlockedState(int s)
    {
        return (s == QugoContactContract.CONTACT_STATES.CONTACT_BLOCKED.ordinal() || 
                s == QugoContactContract.CONTACT_STATES.CONTACT_TO_BLOCK.ordinal() );
    }

    /**
     * Drops the old indexer and empties the maps in place, creating them on first use.
     */
    private void resetSectionIndexer()
    {
        if (sectionIndexer != null)
        {
            sectionIndexer = null;
        }
        if (sectionToPosition != null)
        {
            sectionToPosition.clear();
        }
        else
        {
            sectionToPosition = new TreeMap<Integer, Integer>();
        }
        if (sectionToOffset != null)
        {
            sectionToOffset.clear();
        }
        else
        {
            sectionToOffset  = new SparseIntArray();
        }
    }
    /**
     * Returns the shared static list, which stays null until some adapter is built in mode 1.
     */
    public ArrayList<String> getSelectedTopics()
    {
        return selectedTopics;
    }
    void setCheckListener(CheckBox cb, String topic)
    {
        
        // The listener reads the topic from the box's tag at check time, so it follows whichever
        // row the recycled box currently shows.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                CheckBox cb = (CheckBox)buttonView.findViewById(R.id.ego_contact_selection_chxBox);
                String tempTopic = (String)cb.getTag(R.id.ego_contact_selection_chxBox);
                if (isChecked)
                {
                    // The contains check keeps the list free of duplicates when a box is checked
                    // again.
                    if (!(selectedTopics.contains(tempTopic)))
                    {
                        selectedTopics.add(tempTopic);
                    }
                }
                else
                {
                    selectedTopics.remove(tempTopic);
                    
                }
                if (callback != null && selectedTopics != null)
                {
                    // Reports the new size after every change, including changes made when
                    // updateCheckBox flips a recycled box.
                    callback.onSelectionCountChanged(selectedTopics.size());
                }
                
            }
            
        });
    }
    /**
     * Notifying observers makes getCount add the other-contacts header and rows, or leave them out
     * for a null or empty list.
     */
    public void setNonQugoContacts(List<RawContactData> nonQugoContactName){
        this.nonQugoContacts = nonQugoContactName;
        notifyDataSetChanged();
    }
    
    
    /**
     * Stops photo loading; bindView recreates the contact object that is also cleared here.
     */
    public void release()
    {
        if (topicHelper != null)
        {
            topicHelper.pause();
        }
        topicHelper = null;
        contact = null;
    }
    
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The tag is the holder that newView attached.
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        if (debug)
        {
            Log.v("ContactCursorAdapter", " cursor not null");
        }
        // release() may have cleared the contact object, so it is recreated before use.
        if (contact == null)
        {
           contact = new QugoContact(); 
        }
        try {
            // Reads the current row as a contact using the CONTACT_ID_NAME_ALL column layout.
            QugoContact cursorContact = (QugoContact)dbManager.getCursorDao(contact, cursor, QugoContactContract.QUERY_TYPES.CONTACT_ID_NAME_ALL);
            if (debug)
            {
                Log.v("ContactCursorAdapter", " bindView = " + cursorContact.getContact_name());
            }
            holder.nameView.setText(cursorContact.getContact_name());
            // The trimmed topic is what mode 1 puts on the check box tag and into the selection
            // list.
            holder.topic = cursorContact.getContact_pub_topic().trim();
            holder.statusView.setText(cursorContact.getContact_status_message());
            holder.blocked =  isBlockedState(cursorContact.getContact_state());
            holder.addedToPhoneBook = cursorContact.isContactAddedToPhoneBook();
            holder.qugoContact = true;
            
            // Both branches restyle the status view because rows are recycled. A blocked row's
            // white text, grey background and wrap-content width must be undone for the next
            // unblocked row bound to the same view.
            if (holder.blocked)
            {
                Resources resources = contextRef.get().getResources();
                holder.statusView.setText(resources.getString(R.string.contact_blocked));
                int textColor = resources.getColor(R.color.white);
                holder.statusView.setTextColor(textColor);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                holder.statusView.setLayoutParams(params);
                holder.statusView.setBackgroundResource(R.drawable.grey_rectangle_shape_drawable_blocked);
              
            }
            else{
                Resources resources = contextRef.get().getResources();
                int textColor = resources.getColor(R.color.theme_secondary_color);
                holder.statusView.setTextColor(textColor);
                // Unblocked rows use a fixed status width taken from contacts_status_max_width.
                int padding_right = contextRef.get().getResources().getDimensionPixelSize(R.dimen.contacts_status_max_width);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(padding_right, LinearLayout.LayoutParams.WRAP_CONTENT);
                holder.statusView.setLayoutParams(params);
                
                holder.statusView.setPadding(0, 0, 0, 0);
                holder.statusView.setBackgroundDrawable(null);
            }
            if (holder.selectionBox != null)
            {
                
                /* Clear the previous listener before attaching a new one. */
                holder.selectionBox.setOnCheckedChangeListener(null);
                setCheckListener(holder.selectionBox, holder.topic);
            }
            if (topicHelper != null)
            {
                // Photos are requested by contact id; this is skipped after release().
                topicHelper.loadPhoto(holder.thumbnail, cursorContact.get_id(), false,false);
            }
        } catch (QugoDbException e) {
            e.printStackTrace();
        }
        
        if (debug)
        {
            Log.v("ContactCursorAdapter", " cursor not null over");
        }
    }

    /**
     * Counts cursor rows plus one header per used section, plus the other-contacts header and rows
     * when that list is non-empty. Example: 4 rows in 3 sections give 7; adding 2 other contacts
     * gives 10, with otherContactsPosition 7. An empty cursor gives 0 even if other contacts
     * exist.
     */
    @Override
    public int getCount() {
        int count = 0;
        if(super.getCount() != 0){
            if(debug)
            {
            Log.d("ContactCursorAdapter", "Get Count called");
            }
       // The other-contacts header follows the last cursor row; with no other contacts this
       // position equals the count, so no row has it.
       otherContactsPosition=super.getCount()+sectionNumbers.length;
       
       if(nonQugoContacts!=null && nonQugoContacts.size() > 0)
        count=super.getCount()+sectionNumbers.length+nonQugoContacts.size() + 1;
       else
           count=super.getCount()+sectionNumbers.length;
        }
        return count;
    }


    @Override
    public Object getItem(int position) {

        Object myObj = null;
        // Only contact rows map to a cursor item; headers and other-contact rows give null.
        // Example from the Alice-Carl layout: position 4 is in section 2 with offset 1, so it maps
        // to cursor row 4-1-1 = 2, Bob.
        if (getItemViewType(position) == 0) {
            int sectionForPos =  getSectionForPosition(position);
            int offsetForSection = sectionToOffset.get(sectionForPos);
            if (debug) Log.v("ContactCursorAdapter", " getItem position = " + position + " sectionForPos = " + sectionForPos + " offsetForSection = " + offsetForSection  );
            if (debug) Log.v("ContactCursorAdapter", " getItem list item final position = " + (position - offsetForSection - 1));
            myObj = super.getItem(position - sectionToOffset.get(getSectionForPosition(position)) - 1);
        }
        return myObj;
      }
    
    @Override
    public int getItemViewType(int position) {
        // Type 1 is a header (a letter header or the other-contacts one), type 2 is an
        // other-contact row and type 0 is a cursor row. Example: position 3 lies in section 2,
        // whose header is at 3, so it is type 1; position 4 is type 0.
        int vType =0;
        int sectionForPos =  getSectionForPosition(position);
        int posForSection = getPositionForSection(sectionForPos);
        if (debug) Log.v("ContactCursorAdapter", " getItemViewType position = " + position + " sectionForPos = " + sectionForPos + " posForSection = " + posForSection  );
        
        if(otherContactsPosition == position || posForSection == position)
        {
            vType=1;
        }
        else if((nonQugoContacts != null&&nonQugoContacts.size()>0)&& position>otherContactsPosition)
        {
            vType=2;
        }
        
        return vType;
    }
    
    
    @Override
    public int getPositionForSection(int section) {
        int target = -1;
        // A section with no contacts maps to the header of the next used section, or to getCount()
        // if none follows. Example: with sections [1,2,3], section 5 maps to 7 for a 7-row list.
        if (sectionToOffset.indexOfKey(section) < 0) {
            int i = 0;
            int maxLength = sectionNumbers.length;
            while ((i < maxLength) &&
                  (section > sectionNumbers[i])) {
                i++;
            }
           
            if (i == maxLength) {
                target = getCount();
            } else {
                target = sectionIndexer.getPositionForSection(sectionNumbers[i]) + sectionToOffset.get(sectionNumbers[i]);
            }
        } else {
            // The indexer gives the section's first cursor row, and adding its offset gives the
            // header position; for B that is row 2 + 1 = 3.
            target = sectionIndexer.getPositionForSection(section) + sectionToOffset.get(section);
        }  
        
        return target;
    }

    @Override
    public int getSectionForPosition(int position) {
        int maxLength = sectionNumbers.length;
        if (debug) Log.v("ContactCursorAdapter", " getSectionForPosition position = " + position + " maxLength = " + maxLength + " sectionToPosition size = " + sectionToPosition.size() );
        if (debug)
        { 
            for (int i = 0; i < sectionToPosition.size(); i++) {
                Log.v("ContactCursorAdapter", " getSectionForPosition usedSectionNumbers[i] = " + sectionNumbers[i]);
                Log.v("ContactCursorAdapter", " getSectionForPosition sectionToPosition[ "+ sectionNumbers [i] + " ]  = " + (sectionToPosition.get(sectionNumbers [i])));
            }
        }
        
        int i = 0;
        // Stops at the first header lying after the position; the section before that header owns
        // the position. Example with headers at 0, 3 and 5: position 4 stops at i = 2 and returns
        // sectionNumbers[1] = 2. Positions past the last header, including the other-contacts
        // rows, map to the last section.
        for (i = 0; i < maxLength; i++) {
            if (position < sectionToPosition.get(sectionNumbers[i])) {
                break;
            }
        }
        if (debug) Log.v("ContactCursorAdapter", " getSectionForPosition i = " + i);
        if (i > 0) {
            return sectionNumbers[i - 1];
        } else {
            // Returned when the position comes before the first header or no section is in use.
            return 0;
        }
        
    }

    @Override
    public Object[] getSections() {
        // One string per alphabet character, so a section number indexes straight into this array.
        return sectionIndexer.getSections();
    }
   
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (debug) Log.v("ContactCursorAdapter", " getView position = " + position);
        int viewtype=getItemViewType(position);
        
        if(viewtype==1){
            // Only a recycled view at the other-contacts position is reused; every letter header
            // is inflated fresh.
            if(convertView==null||position!=otherContactsPosition){
                convertView = inflater.inflate(R.layout.contact_alphabet_separator, parent, false);
                convertView.setOnClickListener(null);
            }
            alphabetView = (TextView) convertView.findViewById(R.id.contact_alphabet_text_view);
            int sectionPos =  getSectionForPosition(position);
            String contacts_alpha;
            // Section 0 ('@') shows as '#' and the last section (']', number 27) as '&'; every
            // other section shows its letter.
            if (sectionPos == 0)
            {
                contacts_alpha = "#";
            }
            else if (sectionPos == "@ABCDEFGHIJKLMNOPQRSTUVWXYZ]".length() - 1)
            {
                contacts_alpha = "&"; 
            }
            else
            {
                contacts_alpha = (String)getSections()[getSectionForPosition(position)];
            }
            alphabetView.setText(contacts_alpha);
            countView = (TextView) convertView.findViewById(R.id.contact_count);
            // Only the first header shows the contact count. Example: 4 rows, 3 sections and 2
            // other contacts give getCount 10, so the shown count is 10-3-2-1 = 4, or 5 when
            // showBlocked is set.
            if(position==0)
            {
                countView.setVisibility(View.VISIBLE);
                String countString = null;
                int nonQugoContactCount = 0;
                if(nonQugoContacts != null)
                {
                    nonQugoContactCount = nonQugoContacts.size();
                }
                if (showBlocked)
                {
                    countString = String.format(contextRef.get().getString(R.string.contacts_count), (this.getCount()-this.sectionNumbers.length-nonQugoContactCount));
                }
                else
                {
                    countString = String.format(contextRef.get().getString(R.string.contacts_count), (this.getCount()-this.sectionNumbers.length-nonQugoContactCount - 1));
                }
               
                countView.setText(countString);// set count of contacts
            }
            else
            {   
                // The other-contacts header replaces the letter with its own label and icon and
                // shows the number of other-contact rows.
                if(position==otherContactsPosition)
                {
                    if(contextRef.get() != null)
                    {
                        alphabetView.setText(contextRef.get().getResources().getString(R.string.otherContacts));
                        alphabetView.setGravity(Gravity.CENTER_VERTICAL);
                        alphabetView.setPadding(0, 10, 0, 0);
                        alphabetView.setCompoundDrawablesWithIntrinsicBounds(contextRef.get().getResources().getDrawable(R.drawable.ic_allcontacts), null, null, null);
                        countView.setVisibility(View.VISIBLE);
                        String countString = null;
                        countString  = String.format(contextRef.get().getString(R.string.contacts_count), (nonQugoContacts.size()));
                       
                        countView.setText(countString);
                    }
                }
                else{
                    countView.setVisibility(View.GONE);
                }
            }

        }
        else
        {
            if(viewtype==2)
            {
                if(debug)
                {
                Log.d("ContactCursorAdapter", "nonQugoContactName: "+nonQugoContacts.get(position-(otherContactsPosition+1)).getDisplayName());
                }
                // Other-contact rows are always inflated fresh and filled from the list entry at
                // position - (otherContactsPosition + 1); for example, position 8 with the header
                // at 7 is entry 0.
                if(nonQugoContacts != null && nonQugoContacts.size() > 0 && position>=(otherContactsPosition+1))
                {
                convertView = inflater.inflate(R.layout.contacts_contacts_item, parent, false);
                ContactViewHolder holder = new ContactViewHolder(this);
                holder.thumbnail = (QugoCircularImageView)convertView.findViewById(R.id.ego_contacts_thumbnail);
                holder.nameView = (TextView)convertView.findViewById(R.id.ego_contacts_name);
                holder.statusView = (TextView)convertView.findViewById(R.id.contacts_status);
                holder.nameView.setText(nonQugoContacts.get(position-(otherContactsPosition+1)).getDisplayName());
                holder.statusView.setText(nonQugoContacts.get(position-(otherContactsPosition+1)).getPhone());
                holder.statusMessage = nonQugoContacts.get(position-(otherContactsPosition+1)).getPhone();
                holder.qugoContact = false;
                convertView.setTag(holder);
                return convertView;
                }
            }

            if (debug) Log.v("ContactCursorAdapter", " getView getSectionForPosition(position) = " + getSectionForPosition(position));   
            if (debug) Log.v("ContactCursorAdapter", " getView sectionToOffset.get(getSectionForPosition(position)) = " + getSectionForPosition(position)); 
         // Uses the same mapping as getItem; the clamp keeps a position before the first header
         // from reaching a negative row.
         int cursorPosition = position - sectionToOffset.get(getSectionForPosition(position)) - 1;
         if (cursorPosition < 0)
         {
          cursorPosition = 0;
         }
          
        	// CursorAdapter moves the cursor to that row and calls newView and bindView, which
        	// also attaches the check listener.
        	convertView= super.getView(cursorPosition,convertView,parent);
        
            if (convertView != null && mode == 1)
            {
                ContactViewHolder holder = (ContactViewHolder) convertView.getTag();
                // The tag must be set before updateCheckBox, because setChecked can fire the
                // listener, and the listener reads the topic from this tag.
                holder.selectionBox.setTag(R.id.ego_contact_selection_chxBox, holder.topic);
                updateCheckBox(holder);
            }
            
        }
        return convertView;
    }
   
    /**
     * Three types matching getItemViewType (cursor row, header, other-contact row); ListView
     * recycles views only within a type.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        if (debug) Log.d("ContactCursorAdapter", "New view called ");
        
        // The enclosing ListView is looked up once and cached.
        if (listView == null)
        {
            listView = findListView(parent);
        }
        
        View view = inflater.inflate(R.layout.contacts_contacts_item, parent, false);
        ContactViewHolder holder = new ContactViewHolder(this);
        holder.thumbnail = (QugoCircularImageView)view.findViewById(R.id.ego_contacts_thumbnail);
        holder.nameView = (TextView)view.findViewById(R.id.ego_contacts_name);
        holder.statusView = (TextView)view.findViewById(R.id.contacts_status);
                
        // Only mode 1 wires up and shows the selection check box; otherwise holder.selectionBox
        // stays null.
        if (mode == 1)
        {
            holder.selectionBox = (CheckBox) view.findViewById(R.id.ego_contact_selection_chxBox);
            holder.selectionBox.setVisibility(View.VISIBLE);
        }
      
        view.setTag(holder);
        
        return view;

    }
    
    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Reindexing must happen before super.swapCursor, which notifies observers and so triggers
        // getCount and getView on the new maps. A null cursor keeps the old maps, but getCount
        // then returns 0.
        if (cursor != null) {
            initializeSectionIndexer(cursor);
        }
        // Cached photos are cleared on every swap, even a swap to null.
        if (topicHelper != null) {
            topicHelper.clearCache();
        }
        return super.swapCursor(cursor);
    }

}
