/*
 * Shows a non-cancelable alert with a title, a message and one OK button. Pressing OK closes the
 * dialog and then notifies the `AcknowledgeListener` given to the constructor.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.welvatix.qugo.R;

public class PackInsertionFailureAlert {
    private static final boolean debug = FeatureFlags.isFlagB();

    /**
     * Set in the constructor and read later by the OK button's click handler.
     */
    AcknowledgeListener listener = null;

    public PackInsertionFailureAlert(final Activity activity,
                                     int title, int message,
                                     AcknowledgeListener listener) {
        // A null or finishing activity shows nothing, and the listener is not stored.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        this.listener = listener;

        if (debug) {
            Log.v("QugoAlertDialog", "showPackInsertionFailureAlert alert");
        }

        AlertDialog alertDialog = createDialog(activity, title, message);

        // The dialog is shown directly only when it has a context and an owner activity that is
        // still running.
        if ((alertDialog.getContext() != null && alertDialog.getOwnerActivity() != null
                && !alertDialog.getOwnerActivity().isFinishing())) {
            alertDialog.show();
        } else {
            if(alertDialog!=null) {
                alertDialog.dismiss();
            }


            // Otherwise the first dialog is dismissed and a second one is built and shown without
            // any further check.
            AlertDialog dialog2 = createDialog(activity, title, message);
            dialog2.show();
        }
    }

    private AlertDialog createDialog(final Activity activity,
                                     int title, int message) {
        AlertDialog alertDialog = null ;
        if(null==alertDialog){
            alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is cancelled before the listener runs.
                            dialog.cancel();

                            if (listener != null) {
                                listener.onAcknowledged();
                            }
                        }
                    })
                    .create();
        }
        return alertDialog ;
    }
}
