/*
 * Keeps the device phone book, the app's contact database and the app's own account in the Android
 * contacts provider in step with one another. A sync starts at performSync (a full pass) or at
 * processContactChanged (an incremental pass, skipped while a full pass runs). Either one builds a
 * RawContactIndex of phone book entries, and processAndUploadContacts pages their search criteria
 * into ContactSearch groups of about 300. processPage sends each page through
 * ApiClient.uploadPhoneBook, merges the matches with stored contacts and saves them, then queues
 * raw contact inserts in a ContactBatch. The static phoneOnly flag switches every step between
 * phone-only matching and phone-then-email matching, and the syncing flag under syncLock is the
 * shared state that tells the two entry points apart.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welvatix.common.messages.ContactSearch;
import com.welvatix.common.messages.SearchCriteria;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;

import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactSyncHelper {

    /**
     * debugLogging and verboseLogging both read the same feature flag, and each Log call in this
     * class sits under one of them, including the calls that print decrypted numbers and emails.
     */
    static final boolean debugLogging = FeatureFlags.isLoggingEnabled();
    private static final boolean verboseLogging = FeatureFlags.isLoggingEnabled();
    private static final String TAG = "QugoPhoneContactManager";


    /**
     * Pool of QugoContact objects that is handed to ApiClient.uploadPhoneBook. removeSelfContact
     * returns the dropped self entry to it through recycle.
     */
    private static ContactPool contactCache = new ContactPool(50);

    /**
     * Set only between beginSync and endSync inside performSync. processContactChanged reads it
     * through isSyncingNow so that an incremental pass does not start while a full pass is
     * running. Every read and write holds syncLock.
     */
    private static boolean syncing = false;
    private static Object syncLock = new Object();
    /**
     * Fixed when the class loads. When true, contacts are matched and keyed by phone number only.
     * When false, the phone number is tried first and the email serves as the fallback.
     */
    public static  final boolean phoneOnly = QugoApplication.isNotificationsEnabled();

    /**
     * Shared parser and formatter used by convertToInternationalFormat for the national and
     * international round trip.
     */
    static PhoneNumberHelper phoneNumberUtil = PhoneNumberHelper.getInstance();


    /**
     * Returns a provider client for the Android contacts authority. It returns null when ctx is
     * null.
     */
    public static ContentProviderClient acquireContactsClient(final Context ctx) {
        if(ctx != null)
         return ctx.getContentResolver().acquireContentProviderClient("com.android.contacts");

        return null;
    }

    /**
     * Derives the key that matches a stored QugoContact to phone book data: the decrypted contact
     * number, or, only when phoneOnly is false and the number is null or empty, the decrypted
     * email. It returns null when neither field can be used. For example, with phoneOnly set and
     * an empty number the result is null even if an email is present.
     */
    private static String getContactKey(QugoContact qugoContact) {

        String contactKey=null;
        if( phoneOnly ) {
            if( qugoContact.getContact_no() == null || qugoContact.getContact_no().isEmpty() ){
                contactKey = null;
            }else {
                contactKey = EncryptionUtils.decrypt(qugoContact.getContact_no());
            }
        } else {
            if( qugoContact.getContact_no()!= null && !qugoContact.getContact_no().isEmpty() ) {
                contactKey = EncryptionUtils.decrypt(qugoContact.getContact_no());
            } else if( qugoContact.getContact_email() != null && !qugoContact.getContact_email().isEmpty() ) {
                contactKey = EncryptionUtils.decrypt(qugoContact.getContact_email());
            }
        }

        return contactKey;
    }

    /**
     * Applies the same choice as getContactKey to plain values. A non-empty phone wins, the email
     * is used only when phoneOnly is false, and anything else gives null. The result becomes the
     * address written into the profile row.
     */
    private static String chooseContactAddress(String emailId, String phone) {
        String contactAddress=null;
        if( phoneOnly ) {
            if( phone == null || phone.isEmpty() ) {
                contactAddress = null;
            } else {
                contactAddress = phone;
            }
        } else {
            if (phone != null && !phone.isEmpty()) {
                contactAddress = phone;
            } else if (emailId != null && !emailId.isEmpty()) {
                contactAddress = emailId;
            }
        }

        return contactAddress;
    }

    /**
     * Renames the app-linked phone book raw contacts that PhonebookQueryHelper reports as
     * modified. It issues one display-name update per contact, then returns the same contacts as
     * PhonebookContactInfo (id, name, topic) so the caller can store them. It returns null when
     * nothing was modified.
     */
    public static List<PhonebookContactInfo> updateRawContacts(Context ctx,final QugoUser activeUser) {
        List<PhonebookContactInfo> contactDetailses = null;
        ContentProviderClient client = acquireContactsClient(ctx);
        //Steps involved

        /*
        * 1. Get all the qugo contacts
        *
        * 2. Get their ids in phone book
        * 3. Get Name of all phone book contacts who are QE user
        * 4. call an update for all such users
        * 5. return list of modified users so that they can be inserted in QUGO db
        * */

        List<ContactRef> modifiedQugoContacts = PhonebookQueryHelper.getModifiedQugoContacts(ctx, getQugoAccount(ctx),client,activeUser);

        if (modifiedQugoContacts != null && modifiedQugoContacts.size()>0) {

            List< String> lookUpKeys = new ArrayList< >();
            for (int i=0; i < modifiedQugoContacts.size(); i++) {
                ContactRef row = modifiedQugoContacts.get(i);

                if(debugLogging) {
                    Log.d(TAG, "updating RawContacts._ID:_id displayName:" + row.name);
                    Log.d(TAG, "updating RawContacts._ID: " + row );
                }
                ContentResolver resolver = ctx.getContentResolver();

                // A new batch is created per row and executed right after its single update is
                // queued, so the rows are written one at a time instead of in one combined batch.
                ContactBatch batch = new ContactBatch(ctx, resolver);

                final ContactOperations contactOp = ContactOperations.createDisplayNameUpdate(row.id, row.name, batch);

                batch.execute();

            }




        }

        // Built from the same list as the update loop, so it holds one entry for every contact an
        // update was issued for, in the same order.
        if (modifiedQugoContacts != null && modifiedQugoContacts.size()>0) {

            contactDetailses = new ArrayList< >();

            for (final ContactRef row : modifiedQugoContacts){
                contactDetailses.add(new PhonebookContactInfo(row.id,row.name,row.topic));
            }
        }

        return contactDetailses;
    }
    /**
     * search for contacts and update QUGO db
     */
    static List<QugoContact> searchAndUpdateContacts(Context ctx, QugoUser activeUser, ContactSearch srchCriList,ContentProviderClient client,RawContactIndex rawContactsMap) {
        List<QugoContact> returnList = null;
        // Keyed by pub topic. uploadPhoneBook fills it with the server's matches for this page of
        // criteria, drawing the objects from contactCache.
        Map<String,QugoContact> contactMap = new HashMap<String,QugoContact>();//Key = Pub topic
        // Only a positive status lets the matches continue to filtering and saving. Zero or a
        // negative value leaves returnList null, and the caller then skips the phone book step for
        // this page.
        int syncStatus = ApiClient.uploadPhoneBook(ctx,activeUser, contactMap, srchCriList,contactCache);
        if(debugLogging) {
            Log.d(TAG, "uploadPhoneBook :" + syncStatus);

            Log.d(TAG, "contactMap.size():"+contactMap.size());
            Log.d(TAG, "contactMap:"+contactMap.keySet());

        }

        try {
            if (syncStatus > 0) {
                // The active user's own topic is removed before anything is stored, so the user
                // never becomes their own contact.
                removeSelfContact(activeUser, contactMap);

                // Returns every remaining map value. Searched contacts whose stored copy was
                // marked removed come back with their conversation details and their state
                // restored.
                List<QugoContact> toUpdateNameQugoContactList = removeUnregisteredContacts(ctx, contactMap,rawContactsMap);


                if(toUpdateNameQugoContactList != null && toUpdateNameQugoContactList.size()>0){

                    // insertQugoContactsToDb returns null unless every contact was saved, so a
                    // partial save hands no contacts to the phone book step.
                    returnList = insertQugoContactsToDb(ctx, toUpdateNameQugoContactList,rawContactsMap);

                }

                if(debugLogging) {
                    if (returnList != null) {
                        Log.d(TAG, "searchContactsAndUpdateContactsInQugoDB returnList size : " + returnList.size());
                    } else {
                        Log.d(TAG, "searchContactsAndUpdateContactsInQugoDB returnList is NULL : ");
                    }
                }
            }
        } catch (QugoDbException e) {
            // A database failure is printed and swallowed. The method then returns whatever
            // returnList held, which is null if the save had not finished.
            e.printStackTrace();
        }
        return returnList;
    }


    /**
     * Copies conversation details of contacts already in QUGO db into the searched contacts
     * and returns all searched contacts.
     * @throws QugoDbException
     */
    static List<QugoContact> removeUnregisteredContacts(Context ctx,Map<String, QugoContact> contactMap,RawContactIndex rawContactsMap) throws QugoDbException {

        if(debugLogging)
            Log.d(TAG, "removeUnregisteredQugoContacts");
        Cursor modifiedConversationResult = null;
        List<QugoContact> tempRetQugoContacts = new ArrayList<QugoContact>();
        try {
            QugoDbManager qugoDbManager = QugoDbQueryHelper.getInstance(ctx.getApplicationContext()).getDBManager();
            QugoContact qugoContact =new QugoContact();
            // One query fetches every stored contact whose pub topic is among the map's keys. An
            // empty map passes an empty key array.
            modifiedConversationResult = qugoDbManager.querySyncMultiple(new QugoContact(), QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC,contactMap.keySet().toArray(new String[0]));
            if(modifiedConversationResult != null) {
                while (modifiedConversationResult.moveToNext()) {
                    // qugoContact serves only as the decoding template. Each row yields its own
                    // tempObj, so the results never share state.
                    final QugoContact tempObj =(QugoContact) qugoDbManager.getCursorDao(qugoContact, modifiedConversationResult, QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC);
                    final String val = tempObj.getContact_pub_topic();
                    // Rows without a pub topic cannot match a map key, so they are skipped before
                    // the lookup.
                    if (val != null && val.length() > 0) {
                        // Result unused; the check updates the matching entry of contactMap
                        isContactUnregistered(contactMap, tempObj);
                    }

                }
            }

            if(debugLogging) {
                Log.d(TAG, "removeUnregisteredQugoContacts adding contactMap size = " + contactMap.size());
            }
            // The returned list is a new list holding references to every map value, whether or
            // not a stored copy existed.
            tempRetQugoContacts.addAll(contactMap.values());
            if(debugLogging) {
                Log.d(TAG, "removeUnregisteredQugoContacts toUpdateNameQugoContactList size = " + tempRetQugoContacts.size());
            }


        } finally {
            // The cursor is closed even when the query or the row decoding throws; the
            // QugoDbException still reaches the caller.
            if (modifiedConversationResult != null) {
                modifiedConversationResult.close();
            }
        }

        return tempRetQugoContacts;
    }

    /**
     * Applies setDisplayNameEmailPhoneForContact to each contact in list order, changing the
     * objects in place.
     */
    static void setDisplayNamesForContacts(final Context ctx,final List<QugoContact> toUpdateNameQugoContactList,RawContactIndex rawContactsMap) {
        for(QugoContact currentContact : toUpdateNameQugoContactList){
            setDisplayNameEmailPhoneForContact(ctx, currentContact,rawContactsMap);
        }


    }

    /**
     * Looks up an existing phone book entry by phone, or by email when phoneOnly is false and no
     * phone is given. On a match it inserts a new raw contact in the given account that carries
     * the entry's display name plus profile and phone rows. It returns the entry, or null when
     * nothing matched, in which case nothing is written.
     */
    private static PhonebookContactInfo processPhoneBookContact(Context ctx, ContentProviderClient client, Account account,
                                                          String emailId, String phone, String pubTopic ) {
        PhonebookContactInfo qugoPhoneBookContact = null;
        if(debugLogging) {
            Log.d(TAG, "processQugoPhonebookContact  phoneNumber = " + phone + " email = " + emailId);
        }

        if( phoneOnly ) {
            if (phone != null && !phone.isEmpty()) {
                qugoPhoneBookContact = PhonebookQueryHelper.getPhonebookContactByPhone(client, phone);

            }
        } else {
            if (phone != null && !phone.isEmpty()) {
                qugoPhoneBookContact = PhonebookQueryHelper.getPhonebookContactByPhone(client, phone);

            } else if (emailId != null && !emailId.isEmpty()) {
                qugoPhoneBookContact = PhonebookQueryHelper.getPhonebookContactByEmail(client, emailId);

            }
        }
        if(debugLogging) {
            Log.d(TAG, "processQugoPhonebookContact qugoPhoneBookContact = " + qugoPhoneBookContact);
        }

        if (qugoPhoneBookContact != null) {

            final ContentResolver resolver = ctx.getContentResolver();
            final ContactBatch batch = new ContactBatch(ctx, resolver);
            addContactNameProfile(String.valueOf(qugoPhoneBookContact.getRawContactId()),
                    emailId,
                    phone,
                    pubTopic,
                    account, qugoPhoneBookContact.getDisplayName(), batch);

            // Commits the raw contact insert and the name, profile and phone rows queued by
            // addContactNameProfile.
            batch.execute();
        }
        return qugoPhoneBookContact;
    }

    /**
     * Queues, without executing, a new raw contact tagged with pubTopic, followed by its name,
     * profile and mobile-number rows. The caller must execute batch afterwards. The profile
     * address is the phone or the email as picked by chooseContactAddress.
     */
    private static void addContactNameProfile(String contactId, String emailId, String phone, String pubTopic, Account account, String displayName, ContactBatch batch) {


        if(debugLogging) {
            Log.d(TAG, "addContactNameProfileToQugo email : " + emailId + " phone = " + phone + " topic = " + pubTopic);
        }

        final ContactOperations contactOp = ContactOperations.createRawContactInsert(account, batch,pubTopic);

        final String contactAddress = chooseContactAddress(emailId,phone);

        // Each chained call adds a data row to the raw contact created just above, so these calls
        // must follow createRawContactInsert in the same batch.
        contactOp.addName(displayName, null)
                .addProfile(pubTopic,contactAddress)
                .addPhoneNumber(phone, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
    }


    /**
     * Phone-only lookup used by addPhoneBookEntry. It first returns an app-linked phone book entry
     * for the number if one exists. Failing that, it looks for a plain phone book entry with the
     * number and, if it finds one, adds a profile row and a mobile row to that existing raw
     * contact. It returns null when there is no account, no provider or no match.
     */
    private static PhonebookContactInfo checkForContactByPhone(Context ctx,String phone, String pubTopic) {
        PhonebookContactInfo qugoPhoneBookContact = null;
        Account account;
        ContentProviderClient provider  = null;
        provider = acquireContactsClient(ctx);
        account = getQugoAccount(ctx);
        if(debugLogging) {
            Log.d(TAG, "checkForContactByPhoneNumber account = " + account + " provider = " + provider);
        }
        if (account == null ) {
            return qugoPhoneBookContact;
        }
        if (provider == null) {
            return qugoPhoneBookContact;
        }

        // Runs before both lookups, so each of them sees the provider after this cleanup.
        PhonebookQueryHelper.deletePhonebookContactsNotInAccount(ctx);
        qugoPhoneBookContact  = PhonebookQueryHelper.checkIfPhoneNumberIsQugoContact(ctx, phone);

        if(debugLogging) {
            if (qugoPhoneBookContact != null) {
                Log.d(TAG, "checkForContactByPhoneNumber checkIfPhoneNumberIsQugoContact qugoPhoneBookContact = " + qugoPhoneBookContact);
            } else {
                Log.d(TAG, "checkForContactByPhoneNumber checkIfPhoneNumberIsQugoContact checkIfPhoneNumberIsQugoContact = " + qugoPhoneBookContact);
            }
        }

        if (qugoPhoneBookContact == null) {
            qugoPhoneBookContact = PhonebookQueryHelper.checkIfPhoneNumberIsPhoneContact(ctx, phone);
            if(debugLogging) {
                if (qugoPhoneBookContact != null) {
                    Log.d(TAG, "checkForContactByPhoneNumber checkIfPhoneNumberIsPhoneContact qugoPhoneBookContact = " + qugoPhoneBookContact);
                } else {
                    Log.d(TAG, "checkForContactByPhoneNumber checkIfPhoneNumberIsPhoneContact qugoPhoneBookContact = " + qugoPhoneBookContact);
                }
            }
            if (qugoPhoneBookContact != null) {
                final ContentResolver resolver = ctx.getContentResolver();
                final ContactBatch batch = new ContactBatch(ctx, resolver);

                // Adds rows to the found raw contact instead of creating a new one. The profile
                // address is the number as passed in, while the phone row keeps the number as the
                // phone book stores it.
                final ContactOperations contactOp = new ContactOperations(batch, qugoPhoneBookContact.getRawContactId());
                contactOp.addProfile(pubTopic,phone)
                    .addPhoneNumber(qugoPhoneBookContact.getPhoneNumber(), ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

                batch.execute();
            }
        }

        return qugoPhoneBookContact;
    }

    /**
     * Static synchronized, so calls to it are serialized with each other and with
     * convertToSearchCriteria, which holds the same class lock. It resolves an existing entry by
     * the branches below and falls back to processPhoneBookContact, which may create a raw
     * contact.
     */
    public synchronized static PhonebookContactInfo addPhoneBookEntry(Context ctx, String emailId, String phone, String pubTopic) {

        if(debugLogging) {
            Log.d(TAG, "addPhoneBookEntryForQugoContact emailId = " + emailId + " phone = " + phone + " topic = " + pubTopic);
        }

            ContentProviderClient provider;
            PhonebookContactInfo  getPhonebookContactQugo = null;
            Account account;

            provider = acquireContactsClient(ctx);
            account = getQugoAccount(ctx);

            if(debugLogging) {
                Log.d(TAG, "addPhoneBookEntryForQugoContact account = " + account + " provider = " + provider);
            }
            if (account == null ) {
                return getPhonebookContactQugo;
            }
            if (provider == null) {
                return getPhonebookContactQugo;
            }


            // Branch order: with phoneOnly the lookup uses checkForContactByPhone. Otherwise a
            // combined lookup runs when both email and phone are present, then phone alone, then
            // email alone. With phoneOnly and an empty phone nothing is looked up here.
            if( phoneOnly ) {
                if (phone != null && !phone.isEmpty()) {
                    if(debugLogging) {
                        Log.d(TAG, "addPhoneBookEntryForQugoContact  phone not empty");
                    }
                    getPhonebookContactQugo = checkForContactByPhone(ctx, phone, pubTopic);
                }
            } else {
                if (emailId != null && !emailId.isEmpty() && phone != null && !phone.isEmpty()) {

                    if(debugLogging) {
                        Log.d(TAG, "addPhoneBookEntryForQugoContact both email and phone not empty");
                    }

                    getPhonebookContactQugo = PhonebookQueryHelper.getPhonebookContactQugoForEmailOrPhone(provider, emailId, phone, pubTopic);

                } else if (phone != null && !phone.isEmpty()) {

                    if(debugLogging) {
                        Log.d(TAG, "addPhoneBookEntryForQugoContact  phone not empty");
                    }

                    getPhonebookContactQugo = PhonebookQueryHelper.getPhonebookContactQugoForData(provider, phone, pubTopic);

                } else if (emailId != null && !emailId.isEmpty()) {
                    if(debugLogging) {
                        Log.d(TAG, "addPhoneBookEntryForQugoContact  email not empty");
                    }
                    getPhonebookContactQugo = PhonebookQueryHelper.getPhonebookContactQugoForData(provider, emailId, pubTopic);
                    if(debugLogging) {
                        Log.d(TAG, "addPhoneBookEntryForQugoContact  email not empty query over");
                    }

                }
            }
        if(debugLogging) {
            Log.d(TAG, "addPhoneBookEntryForQugoContact getPhonebookContactQugo = " + getPhonebookContactQugo);
        }

            // Fallback when no entry was found: processPhoneBookContact searches the plain phone
            // book through its own queries and inserts a new raw contact on a match.
            if (getPhonebookContactQugo == null) {

                getPhonebookContactQugo = processPhoneBookContact( ctx, provider, account, emailId, phone, pubTopic );
            }


        return getPhonebookContactQugo;

    }



    /**
     * Writes searched contacts into the app account in three phases. First it indexes the contacts
     * by search id, which is the phone book contact id sent with the search. Next it reads the
     * account's raw contacts that have a name and those that have a profile. Last it queues
     * inserts or row additions in one ContactBatch, which is flushed each time it reaches 300
     * operations. On the normal path it ends by clearing its temporary collections and the
     * caller's contactsToInsert.
     */
    static void insertRawDataToPhoneContacts(final Account account,List<QugoContact> contactsToInsert,ContentProviderClient client,final Context ctx,RawContactIndex rawContactsMap) {

        if(debugLogging) {
            Log.d(TAG, "insertRawDataToPhoneContacts account name = " + account.name);

        }

        //Phase 1 : get all contact's ids
        List< String> lookUpKeys = new ArrayList< >();
        Map< String,QugoContact> contactIdQugoContactMap = new HashMap< String,QugoContact>();

        for (QugoContact iCurrentQugoContact : contactsToInsert) {
            if(iCurrentQugoContact.getUserSrchId()!=null){
                // The trimmed search id is the key from here on and is later parsed as a long.
                // When two contacts share an id, the map keeps the last one while lookUpKeys lists
                // the id twice.
                final String contactId = iCurrentQugoContact.getUserSrchId().trim();
                if(debugLogging) {
                    Log.d(TAG, "insertRawDataToPhoneContacts checking lookUpKey:" + contactId);
                }
                lookUpKeys.add(contactId);
                contactIdQugoContactMap.put(contactId,iCurrentQugoContact);
            }
        }

        // No contact had a search id, so the method returns before any provider query and leaves
        // contactsToInsert as it was.
        if(lookUpKeys.size() == 0 ){
            return;
        }

        //Phase 2 : check if I have QUGO raw contact with primary name in account

        List<RawContactData> allQugoContactsWithName  = PhonebookQueryHelper.getRawContactsWithNameInQugoAccount(account,ctx,client);

        //Phase 3 : If primary name exists check if raw contact with pub topic exists
        List<RawContactData> allProfiles =  PhonebookQueryHelper.getRawContactsWithProfileInQugoAccount(account,ctx,client);


        // When the named list is non-null but empty, neither branch below runs and nothing is
        // queued or executed.
        final ContentResolver resolver = ctx.getContentResolver();
        final ContactBatch batch = new ContactBatch(ctx, resolver);

        ContactOperations contactOp = null;

        //Phase 3 : If EITHER primary name doesn't exist OR raw contact with pub topic doesn't exist insert new contact
        if( allQugoContactsWithName == null ) { /* No entry */

            if(debugLogging)
                Log.d(TAG, "insertRawDataToPhoneContacts checking nameList == null:");

            // The account has no named raw contacts at all, so every contact gets a new raw
            // contact through addContactNameProfileToQugo.
            for( String contactId : contactIdQugoContactMap.keySet() ) {

                if(debugLogging)
                    Log.d(TAG, "insertRawDataToPhoneContacts checking nameList contactId :" + contactId);
                addContactNameProfileToQugo(ctx, contactId, contactIdQugoContactMap, account, batch,rawContactsMap);


                // Flush the batch every 300 operations
                if (batch.getOperationCount() >= 300) {
                    // The count is checked only after a whole contact has been queued, so a batch
                    // can pass 300 by the few rows one contact adds.
                    batch.execute();
                }
            }
            //Add last op
            batch.execute();
        } else if( allQugoContactsWithName != null && allQugoContactsWithName.size() > 0   ) { /* Contact in QUGO but profile not present */

            if(debugLogging) {
                Log.d(TAG, "insertRawDataToPhoneContacts nameList size = " + allQugoContactsWithName.size());
            }

            // Iterates lookUpKeys rather than the map, so a duplicated id is processed once per
            // occurrence, both times with the same mapped contact.
            for( String contactId : lookUpKeys ) {

                if(debugLogging ) {
                    Log.d(TAG, "insertRawDataToPhoneContacts checking nameList not null contactId :" + contactId);
                }
                // A linear scan over the named list by data id, repeated for each contact.
                RawContactData currentRawContactData = findRawContactById(contactId,allQugoContactsWithName);
                if(debugLogging) {
                    Log.d(TAG, "insertRawDataToPhoneContacts checking nameList not null rawContact :" + currentRawContactData);
                }
                if(currentRawContactData != null){

                    // A named raw contact exists but has no profile row, so profile and phone rows
                    // are added to it. When a profile already exists, nothing is queued for this
                    // contact.
                    if( !isContactIdProfilePresent(contactId, allProfiles) ) {

                        final QugoContact qugoContact = contactIdQugoContactMap.get(contactId);
                        final String contact_profile = qugoContact.getContact_pub_topic();
                        String contact_phone = getContactKey(qugoContact);
                        // Finds the number as the phone book holds it for this contact id, guided
                        // by the contact key. Null means no usable number remains, so no rows are
                        // added and the contact is flagged as not in the phone book.
                        String phoneNumberInPhonebook = rawContactsMap.getPhoneNumberForContact(ctx,Long.parseLong(contactId),contact_phone);
                        if(debugLogging) {
                            Log.d(TAG, "insertRawDataToPhoneContacts already existing contact adding profile phoneNumerInPhonebook :" + phoneNumberInPhonebook);
                        }
                        if(phoneNumberInPhonebook!=null) {
                            contactOp = new ContactOperations(batch, currentRawContactData.getRawContactId());
                            contactOp.addProfile(contact_profile, contact_phone)
                                    .addPhoneNumber(phoneNumberInPhonebook, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                        } else {
                            qugoContact.setContactAddedToPhoneBook(false);
                        }


                    }


                } else {

                    // No named raw contact exists for this id, so a new one is created exactly as
                    // in the empty-account branch.
                    addContactNameProfileToQugo(ctx, contactId, contactIdQugoContactMap, account, batch,rawContactsMap);

                }
                // Flush the batch every 300 operations
                if (batch.getOperationCount() >= 300) {
                    batch.execute();
                }
            }
            //Add last op
            batch.execute();
        }

        //Last Phase: Delete all temp structs from memory

        if(debugLogging) {
            Log.d(TAG, "insertRawDataToPhoneContacts finished");
        }

        if(lookUpKeys!=null){
            lookUpKeys.clear();
        }
        if(contactIdQugoContactMap!=null) {
            contactIdQugoContactMap.clear();
        }
        if(allQugoContactsWithName != null) {
            allQugoContactsWithName.clear();
        }
        if(allProfiles!=null) {
            allProfiles.clear();
        }
        // The caller's list is emptied as well, so after this call contactsToInsert holds nothing.
        if( contactsToInsert != null ) {
            contactsToInsert.clear();
        }

    }



    /**
     * Handles one page of search criteria. searchAndUpdateContacts uploads the page and saves the
     * matches, then insertRawDataToPhoneContacts writes the saved contacts into the account. The
     * page's criteria are only logged, decrypted, when debug logging is on.
     */
    static void processPage(Account account, Context ctx,QugoUser activeUser, ContentProviderClient client,final ContactSearch srchCriList,RawContactIndex rawContactsMap ) {

        if(debugLogging) {

            Log.d(TAG, "process page account name = " + account.name);
            if(debugLogging){

                Log.d(TAG, "process page account name = " + account.name);

            }

            if(debugLogging) {
                if(srchCriList!=null) {
                    List<String> emails = srchCriList.getEmails();
                    if(emails!=null) {
                        for (String email : emails) {
                            if(debugLogging) {
                                Log.d(TAG, "email : " + EncryptionUtils.decrypt(email));
                            }
                        }
                    }

                    List<String> phoneNumbers = srchCriList.getPhoneNumbers();
                    if(phoneNumbers!=null) {
                        for (String phone : phoneNumbers) {
                            if(debugLogging) {
                                Log.d(TAG, "phone : " + phone);
                                Log.d(TAG, "phone : " + EncryptionUtils.decrypt(phone));
                            }
                        }
                    }

                }
            }
        }



         // Null when the upload status was not positive, no contact remained or the save was
         // incomplete. In those cases the phone book is not touched for this page.
         List<QugoContact> contacts = searchAndUpdateContacts(ctx, activeUser, srchCriList,client,rawContactsMap);
         if (debugLogging) {
             if(contacts!=null) {
                 Log.d(TAG, "contacts to add for this page:" + contacts.size());
             }
         }

         if(contacts != null && contacts.size()>0 ){

             insertRawDataToPhoneContacts(account,contacts,client,ctx,rawContactsMap);

         }

        if(debugLogging) {
            Log.d(TAG, "process page end");
        }
    }

    /**
     * Bulk insert or update of every given contact. It returns true only when the rows affected
     * equal the list size, for example 12 contacts and 12 rows; any other count, or a null result,
     * gives false. The manager receives a copy of the list, the result is recycled in finally, and
     * a QugoDbException propagates to the caller.
     */
    static boolean saveContactsToDb(Context ctx, List<QugoContact> qugoContactsToinsertUpdateIntoPhoneContacts) throws QugoDbException {
        QugoDbManager qugoDbManager = QugoDbQueryHelper.getInstance(ctx.getApplicationContext()).getDBManager();
        QugoQueryResult insertedContactResults=null;
        try {
            insertedContactResults = qugoDbManager.insertUpdateSync(new ArrayList<>(qugoContactsToinsertUpdateIntoPhoneContacts), QugoContactContract.QUERY_TYPES.CONTACT_BULK_INSERT_UPDATE);
            if ( insertedContactResults != null && insertedContactResults.getRowsAffected() == qugoContactsToinsertUpdateIntoPhoneContacts.size()) {
                return true;
            } else {
                if(debugLogging) {
                    Log.d(TAG, "result:" + insertedContactResults + " result.getRowsAffected():" + insertedContactResults.getRowsAffected() + " toInsertContacts.size():" + qugoContactsToinsertUpdateIntoPhoneContacts.size());
                }
            }

        } finally {
            if(insertedContactResults!=null) {
                qugoDbManager.recycle(insertedContactResults);
            }
        }

        return false;
    }


    /**
     * Finds the searched contact with the stored contact's pub topic. If there is one and the
     * stored state is at or past CONTACT_WAS_REMOVED, the stored conversation time, operation,
     * modified conversation id and unread count are copied onto it, its state is set to
     * CONTACT_ADDED and the method returns true. Otherwise the map is left unchanged and the
     * result is false.
     */
    private static boolean isContactUnregistered(Map<String, QugoContact> contactMap, QugoContact qugoContact) {
        if(debugLogging)
            Log.d(TAG, "checking for contact:" + qugoContact);

        final QugoContact iContactMapValue = contactMap.get(qugoContact.getContact_pub_topic());
        boolean isUnregistered = false;

        if (iContactMapValue == null) {

            isUnregistered = false;

        } else {
            if(debugLogging) {
                Log.d(TAG, "contact.getContact_state() contact pub : " + qugoContact.getContact_pub_topic() + " state = " + qugoContact.getContact_state());
            }
            // Compares enum ordinals, so the test depends on the declaration order of
            // CONTACT_STATES: every state declared after CONTACT_WAS_REMOVED also counts as
            // removed.
            if (qugoContact.getContact_state() >= QugoContactContract.CONTACT_STATES.CONTACT_WAS_REMOVED.ordinal()) {
                if(debugLogging) {
                    Log.d(TAG, "isContactUnregistered CONTACT_WAS_REMOVED contact pub : " + qugoContact.getContact_pub_topic() + " unread count =  " + qugoContact.getContact_unread_count());
                }

                //Replace conversation details
                iContactMapValue.setContact_Conversation_LastUpdatedTime(qugoContact.getContact_Conversation_LastUpdatedTime());
                iContactMapValue.setContact_Conversation_Operation(qugoContact.getContact_Conversation_Operation());
                iContactMapValue.setContact_Modified_Conversation_id(qugoContact.getContact_Modified_Conversation_id());
                iContactMapValue.setContact_state(QugoContactContract.CONTACT_STATES.CONTACT_ADDED.ordinal());
                iContactMapValue.setContact_unread_count(qugoContact.getContact_unread_count());
                isUnregistered = true;

            }
        }

        return isUnregistered;
    }

    /**
     * The map is keyed by pub topic, and the active user's sub topic is the key looked up. The
     * removed object goes back to contactCache, so callers must not keep a reference to it.
     */
    static void removeSelfContact(QugoUser activeUser, Map<String, QugoContact> contactMap) {
        final String meOnlyTopic = activeUser.getUser_sub_topic();
        if ( contactMap.containsKey(meOnlyTopic) ) {
            final QugoContact removedContact = contactMap.remove(meOnlyTopic);
            if(debugLogging) {
                Log.d(TAG, "removeSelfContact removed pub_topic:" + meOnlyTopic + " contact :" + removedContact + " as it is self contact");
            }
            contactCache.recycle(removedContact);
        }
    }

    /**
     * Chooses the display name in this order: the phone book name for the contact's search id;
     * with phoneOnly, the decrypted number; otherwise the part of the decrypted email before its
     * last '@', then the decrypted number; finally the localized unknown-name string. The contact
     * is always marked as added to the phone book. getUserSrchId must be non-null because it is
     * trimmed before any check.
     */
    static void setDisplayNameEmailPhoneForContact(final Context ctx, final QugoContact qugoContact,RawContactIndex rawContactsMap) {
        final String contactId = qugoContact.getUserSrchId().trim();
        if (debugLogging) {
            Log.v(TAG, " setDisplayNameEmailPhoneForContact contactId  = " + contactId);
        }
        if (debugLogging) {
            Log.v(TAG, " setDisplayNameEmailPhoneForContact currentContact = " + qugoContact);
        }
        String displayName = null;
        if( contactId != null && !contactId.isEmpty() ) {
            displayName = rawContactsMap.getDisplayNameForContact(Long.valueOf(contactId));
            if (debugLogging) {
                Log.v(TAG, " setDisplayNameEmailPhoneForContact displayName from contact id  = " + displayName);
            }
        }

        if( phoneOnly ) {
            if (displayName == null && qugoContact.getContact_no() != null) {
                displayName = EncryptionUtils.decrypt(qugoContact.getContact_no());
            }
        } else {
            if (displayName == null && qugoContact.getContact_email() != null) {

                final String emailId = EncryptionUtils.decrypt(qugoContact.getContact_email());
                // For a value of the form name@domain only name remains. lastIndexOf picks the
                // final '@', so any '@' earlier in the value stays in the name.
                displayName = emailId.substring(0,emailId.lastIndexOf('@')); // Part before the domain
            }

            if (displayName == null && qugoContact.getContact_no() != null) {
                displayName = EncryptionUtils.decrypt(qugoContact.getContact_no());
            }


        }

        if(displayName==null) {
            displayName = ctx.getString(R.string.unknown_display_name);
        }
        qugoContact.setContact_name(displayName);
        qugoContact.setContactAddedToPhoneBook(true);


        if(debugLogging) {
            Log.d(TAG,"will insert displayName:"+displayName+ " contactEmail:"+EncryptionUtils.decrypt(qugoContact.getContact_email()));
        }
    }

    /**
     * Names every contact, then saves them all. It returns the same list only when
     * saveContactsToDb reports that every contact was saved, and null otherwise. An empty list
     * skips both steps and yields null.
     */
    static List<QugoContact> insertQugoContactsToDb(final Context ctx,final List<QugoContact> toUpdateNameQugoContactList,RawContactIndex rawContactsMap) throws QugoDbException {

        if(debugLogging)
            Log.d(TAG, "insertQugoContactsToQugoDB toInsertUpdateQugoContactsIntoDb :" + toUpdateNameQugoContactList.size());
        List<QugoContact> returnList = null;
        if(toUpdateNameQugoContactList!=null && toUpdateNameQugoContactList.size()>0){

            setDisplayNamesForContacts(ctx, toUpdateNameQugoContactList,rawContactsMap);

            if( saveContactsToDb(ctx, toUpdateNameQugoContactList) ) {
                returnList = toUpdateNameQugoContactList;
            }
        }

        return returnList;
    }

    /**
     * Full sync entry point. It marks the sync as running, deletes phone book contacts outside the
     * account and reads phone book entries, phone or email based depending on phoneOnly, into a
     * RawContactIndex. It then pages them through processAndUploadContacts with the account from
     * getQugoAccount instead of the account argument. endSync runs in finally, so the flag is
     * cleared even when a step throws.
     */
    public static void performSync(Context ctx, Account account, QugoUser activeUser, Bundle extras,
                                   ContentProviderClient client) {
        if (verboseLogging) {
            Log.v(TAG, " performSync invoked account name = " + account.name);
        }
        try {
            beginSync();
            // This value is passed as the bound argument of the phone book query below.
            long currentTimeMillis = System.currentTimeMillis();
            PhonebookQueryHelper.deletePhonebookContactsNotInAccount(ctx);
            RawContactIndex rawContactsMap;
            if ( phoneOnly ) {
                rawContactsMap = PhonebookQueryHelper.getPhonebookContactsWithPhoneIdGreaterThan(ctx, client, activeUser, currentTimeMillis);
            } else {
                rawContactsMap = PhonebookQueryHelper.getPhonebookContactsWithEmailIdGreaterThan(ctx, client, activeUser, currentTimeMillis);
            }
            if (verboseLogging) {
                Log.v(TAG, " performSync invoked getAllContactsWithPhoneNotInQugo Over uploadData entries = " + rawContactsMap.rawContactsById.size());
            }
            if( rawContactsMap != null ) {
                if (debugLogging) {
                    Log.v(TAG, " uploadData contactIdRawContactMap = " + rawContactsMap.rawContactsById.size());
                }
                Account qAccount = getQugoAccount(ctx);
                if (debugLogging) {
                    Log.v(TAG, " uploadData qAccount name = " + qAccount.name);
                }
                processAndUploadContacts(ctx, qAccount, activeUser, client, rawContactsMap);
                // Clears the index's data once every page has been processed.
                rawContactsMap.clear();
                if (debugLogging) {
                    Log.v(TAG, " uploadData processAndUploadContacts over  ");
                }
            }
        } finally {
            endSync();
        }
        if (verboseLogging) {
            Log.v(TAG, " performSync invoked processAndUploadContacts Over ");
        }
    }

    /**
     * Incremental pass after phone book changes. When no full sync is running, it reads entries
     * past lastSyncedRawContactId and uploads them the same way performSync does. It does not set
     * the syncing flag itself, and it does nothing unless both the app account and a provider
     * client are available.
     */
    public static void processContactChanged(final Context ctx,final QugoUser user, final long lastSyncedRawContactId) {
        if( !isSyncingNow( ) ) {
            RawContactIndex rawContactsMap = null;
            if ( phoneOnly ) {
                rawContactsMap = PhonebookQueryHelper.getContactsPhoneIdGreaterThan(ctx, lastSyncedRawContactId, user);
            } else {
                rawContactsMap = PhonebookQueryHelper.getContactsEmailIdGreaterThan(ctx, lastSyncedRawContactId, user);
            }

            if( rawContactsMap != null ) {
                if (debugLogging) {
                    Log.v(TAG, " processContactChanged  size =  " + rawContactsMap.rawContactsById.size());
                }
                Account account = getQugoAccount(ctx);
                ContentProviderClient client = acquireContactsClient(ctx);


                if (debugLogging) {
                    Log.v(TAG, " processContactChanged  account =  " + account + " provider = " + client);
                }

                if (account != null && client != null) {
                    processAndUploadContacts(ctx, account, user, client, rawContactsMap);
                    rawContactsMap.clear();
                }
            }

        }


    }

    /**
     * Walks the index's contact ids in key-set order and gathers each contact's criteria into one
     * ContactSearch page. When adding a contact would take the page above 300 criteria, the
     * current page is processed first and a new page starts with that contact, so one contact's
     * criteria never span two pages. For example, a page holding 298 criteria followed by a
     * contact with 4 gives 302, so the 298 are sent and the next page starts at 4. The last
     * partial page is sent after the loop.
     */
    static void processAndUploadContacts(Context ctx, Account account,QugoUser activeUser,
                                         ContentProviderClient client, RawContactIndex rawContactsMap) {

        if (rawContactsMap.rawContactsById != null && rawContactsMap.rawContactsById.size() > 0) {
            Iterator<Long> contactIds = rawContactsMap.rawContactsById.keySet().iterator();
            ContactSearch currentSearchDetail = new ContactSearch();
            int pageCount = 0;
            while (contactIds.hasNext()) {
                long contactId = contactIds.next().longValue();
                if (debugLogging) {
                    Log.d(TAG, "processAndUploadContacts  :" + contactId);
                }
                List<SearchCriteria> criteriaList = rawContactsMap.getSearchCriteriaForContact(ctx, contactId);
                if (criteriaList != null && criteriaList.size() > 0) {
                    // Counts criteria, not contacts: the criteria already queued plus this
                    // contact's, so 120 queued plus 3 gives 123.
                    int currentPageSize = (currentSearchDetail.getSearchCriteriaList() != null
                            ? currentSearchDetail.getSearchCriteriaList().size() : 0) + criteriaList.size();
                    if (debugLogging) {
                        Log.d(TAG, "processAndUploadContacts currentPageSize :" + currentPageSize);
                    }
                    // Upload the current page once it would exceed 300 search criteria
                    if (currentPageSize > 300 && currentSearchDetail.getSearchCriteriaList() != null) {
                        if (debugLogging) {
                            pageCount++;
                            Log.d(TAG, "processing :" + pageCount);
                        }
                        processPage(account, ctx, activeUser, client, currentSearchDetail, rawContactsMap);
                        currentSearchDetail = new ContactSearch();
                        currentSearchDetail.addSearchCriteriaList(criteriaList);
                        // Skips the plain add below, because criteriaList has already been placed
                        // in the new page.
                        continue;
                    }
                    currentSearchDetail.addSearchCriteriaList(criteriaList);
                }
            }
            if (currentSearchDetail.getSearchCriteriaList() != null && currentSearchDetail.getSearchCriteriaList().size() > 0) {
                processPage(account, ctx, activeUser, client, currentSearchDetail, rawContactsMap);
            }
        }
    }



    /**
     * Returns the first entry whose data id equals contactId parsed as a long, or null when there
     * is none. contactId must hold a number or parsing throws.
     */
    private static RawContactData findRawContactById(String contactId, List<RawContactData> allQugoContactsWithName) {

        for(RawContactData qugoRawContactData:allQugoContactsWithName){
            if(qugoRawContactData.getDataId() == Long.parseLong(contactId) ){
                return qugoRawContactData;
            }
        }

        return null;
    }

    /**
     * Builds the upload criterion for one phone book entry. The search id is the entry's data id.
     * The phone is trimmed, stripped, converted to international form and encrypted. The email is
     * encrypted unchanged and set only when phoneOnly is false. Fields whose source is null stay
     * unset.
     */
    static synchronized SearchCriteria convertToSearchCriteria(final Context ctx, RawContactData qugoRawContact) {
        if(debugLogging) {
            Log.d(TAG, "convert  : " + qugoRawContact.getDataId());
        }
        final SearchCriteria iCriteria = new SearchCriteria();

        iCriteria.setSrchId(String.valueOf(qugoRawContact.getDataId()));
        final String phone = qugoRawContact.getPhone();
        if( phoneOnly ) {
            if ( phone != null ) {
                // Separators are stripped before conversion, so the leading '+' test in
                // convertToInternationalFormat sees the number's first significant character.
                final String internationalFormat = convertToInternationalFormat(ctx, PhoneNumberUtils.stripSeparators(phone.trim()));
                String encryptedPhone = EncryptionUtils.encrypt(internationalFormat);
                if(debugLogging) {
                    Log.d(TAG, "convert  : internationalFormat " + internationalFormat);
                }

                iCriteria.setPhoneNo(encryptedPhone);
            }
        } else {
            if ( phone != null ) {
                final String internationalFormat = convertToInternationalFormat(ctx, PhoneNumberUtils.stripSeparators(phone.trim()));
                String encryptedPhone = EncryptionUtils.encrypt(internationalFormat);
                if(debugLogging) {
                    Log.d(TAG, "convert  : internationalFormat " + internationalFormat);
                }

                iCriteria.setPhoneNo(encryptedPhone);
            }

            final String email = qugoRawContact.getEmail();
            if ( email != null ) {
                String encryptedEmailId = EncryptionUtils.encrypt(email);
                if(debugLogging) {
                    Log.d(TAG, "convert  : email " + email);
                }

                iCriteria.setEmail(encryptedEmailId);
            }
        }

        return iCriteria;

    }

    /**
     * A number starting with '+' is only stripped of separators. Any other number is parsed with
     * the app's stored country code, or with the network country when none is stored, then
     * formatted nationally, parsed again and formatted internationally before its separators are
     * stripped. Any parse failure returns rawNumber unchanged; rawNumber must not be null.
     */
    static String convertToInternationalFormat(Context ctx, String rawNumber) {
        if(debugLogging)
            Log.d(TAG, " convertToInternationalFormat rawNumber = " + rawNumber);
        String internationalNumber = rawNumber;
        if(debugLogging){
            Log.d(TAG, " convertToInternationalFormat internationalNumber = " + internationalNumber);
        }
        if( internationalNumber.indexOf("+") == 0 ) { // It means it's international number
            internationalNumber = PhoneNumberUtils.stripSeparators(internationalNumber);
            if (debugLogging) {
                Log.d(TAG, " convertToInternationalFormat + internationalNumber = " + internationalNumber);
            }
        } else {

            /*
            * 1. Get current country code
            * 2. Format the number nationally and parse it again
            * 3. Format it internationally
            * */
            QugoApplication mInstance = (QugoApplication) ctx.getApplicationContext();
            String curLocaleIso2 = mInstance.getLocalCountryCodeValue();
            if(curLocaleIso2 == null){
                TelephonyManager teleMgr=(TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

                // TelephonyManager reports the network country ISO code in lower case, while the
                // phone number library's region codes are upper case.
                curLocaleIso2 = teleMgr.getNetworkCountryIso().toUpperCase();
                if(debugLogging)
                    Log.d(TAG, "curLocale == null");

            }

            ParsedPhoneNumber phoneNumberProto = null;

            try {
                phoneNumberProto = phoneNumberUtil.parse(internationalNumber, curLocaleIso2);
            } catch (Exception e) {
                return rawNumber;
            }
            if(debugLogging)
                Log.d(TAG, "phoneNumberProto = " + phoneNumberProto);
            phoneNumberProto.getCountryCode();
            phoneNumberProto.getNationalNumber();

            String national = phoneNumberUtil.format(phoneNumberProto, PhoneNumberFormat.NATIONAL);
            phoneNumberProto.getExtension();
            if (debugLogging)
                Log.d(TAG, "national = " + national);

            try {
                phoneNumberProto = phoneNumberUtil.parse(national, curLocaleIso2);
            } catch (Exception e) {
                return rawNumber;
            }
            // International format adds spaces between the number's groups; the strip below
            // removes them, leaving the leading '+' and the digits.
            String stripped = phoneNumberUtil.format(phoneNumberProto, PhoneNumberFormat.INTERNATIONAL);
            if(debugLogging){
                Log.d(TAG, "stripped = " + stripped);
            }
            internationalNumber = PhoneNumberUtils.stripSeparators(stripped);
            if(debugLogging) {
                Log.d(TAG, "internationalNumber = " + internationalNumber);
            }
        }

        return internationalNumber;
    }


    /**
     * Returns the first account of the app's account type that AccountManager lists, or null when
     * ctx is null or no such account exists. If several exist, only the first one as returned is
     * used.
     */
    public static Account getQugoAccount(Context ctx) {

        Account account = null;
        if (ctx == null) {
            return account;
        }
        final AccountManager accountManager = AccountManager.get(ctx);
        if (accountManager == null) {
            return account;
        }
        final Account[] accountsByType = accountManager.getAccountsByType("com.welvatix.qugo");
        if (accountsByType.length > 0) {
            account = accountsByType[0];
        }
        return account;
    }

    /**
     * Queries users in the ACTIVE state and returns a copy only when exactly one row matches. No
     * match, several matches or a QugoDbException all give null.
     */
    public static QugoUser getActiveUser(final Context ctx) {

        QugoUser activeUser = null;
        try {
            QugoDbManager qugoDbManager = QugoDbQueryHelper.getInstance(ctx.getApplicationContext()).getDBManager();
            QugoUser mUser = new QugoUser();
            mUser.setUser_active_state(QugoUserContract.USER_STATE.ACTIVE.ordinal());
            QugoQueryResult activeUserResult = qugoDbManager.querySync(mUser, QugoUserContract.QUERY_TYPES.ACTIVE);

            if (activeUserResult != null && activeUserResult.getDaoList().size() == 1 ) {
                QugoUser queryResult =(QugoUser) activeUserResult.getDaoList().get(0);
                activeUser = queryResult.copy();
                qugoDbManager.recycle(activeUserResult);

            }
        } catch (QugoDbException ex) {
            activeUser= null;
        }
        return activeUser;
    }


    private static void beginSync() {
        synchronized (syncLock) {
            syncing = true;
        }
    }

    /**
     * Reads the flag under syncLock so that a write made by another thread in beginSync or endSync
     * is visible here.
     */
    public static boolean isSyncingNow() {
        boolean isSyncing = false;
        synchronized (syncLock) {
            isSyncing = syncing;
        }
        if (debugLogging) {
            Log.v(TAG, " isSyncingNow = " + isSyncing);
        }
        return isSyncing;


    }

    private static void endSync() {
        synchronized (syncLock) {
            syncing = false;
        }
    }

    /**
     * True when any profile entry's data id equals contactId parsed as a long. A null list counts
     * as no profile present.
     */
    private static boolean isContactIdProfilePresent(String contactId, List<RawContactData> allProfiles) {
        if(debugLogging) {
            Log.d(TAG, "isContactIdProfilePresentInQugo contactId :" + contactId);
        }
        if(allProfiles != null) {
            for (RawContactData currentContact : allProfiles) {

                if(debugLogging) {
                    Log.d(TAG, "isContactIdProfilePresentInQugo QugoRawContact contactId :" + currentContact.getDataId());
                }
                if (currentContact.getDataId() == Long.parseLong(contactId)) {
                    return true;
                }
            }

            if(debugLogging) {
                Log.d(TAG, "isContactIdProfilePresentInQugo contactId :" + contactId +" false ");
            }

        }
        return false;
    }

    /**
     * Returns the contact id of the most recently inserted raw contact, or -1 when there is none
     * or its id is not positive. It has the same type as the lastSyncedRawContactId parameter of
     * processContactChanged.
     */
    public static long getSyncedRawContactId(final Context ctx) {

        long lastRAWContactIdSynced = -1;

        final RawContactData qugoRawContact = PhonebookQueryHelper.getLastInsertedRawContact(ctx);

        if ( qugoRawContact != null && qugoRawContact.getContactId() > 0) {
            lastRAWContactIdSynced = qugoRawContact.getContactId();
        }

        return lastRAWContactIdSynced;
    }

    /**
     * Queues a new raw contact for one searched contact. It is tagged with the contact's pub topic
     * and carries its stored name, a profile row holding the contact key, and a mobile row with
     * the number as the phone book holds it. When the phone book has no matching number, nothing
     * is queued and the contact is flagged as not added. The caller executes the batch.
     */
    private static void addContactNameProfileToQugo(Context ctx, String contactId,
                                                    Map<String, QugoContact> contactIdQugoContactMap,
                                                    Account account,
                                                    ContactBatch batch,
                                                    RawContactIndex rawContactsMap
    ){
        if(debugLogging) {
            Log.d(TAG, "addContactNameProfileToQugo contactId :" + contactId);

            Log.d(TAG, "insertRawDataToPhoneContacts account name = " + account.name);

        }

        QugoContact qugoContact = contactIdQugoContactMap.get(contactId);
        if(debugLogging) {
            Log.d(TAG, "addContactNameProfileToQugo QugoContact :" + qugoContact);
        }
        final String pub_topic = qugoContact.getContact_pub_topic();
        String contact_profile = getContactKey(qugoContact);
        String phoneNumerInPhonebook = rawContactsMap.getPhoneNumberForContact(ctx,Long.parseLong(contactId),contact_profile);
        if(debugLogging) {
            Log.d(TAG, "addContactNameProfileToQugo phoneNumerInPhonebook :" + phoneNumerInPhonebook);
        }
        if(phoneNumerInPhonebook != null) {
            final ContactOperations contactOp = ContactOperations.createRawContactInsert(account, batch, pub_topic);

            contactOp.addName(qugoContact.getContact_name(), null)
                    .addProfile(pub_topic, contact_profile)
                    .addPhoneNumber(phoneNumerInPhonebook, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        } else {
            qugoContact.setContactAddedToPhoneBook(false);
        }
    }

}
