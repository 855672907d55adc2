/*
 * Lets the user pick which phone and email entries of one stored contact to share, and returns
 * that subset as JSON to the calling activity. onCreate reads the contact ID from the intent,
 * shows a blocking spinner and starts an AsyncTask that loads the contact details off the UI
 * thread. onPostExecute then builds a header and one pre-checked checkbox row per entry. Checkbox
 * listeners keep the selectedPhones and selectedEmails lists in step with the rows, and
 * sendContact copies the chosen entries into resultContact before finishWithResult serialises it.
 * RESULT_OK is set only when a valid selection serialises to non-null JSON.
 */
package com.welvatix.qugo.contacts;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatix.common.messages.AttachmentContactDS;
import com.welvatix.qugo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ActionBarStyler;
import unnamed.ContactInfo;
import unnamed.ContactType;
import unnamed.ContactsSyncHelper;
import unnamed.ConvertorUtils;
import unnamed.FeatureFlags;

public class ContactAttachmentSenderActivity extends Activity {

    /**
     * debugging variable
     */
    static final boolean                       DEBUG             = FeatureFlags.isDebugEnabled();

    /**
     * Full contact as loaded by the background task; written in doInBackground and read on the UI
     * thread only after onPostExecute, so every view helper below assumes it is already set.
     */
    AttachmentContactDS                        contact           = null;

    /**
     * Filtered copy built by sendContact holding only the checked entries; finishWithResult
     * serialises it and returns it only when it is non-null and valid.
     */
    private AttachmentContactDS                resultContact     = null;

    private ProgressDialog                      progressDialog    = null;

    /**
     * Kept so a new message can cancel the previous toast instead of queuing behind it.
     */
    private Toast                              toast             = null;

    /**
     * Keys of the checked email rows, used later to look up values in contact.getEmailIds(); stays
     * null until a row or listener creates it.
     */
    private ArrayList<String>                  selectedEmails    = null;

    /**
     * Keys of the checked phone rows, matched against contact.getPhoneNumbers() in the same way as
     * the email keys.
     */
    private ArrayList<String>                  selectedPhones    = null;

    private LinearLayout                       emailContainer    = null;

    private LinearLayout                       phoneContainer    = null;

    private Button                             sendButton        = null;

    private Button                             cancelButton      = null;

    private ImageView                          contactImage      = null;

    private TextView                           contactName       = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 marks "no ID received". Bundle.getLong returns 0 when the key is absent, so -1
        // survives only when there is no intent or it carries no extras.
        long contactID = -1;
        /**
         * get the intent
         */
        Intent intent = getIntent();
        Bundle extras = null;
        if (null != intent && null != (extras = intent.getExtras())) {
            contactID = extras.getLong("Selected Contact ID");
        }

        // Without a usable ID there is nothing to load, so the activity shows a toast and returns
        // RESULT_CANCELED right away, before any layout is set.
        if (contactID == -1) {
            if (null != toast) {
                toast.cancel();
            }
            toast = Toast.makeText(this, R.string.cannot_send_invalid_contact, Toast.LENGTH_SHORT);
            toast.show();
            finishWithResult(false);
        } else {
            setContentView(R.layout.contact_attach_send_view);
            ActionBar actionBar = getActionBar();
            actionBar.setHomeButtonEnabled(true);
            if (actionBar != null) {
                /**
                 * set the title
                 */
                ActionBarStyler.styleActionBarTitle(this);
                actionBar.setTitle(R.string.send_contact_action_bar_title);
            }

            emailContainer    = (LinearLayout) findViewById(R.id.attachment_contact_email);

            phoneContainer    = (LinearLayout) findViewById(R.id.attachment_contact_phone);

            cancelButton      = (Button) findViewById(R.id.attachment_contact_cancel);

            sendButton        = (Button) findViewById(R.id.attachment_contact_send);

            contactImage      = (ImageView) findViewById(R.id.attachment_contact_image);

            contactName       = (TextView) findViewById(R.id.attachment_contact_name);

            /**
             * progress dialog for showing loading dialog
             */
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getResources().getString(R.string.attachment_reading_contact));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getResources().getString(R.string.dialog_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Must come after every findViewById above, because showContact, which runs when
            // loading ends, writes into those views without checking them again.
            loadContact(contactID);
        }
    }

    /**
     * Loads the contact in the background and shows it when done.
     */
    private void loadContact(final long contactID) {
        // The contact lookup runs on a worker thread. onPostExecute hands control back to the UI
        // thread, where the views may safely be changed.
        new AsyncTask<Void, Void, Void>() {
            /*
             * (non-Javadoc)
             * @see android.os.AsyncTask#doInBackground(Params[])
             */
            @Override
            protected Void doInBackground(Void... params) {
                contact = ContactsSyncHelper.getAttachmentContactDetails(contactID, ContactAttachmentSenderActivity.this);
                if (DEBUG) {
                    Log.d("ContactAttachmentSenderActivity", " doInBackground contact being attached : " + contact);
                }
                return null;
            }

            /*
             * (non-Javadoc)
             * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
             */
            @Override
            protected void onPostExecute(Void result) {
                showContact();
            }
        }.execute((Void) null);
    }

    /**
     * Splits on whether the loaded contact is usable. A null or invalid contact leads to an alert
     * whose only button cancels the activity; otherwise the contact panel is revealed and filled.
     */
    final void showContact() {
        if (contact != null && contact.isValid()) {
            View contactPanel = findViewById(R.id.attachment_contact_container);
            if(null != contactPanel){
                contactPanel.setVisibility(View.VISIBLE);
            }
            // The header must be shown first because it also wires the send and cancel buttons.
            // Until this runs, neither button has a listener.
            showContactHeader();
            addPhoneCheckboxes();
            addEmailCheckboxes();
            if(null != progressDialog && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        } else {
            if(null != progressDialog && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // The alert is not cancelable, so the user has to press OK, which ends the activity
            // with RESULT_CANCELED.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.cannot_send_invalid_contact))
                    .setCancelable(false).setNeutralButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishWithResult(false);
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void showContactHeader() {
        // When there are no picture bytes, the image view keeps whatever the layout gives it. The
        // placeholder below is used only when bytes exist but do not decode.
        byte[] displayImage = contact.getDisplayPic();
        if (displayImage != null) {
            Bitmap bitmap = null;
            try {
                // decodeByteArray returns null for bytes it cannot decode. An OutOfMemoryError on
                // a large image is caught, leaving bitmap null, so both cases fall through to the
                // placeholder.
                bitmap = BitmapFactory.decodeByteArray(displayImage, 0, displayImage.length);
            } catch (OutOfMemoryError e) {
                if(DEBUG){
                    e.printStackTrace();
                }
                // ignore the error
            }
            if (bitmap != null) {
                contactImage.setImageBitmap(bitmap);
            } else {
                contactImage.setImageResource(R.drawable.ic_contact_picture_holo_light);
            }
        }
        contactName.setText(contact.getDisplayName());
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendContact();
            }

        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
            
        });
    }

    /**
     * Returns the selected contact as JSON when result is true, otherwise cancels.
     */
    private void finishWithResult(boolean result) {
        // RESULT_OK needs three things: the caller asked for success, a result exists, and it is
        // valid. Any other case, including JSON conversion returning null, gives RESULT_CANCELED
        // with an empty intent.
        if(result &&  null != resultContact && resultContact.isValid()){
            String json = ConvertorUtils.toJson(resultContact);
            if(null != json){
                Intent returnIntent = new Intent();
                // The caller reads the serialised selection back under this extra key.
                returnIntent.putExtra("Contact Attachment Json", json);
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            } else {
                setResult(Activity.RESULT_CANCELED,new Intent());
                finish();
            }
        } else {
            setResult(Activity.RESULT_CANCELED,new Intent());
            finish();
        }
    }

    protected void sendContact() {
        // A list that was never created and a list emptied by unchecking every row both count as
        // no selection.
        boolean hasSelectedEmail = (null != selectedEmails && selectedEmails.size() > 0);
        boolean hasSelectedPhone = (null != selectedPhones && selectedPhones.size() > 0);
        // At least one entry of either kind is enough to send. If nothing is checked, a toast is
        // shown and the activity stays open.
        if(hasSelectedPhone || hasSelectedEmail){
            /**
             * set the filtered details
             */
            resultContact = new AttachmentContactDS();
            // The name, picture and pub topic are copied unchanged. Only the phone and email maps
            // are filtered.
            resultContact.setDisplayName(contact.getDisplayName());
            resultContact.setDisplayPic(contact.getDisplayPic());
            resultContact.setPubTopic(contact.getPubTopic());
            
            /**
             * get the selected emails
             */
            if(hasSelectedEmail){
                HashMap<String, String> contactEmails = contact.getEmailIds();
                HashMap<String, String> results = new HashMap<String, String>();
                // Each checked key keeps its value from the full contact. For example, with emails
                // {A→x, B→y} and only B checked, the result map is {B→y}. A map with no checked
                // keys is never set on resultContact.
                for(String selectedID : selectedEmails){
                    results.put(selectedID, contactEmails.get(selectedID));
                }
                resultContact.setEmailIds(results);
            }

            /**
             * get the selected phones
             */
            if(hasSelectedPhone){
                HashMap<String, String> contactPhones = contact.getPhoneNumbers();
                HashMap<String, String> results = new HashMap<String, String>();
                for(String selectedID : selectedPhones){
                    results.put(selectedID, contactPhones.get(selectedID));
                }
                resultContact.setPhoneNumbers(results);
            }
            
            finishWithResult(true);
            
        } else {
            if (null != toast) {
                toast.cancel();
            }
            toast = Toast.makeText(this, R.string.select_contact_information_to_send, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    private void addPhoneCheckboxes() {
        HashMap<String, String> phones = contact.getPhoneNumbers();
        // A contact with no phones adds no rows and leaves phoneContainer as the layout defines
        // it.
        if(null != phones && phones.size() > 0){
            LayoutInflater inflater = getLayoutInflater();
            // Each row gets the same fixed height from a dimension resource, plus left, right and
            // bottom margins equal to the settings padding. One LayoutParams object is shared by
            // all rows.
            int padding = (int)getResources().getDimensionPixelSize(R.dimen.settings_padding_left_right);
            int params  = (int)getResources().getDimensionPixelSize(R.dimen.contact_attachment_display_button_height);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, params);
            layoutParams.setMargins(padding, 0, padding, padding);
            phoneContainer.setVisibility(View.VISIBLE);
            for(Map.Entry<String, String> referenceData : phones.entrySet()){
                // The row is inflated with no parent, so it carries no layout params until
                // setLayoutParams below gives it some.
                ViewGroup group =(ViewGroup) inflater.inflate(R.layout.contact_attachment_email_phone_checkbox, null);
                
                TextView textItem = (TextView) group.findViewById(R.id.contact_attachment_email_phone_text_item);
                if(null != textItem){
                    textItem.setText(referenceData.getKey());
                }
                CheckBox checkbox = (CheckBox) group.findViewById(R.id.contact_attachment_email_phone_checkbox_item);
                // Each checkbox gets its own ContactInfo as its tag, so the shared listener logic
                // can tell which entry was toggled.
                ContactInfo info = new ContactInfo();
                info.setPhone(referenceData.getKey());
                group.setLayoutParams(layoutParams);
                if(null != checkbox){
                    // The box is checked before its listener is set, so this initial check fires
                    // no callback. That is why the key is added to selectedPhones by hand below.
                    // Since map keys are unique, the list starts with no duplicates.
                    checkbox.setChecked(true);
                    /**
                     * make all selected first
                     */
                    if(null == selectedPhones){
                        selectedPhones = new ArrayList<String>();
                    }
                    selectedPhones.add(referenceData.getKey());
                    /**
                     * set the tag
                     */
                    checkbox.setTag(info);
                    
                    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        
                        @Override
                        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                            // The toggled row is found through the tag set above. Its phone key
                            // and its contact type decide which selection list the change goes to.
                            ContactInfo contactInfo = (ContactInfo) arg0.getTag();
                            if(null != contactInfo){
                                if(arg1){
                                    selectContact(contactInfo.getPhone(), contactInfo.getContactType());
                                } else {
                                    unselectContact(contactInfo.getPhone(), contactInfo.getContactType());
                                }
                            }
                        }
                    });
                }
                phoneContainer.addView(group);
            }
        }
    }

    /**
     * Removes the value from the selection of its contact type.
     */
    final void unselectContact(String selectedValue, ContactType type) {
        // Sends the value to the list that matches its type and ignores any other type. type must
        // not be null, because a switch on a null enum throws NullPointerException.
        switch(type){
        case CONTACT_TYPE_EMAIL:
            removeEmail(selectedValue);
            break;
        case CONTACT_TYPE_PHONE:
            removePhone(selectedValue);
            break;
        default:
            //Ignore
             
        }
    }

    private void removePhone(String selectedPhone) {
        if(null != selectedPhones){
            // ArrayList.remove(Object) removes only the first equal entry and does nothing if none
            // is found. Each check adds one entry and each uncheck removes one, so the counts stay
            // balanced.
            selectedPhones.remove(selectedPhone);
        }
    }

    private void addEmailCheckboxes() {
        HashMap<String, String> emails = contact.getEmailIds();
        if(null != emails && emails.size() > 0){
            LayoutInflater inflater = getLayoutInflater();
            int padding = (int)getResources().getDimensionPixelSize(R.dimen.settings_padding_left_right);
            int params  = (int)getResources().getDimensionPixelSize(R.dimen.contact_attachment_display_button_height);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, params);
            layoutParams.setMargins(padding, 0, padding, padding);
            emailContainer.setVisibility(View.VISIBLE);
            for(Map.Entry<String, String> referenceData : emails.entrySet()){
                // Email rows reuse the same row layout and sizing as the phone rows. They differ
                // only in which container and which selection list they use.
                ViewGroup group =(ViewGroup) inflater.inflate(R.layout.contact_attachment_email_phone_checkbox, null);
                
                TextView textItem = (TextView) group.findViewById(R.id.contact_attachment_email_phone_text_item);
                if(null != textItem){
                    textItem.setText(referenceData.getKey());
                }
                CheckBox checkbox = (CheckBox) group.findViewById(R.id.contact_attachment_email_phone_checkbox_item);
                
                ContactInfo info = new ContactInfo();
                info.setEmail(referenceData.getKey());
                group.setLayoutParams(layoutParams);
                if(null != checkbox){
                    // As with phones, the box is checked before the listener is attached, and
                    // every key is put into selectedEmails directly. This way all entries are
                    // selected when the screen first appears.
                    checkbox.setChecked(true);
                    /**
                     * make all selected first
                     */
                    if(null == selectedEmails){
                        selectedEmails = new ArrayList<String>();
                    }
                    selectedEmails.add(referenceData.getKey());
                    /**
                     * set the tag
                     */
                    checkbox.setTag(info);
                    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        
                        @Override
                        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                            // Like the phone listener, this reads the entry back from the tag and
                            // routes the change by its contact type, this time using the email
                            // key.
                            ContactInfo contactInfo = (ContactInfo) arg0.getTag();
                            if(null != contactInfo){
                                if(arg1){
                                    selectContact(contactInfo.getEmail(), contactInfo.getContactType());
                                } else {
                                    unselectContact(contactInfo.getEmail(), contactInfo.getContactType());
                                }
                            }
                        }
                    });
                }
                emailContainer.addView(group);
            }
        }
    }

    /**
     * Adds the value to the selection of its contact type.
     */
    final void selectContact(String selectedValue, ContactType type) {
        // Mirrors unselectContact. Checking a box again appends the key once more to the matching
        // list, which undoes the removal made when it was unchecked.
        switch(type){
        case CONTACT_TYPE_EMAIL:
            addEmail(selectedValue);
            break;
        case CONTACT_TYPE_PHONE:
            addPhone(selectedValue);
            break;
        default:
            //Ignore
             
        }
    }

    private void addPhone(String selectedPhone) {
        // The list is created lazily, so a toggle can still add to it if row setup never created
        // it.
        if(null == selectedPhones){
            selectedPhones = new ArrayList<String>();
        }
        selectedPhones.add(selectedPhone);
    }

    private void addEmail(String selectedEamil) {
        if(null == selectedEmails){
            selectedEmails = new ArrayList<String>();
        }
        selectedEmails.add(selectedEamil);
    }

    private void removeEmail(String selectedEmail) {
        if(null != selectedEmails){
            selectedEmails.remove(selectedEmail);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes without setting a result, so the caller receives Activity's
        // default RESULT_CANCELED. Any other menu item is not handled here and returns false.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        }
        return false;
    }

}
