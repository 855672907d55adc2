/*
 * Builds ready-to-launch Intents for picking images or contacts, dialing, email, viewing video and
 * sharing text, images or video. The three share builders ask PackageManager which activities
 * accept an ACTION_SEND of the given type and drop those whose package is in an exclusion list.
 * When some remain, one map per app (package, class, label) goes to a private chooser builder that
 * makes explicit per-app intents; when none remain or none exist, a system chooser over the
 * generic intent is used. hasTelephony reports whether the device has a ready SIM or the telephony
 * feature.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GenericIntents {

    private static final boolean debug = FeatureFlags.isFlagB();

    /**
     * Asks for any image type through ACTION_GET_CONTENT; CATEGORY_OPENABLE limits results to
     * content that can be opened as a stream, and EXTRA_LOCAL_ONLY asks for data already on the
     * device.
     */
    public static Intent createImagePickerIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        return intent;
    }

    /**
     * Logs the invite click, then builds a text/plain share of the invite message, with the user's
     * referral code appended when one is known. When no code is known, the bare message is shared
     * and app.requestReferralCode() is called. The context's Application must be a
     * QugoApplication, or the cast on the next line throws ClassCastException.
     */
    public static Intent createInviteIntent(Activity context, QugoApplication app) {
        Intent shareIntent;
        QugoEventTracker.trackInviteClicked((QugoApplication) context.getApplication(), false);
        // The app's own package is listed first so it is never offered as a target for its own
        // invite.
        String[] packageExcludes = {context.getApplicationContext().getPackageName(),
                "com.google.android.apps.plus", "com.android.bluetooth", "com.sec.android.app.FileShareClient",
                "com.android.email", "com.google.android.gm", "com.estrongs.android.pop", "com.sec.android.app.memo",
                "com.coderplus.android.ipmsg", "com.google.android.apps.docs",};
        // Each map describes an app that handles the intent:
        // simpleName - name of app eg for Whatsapp:WhatsApp,
        // PackageName - com.whatsapp
        // Class name - com.whatsapp.Conversation
        List<HashMap<String, String>> shareIntentInfoList = new ArrayList<HashMap<String, String>>();
        Intent i;
        i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");

        String shareString = null;
        String message = null;
        String referral_code = QugoApplication.getReferralCode(context.getApplicationContext());
        if (referral_code != null) {
            shareString = context.getString(R.string.invite_message);
            // Example: an invite message "Join" and code "ab12" give
            // "Join?name=app_invite&code=ab12".
            message = shareString + "?name=app_invite&code=" + referral_code;
        } else {
            shareString = context.getString(R.string.invite_message);
            message = shareString;
            if (context != null) {
                app.requestReferralCode();
            }
        }
        i.putExtra(Intent.EXTRA_TEXT, message);
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 returns every matching activity, not only those that handle the default
        // category.
        List<ResolveInfo> list = packageManager.queryIntentActivities(i, 0);
        if (!list.isEmpty()) {
            for (ResolveInfo resolveInfo : list) {
                if (resolveInfo.activityInfo != null) {
                    // Entries without activityInfo, and entries from excluded packages, are
                    // skipped; several activities from one package each get their own map.
                    if (!Arrays.asList(packageExcludes).contains(resolveInfo.activityInfo.packageName)) {
                        HashMap<String, String> infolist = new HashMap<String, String>();
                        infolist.put("packageName", resolveInfo.activityInfo.packageName);
                        infolist.put("className", resolveInfo.activityInfo.name);
                        // simpleName is the user-visible label; the chooser builders read only
                        // packageName and className.
                        infolist.put("simpleName", String.valueOf(resolveInfo.activityInfo.loadLabel(packageManager)));
                        shareIntentInfoList.add(infolist);
                        if (debug) Log.i("GenericIntents", "packageName classname" + resolveInfo.activityInfo.packageName + "  " + resolveInfo.activityInfo.name);
                    }
                }
            }
            // If every handler was excluded the list is empty, so the system chooser over the
            // generic intent is used, because the chooser builders need at least one entry.
            if (!shareIntentInfoList.isEmpty()) {
                shareIntent = GenericIntents.createTextChooser(context, shareIntentInfoList, "text/plain", message);
            } else {
                shareIntent = Intent.createChooser(i, context.getString(R.string.invite_send_title));
            }
        } else {
            shareIntent = Intent.createChooser(i, context.getString(R.string.invite_send_title));
        }

        return shareIntent;
    }

    /**
     * Shares a video Uri as video/mp4 with the download-link text and uses shareString as the
     * chooser title. It follows the same query, exclude and fallback steps as createInviteIntent,
     * with a video-specific exclusion list.
     */
    public static Intent createVideoShareIntent(Context context, Uri fileStream, String shareString) {
        Intent shareIntent;
        String[] packageExcludes = new String[]{context.getApplicationContext().getPackageName(),
                "com.google.android.apps.plus", "com.google.android.youtube", "com.sec.android.app.FileShareClient",
                "com.estrongs.android.pop", "com.sec.android.app.memo", "com.google.android.apps.photos",
                "com.coderplus.android.ipmsg", "com.google.android.apps.docs",};
        String message = null;
        message = context.getResources().getString(R.string.qugo_download_link);
        // Each map describes an app that handles the intent:
        // simpleName - name of app eg for Whatsapp:WhatsApp,
        // PackageName - com.whatsapp
        // Class name - com.whatsapp.Conversation
        List<HashMap<String, String>> shareIntentInfoList = new ArrayList<HashMap<String, String>>();
        Intent i;
        i = new Intent(Intent.ACTION_SEND);
        i.setType("video/mp4");
        i.putExtra(Intent.EXTRA_TEXT, message);
        i.putExtra(Intent.EXTRA_STREAM, fileStream);
        // Lets the chosen app read the content Uri without holding its own permission to it.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(i, 0);
        if (!list.isEmpty()) {
            for (ResolveInfo resolveInfo : list) {
                if (resolveInfo.activityInfo != null) {
                    if (!Arrays.asList(packageExcludes).contains(resolveInfo.activityInfo.packageName)) {
                        HashMap<String, String> infolist = new HashMap<String, String>();
                        infolist.put("packageName", resolveInfo.activityInfo.packageName);
                        infolist.put("className", resolveInfo.activityInfo.name);
                        infolist.put("simpleName", String.valueOf(resolveInfo.activityInfo.loadLabel(packageManager)));
                        shareIntentInfoList.add(infolist);
                        if (debug) Log.i("GenericIntents", "packageName classname" + resolveInfo.activityInfo.packageName + " " + resolveInfo.activityInfo.name);
                    }
                }
            }
            if (!shareIntentInfoList.isEmpty()) {
                shareIntent = GenericIntents.createVideoChooser(context, shareIntentInfoList, fileStream, "video/mp4", shareString, message);
            } else {
                shareIntent = Intent.createChooser(i, shareString);
            }
        } else {
            shareIntent = Intent.createChooser(i, shareString);
        }

        return shareIntent;
    }

    /**
     * Builds an image/jpeg intent per listed app that carries only the stream, and uses message as
     * the chooser title. The list must be non-empty: with none, remove(size() - 1) gets -1 and
     * throws. Example: a list of one app leaves the initial-intents array empty, and the chooser
     * holds just that app's intent.
     */
    private static Intent createImageChooser(Context context, List<HashMap<String, String>> shareIntentInfoList,
            Uri fileStream, String message) {
        List<Intent> targetedIntents = new ArrayList<Intent>();
        // One targeted intent per app; the last one opens the chooser, the rest are initial intents
        for (HashMap<String, String> info : shareIntentInfoList) {
            Intent targeted = new Intent(Intent.ACTION_SEND);
            targeted.setType("image/jpeg");
            targeted.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            targeted.setPackage(info.get("packageName"));
            targeted.setClassName(info.get("packageName"), info.get("className"));
            targeted.putExtra(Intent.EXTRA_STREAM, fileStream);
            targetedIntents.add(targeted);
        }
        Intent chooser = Intent.createChooser(targetedIntents.remove(targetedIntents.size() - 1), message);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) targetedIntents.toArray(new Parcelable[] {}));
        return chooser;
    }

    /**
     * Unlike createImageChooser, each targeted intent also carries message as EXTRA_TEXT, takes
     * its type from mime_type, and has title name the chooser. The list must be non-empty for the
     * same reason.
     */
    private static Intent createVideoChooser(Context context, List<HashMap<String, String>> shareIntentInfoList,
            Uri fileStream, String mime_type, String title, String message) {
        List<Intent> targetedIntents = new ArrayList<Intent>();
        // One targeted intent per app; the last one opens the chooser, the rest are initial intents
        for (HashMap<String, String> info : shareIntentInfoList) {
            Intent targeted = new Intent(Intent.ACTION_SEND);
            targeted.setType(mime_type);
            targeted.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            targeted.setPackage(info.get("packageName"));
            targeted.setClassName(info.get("packageName"), info.get("className"));
            targeted.putExtra(Intent.EXTRA_TEXT, message);
            targeted.putExtra(Intent.EXTRA_STREAM, fileStream);
            targetedIntents.add(targeted);
        }
        Intent chooser = Intent.createChooser(targetedIntents.remove(targetedIntents.size() - 1), title);
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntents.toArray(new Parcelable[] {}));
        return chooser;
    }

    /**
     * Text-only counterpart: each targeted intent carries message as EXTRA_TEXT under mimetype,
     * and the chooser title is the invite_send_title string. It is called only from
     * createInviteIntent, with a non-empty list.
     */
    private static Intent createTextChooser(Context context, List<HashMap<String, String>> shareIntentInfoList,
            String mimetype, String message) {
        List<Intent> targetedIntents = new ArrayList<Intent>();
        // One targeted intent per app; the last one opens the chooser, the rest are initial intents
        for (HashMap<String, String> info : shareIntentInfoList) {
            Intent targeted = new Intent(Intent.ACTION_SEND);
            targeted.setType(mimetype);
            targeted.putExtra(Intent.EXTRA_TEXT, message);
            targeted.setPackage(info.get("packageName"));
            targeted.setClassName(info.get("packageName"), info.get("className"));
            targetedIntents.add(targeted);
        }
        Intent chooser = Intent.createChooser(targetedIntents.remove(targetedIntents.size() - 1), context.getString(R.string.invite_send_title));
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) targetedIntents.toArray(new Parcelable[] {}));
        return chooser;
    }

    /**
     * Returns a bare image/jpeg send intent with no chooser, exclusions or read grant; the caller
     * decides how to launch it.
     */
    public static Intent createImageShareIntent(Uri fileStream) {
        Intent i;
        i = new Intent(Intent.ACTION_SEND);
        i.setType("image/jpeg");
        i.putExtra(Intent.EXTRA_STREAM, fileStream);
        return i;
    }

    /**
     * The recipient goes in EXTRA_EMAIL as a one-element array, the form that extra expects, and
     * message/rfc822 asks for handlers of email messages.
     */
    public static Intent createEmailIntent(String emailAddress) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {emailAddress});
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("message/rfc822");
        return emailIntent;
    }

    /**
     * Returns true when the SIM is ready, or else when the device reports the telephony feature;
     * only a device with neither returns false. Example: a phone with no SIM but with
     * FEATURE_TELEPHONY takes the else branch, isCallCapable becomes true and the method returns
     * true. A device lacking both gets false and logs an error.
     */
    public static boolean hasTelephony(Context context) {
        boolean retVal = true;
        TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean isCallCapable = true;
        boolean isSMSCapable = false;
        // A ready SIM skips the feature check and takes the SMS branch.
        if (telephonyMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
            isCallCapable = false;
            isSMSCapable = true;
        } else
            isCallCapable = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

        if (isSMSCapable) {
            if (telephonyMgr == null) {
                retVal = false;
            }
            if (isSMSCapable == false) {
                retVal = false;
            }
        } else {
            if (isCallCapable) {

                if (telephonyMgr == null) {
                    retVal = false;
                }
                if (isCallCapable == false) {
                    retVal = false;
                }
            } else {
                retVal = false;
                if (debug) Log.e("GenericIntents", "Not a GSM not CDMA");
            }
        }
        return retVal;
    }

    public static Intent createVideoViewIntent() {
        Intent i;
        i = new Intent(Intent.ACTION_VIEW);
        i.setType("video/*");
        return i;
    }

    /**
     * Shares an image Uri as image/jpeg after the same query, exclude and fallback steps, with
     * title used as the chooser title on every path. Its exclusion list is the longest of the
     * three.
     */
    public static Intent createImageShareChooser(Context context, Uri uri, String title) {
        Intent shareIntent = null;
        String title1 = title;
        String[] packageExcludes = new String[]{
                context.getApplicationContext().getPackageName(), "com.google.android.apps.plus",
                "com.google.android.youtube",
                "com.sec.android.app.memo", "com.google.android.apps.photos",
                "com.coderplus.android.ipmsg", "com.google.android.apps.docs",
                "com.google.android.apps.maps", "com.google.android.apps.messaging",
                "com.amazon.kindle", "com.asus.task", "com.asus.task",
                "com.asus.message", "com.asus.server.azs", "com.asus.supernote",
                "com.ecareme.asuswebstorage",
		};
        // Each map describes an app that handles the intent:
        // simpleName - name of app eg for Whatsapp:WhatsApp,
        // PackageName - com.whatsapp
        // Class name - com.whatsapp.Conversation
        List<HashMap<String, String>> shareIntentInfoList = new ArrayList<HashMap<String, String>>();
        Intent i = null;
        i = new Intent(Intent.ACTION_SEND);
        i.setType("image/jpeg");
        i.putExtra(Intent.EXTRA_STREAM, uri);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(i, 0);
        if (!list.isEmpty()) {
            for (ResolveInfo resolveInfo : list) {
                if (resolveInfo.activityInfo != null) {
                    if (!Arrays.asList(packageExcludes).contains(resolveInfo.activityInfo.packageName)) {
                        HashMap<String, String> infolist = new HashMap<String, String>();
                        infolist.put("packageName", resolveInfo.activityInfo.packageName);
                        infolist.put("className", resolveInfo.activityInfo.name);
                        infolist.put("simpleName", String.valueOf(resolveInfo.activityInfo.loadLabel(packageManager)));
                        shareIntentInfoList.add(infolist);
                        if (debug) Log.i("GenericIntents", "packageName classname" + resolveInfo.activityInfo.packageName + " " + resolveInfo.activityInfo.name);
                    }
                }
            }
            if (!shareIntentInfoList.isEmpty()) {
                shareIntent = GenericIntents.createImageChooser(context, shareIntentInfoList, uri, title1);
            } else {
                shareIntent = Intent.createChooser(i, title1);
            }
        } else {
            shareIntent = Intent.createChooser(i, title1);
        }

        return shareIntent;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call is placed and no
     * call permission is needed. Example: num "12345" becomes "tel:12345".
     */
    public static Intent createDialIntent(String num) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + num));
        return intent;
    }

    /**
     * Lets the user pick one contact from the Contacts provider; the picked contact's Uri comes
     * back in the result data.
     */
    public static Intent createContactPickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        return intent;
    }

}
