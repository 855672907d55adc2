/*
 * Supplies contact suggestions for an auto-complete search field. runQueryOnBackgroundThread asks
 * the database manager for up to five contacts whose name matches the typed text within the
 * sub-topic. bindView fills one row per cursor position with photo, name and status. onItemClick
 * turns the tapped row into a contact and hands it to the selected-contacts adapter. Both binding
 * and clicking read rows through cursorToContact, which reuses one template object and returns a
 * copy. The click path needs the group adapter passed in to be a SelectedContactAdapter, since it
 * is cast to that type.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.widget.QugoCircularImageView;

import java.lang.ref.WeakReference;

public class ContactSuggestionAdapter extends CursorAdapter implements AdapterView.OnItemClickListener {

    private QugoDbManager dbManager = null;
    /**
     * Held weakly so the adapter does not keep the fragment alive; it is dereferenced only in the
     * constructor.
     */
    private WeakReference<Fragment> fragmentRef = null;
    private ArrayAdapter<QugoContact> groupAdapter = null;
    /**
     * Read once when the class loads; it gates every verbose log call in this adapter.
     */
    private static final boolean debug = FeatureFlags.isToggleM();
    /**
     * Static, so it is decoded the first time any row has no image and then shared by all
     * instances.
     */
    private static Bitmap placeholderBitmap = null;
    private String subTopic = null;
    /**
     * Created on first use and passed to every DAO read, so one object serves all rows.
     */
    private QugoContact contactTemplate = null;

    public ContactSuggestionAdapter(Fragment fragment, ArrayAdapter<QugoContact> groupSearchAdapter,
                                           String subTopic) {
        // Starts with no cursor; the filter supplies cursors as the user types.
        super(fragment.getActivity(), null);

        fragmentRef = new WeakReference<Fragment>(fragment);
        this.groupAdapter = groupSearchAdapter;
        // The fragment must be attached when this adapter is built, since getActivity() is
        // dereferenced at once.
        dbManager = QugoDbQueryHelper.getInstance(
                fragmentRef.get().getActivity().getApplicationContext()).getDBManager();

        this.subTopic = subTopic;

        if(debug) {
            Log.v("AutoCompleteGroupSearchAdapter", " AutoCompleteGroupSearchAdapter constructor ");
        }
    }

    /**
     * Converts the cursor into a QugoContact object
     */
    private QugoContact cursorToContact(Cursor cursor) {
        if(contactTemplate == null)
        {
            contactTemplate = new QugoContact();
        }
        QugoContact contact = null;

        try {
            // Uses the same query type that produced the cursor in runQueryOnBackgroundThread, so
            // the row's column layout matches what the reader expects.
            contact = (QugoContact) dbManager.getCursorDao(contactTemplate,
                    cursor, QugoContactContract.QUERY_TYPES.CONTACT_ID_NAME_ALL_SEARCH);
        } catch (QugoDbException e) {
            // On a database error the trace is printed and contact stays null, so the caller
            // receives null.
            e.printStackTrace();
        }
        // A failed read stays null; otherwise the caller gets the copy, not the object the DAO
        // call returned.
        return (contact != null) ? contact.copy() : null;
    }

    /**
     * Returns null for every row whatever the cursor holds; convertToString forwards here, so the
     * adapter supplies no text of its own for a chosen suggestion.
     */
    public String toDisplayString(Cursor cursor) {
        if(debug) {
            Log.v("AutoCompleteGroupSearchAdapter", " AutoCompleteGroupSearchAdapter convertToString");
        }
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        if(debug) {
            Log.v("AutoCompleteGroupSearchAdapter", " AutoCompleteGroupSearchAdapter bindView ");
        }

        // Reads the row the cursor is currently positioned on; null if the read failed.
        QugoContact contact = cursorToContact(cursor);

        if(debug) {
            Log.v("AutoCompleteGroupSearchAdapter", " AutoCompleteGroupSearchAdapter bindView contact = " +
                    contact);
        }

        // The tag is set before the null check, so a recycled view never keeps a previous row's
        // contact.
        view.setTag(contact);

        QugoCircularImageView userImage = (QugoCircularImageView) view.findViewById(R.id.ego_contacts_thumbnail);
        TextView usernameTxt = (TextView) view.findViewById(R.id.ego_contacts_name);
        TextView userStatusTxt = (TextView) view.findViewById(R.id.contacts_status);

        // Views are recycled, so on a failed read all three are cleared rather than left showing
        // the previous row's data.
        if (contact == null) {
            userImage.setImageBitmap(null);
            usernameTxt.setText(null);
            userStatusTxt.setText(null);
            return;
        }

        // filling data in template

        byte[] profileData = contact.getContact_image();
        // A missing or zero-length image array falls back to the shared placeholder.
        if (profileData == null || profileData.length == 0) {
            if (placeholderBitmap == null) {
                placeholderBitmap = BitmapFactory.decodeResource(view.getContext().getResources(),
                        R.drawable.ic_contact_picture_holo_light);
            }
            userImage.setImageBitmap(placeholderBitmap);
        } else {
            // Decodes the stored bytes on the UI thread at every bind; decodeByteArray returns
            // null for undecodable data, which leaves the image empty.
            userImage.setImageBitmap(BitmapFactory
                    .decodeByteArray(profileData, 0,
                            profileData.length));
        }

        usernameTxt.setText(contact.getContact_name());
        userStatusTxt.setText(contact.getContact_status_message());

    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // The text for a chosen suggestion comes from toDisplayString.
        return toDisplayString(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        if(debug) {
            Log.v("AutoCompleteGroupSearchAdapter", " AutoCompleteGroupSearchAdapter newView ");
        }
        // Inflated with a null root, so the row's root layout parameters from XML are not applied
        // by a parent.
        return LayoutInflater.from(context).inflate(R.layout.contacts_contacts_item, null, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(debug) {
            Log.v("AutoCompleteGroupSearchAdapter", " AutoCompleteGroupSearchAdapter onItemClick ");
        }

        // For a CursorAdapter the item is the shared Cursor moved to that position.
        Cursor c = (Cursor) parent.getItemAtPosition(position);
        QugoContact contact = cursorToContact(c);

        if (contact != null) {
            // A ClassCastException is thrown here if the constructor got a different ArrayAdapter
            // subclass.
            SelectedContactAdapter adapter = (SelectedContactAdapter) groupAdapter;
            adapter.addContact(contact);
        }
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {

        Cursor c = null;
        // A provider set through setFilterQueryProvider takes precedence, and the local query
        // below is skipped.
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        } else {
            if(debug) {
                Log.v("AutoCompleteGroupSearchAdapter",
                        " AutoCompleteGroupSearchAdapter runQueryOnBackgroundThread constraint =  "
                                + constraint);
            }
            QugoContact contact = new QugoContact();
            // With no typed text the name is set to a fixed placeholder string instead of null.
            contact.setContact_name((constraint != null) ? constraint.toString() : "@@@@");
            contact.setContact_sub_topic(subTopic);
            // Caps the suggestion list at five rows.
            contact.setLimit(5);
            try {
                c = dbManager.querySyncMultiple(contact,
                        QugoContactContract.QUERY_TYPES.CONTACT_ID_NAME_ALL_SEARCH);
            } catch (QugoDbException e) {
                // On a database error c stays null and null is returned.
                e.printStackTrace();
            }
        }

        return c;
    }
}
