/*
 * A dialog that sits at the bottom-left of its owner activity, fills the width with a height set
 * by the caller, and does not dim what lies behind it. cancel and dismiss first reset the owner
 * activity's decor-view padding to zero. When the dialog loses focus, it asks the listener held in
 * listenerRef and dismisses itself if canDismiss returns false.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class KeyboardDialog extends Dialog
{
    private static final boolean debugEnabled = FeatureFlags.isDebugEnabled();
    /**
     * Read in onCreate, so setWindowHeight must be called before the dialog is first shown;
     * otherwise the height stays 0.
     */
    private int windowHeight = 0;
    KeyboardDialogListener listener=null;
    private WeakReference<KeyboardDialogListener>listenerRef;
    public KeyboardDialog(Activity context, int theme,KeyboardDialogListener listener)
    {
        super(context, theme);
        this.listenerRef=new WeakReference<KeyboardDialogListener>(listener);
        setOwnerActivity(context);
    }

    public void setWindowHeight(int windowHeight)
    {
        this.windowHeight = windowHeight;
    }

    public void cancel()
    {
        // The padding is cleared before closing so the owner window's content no longer leaves
        // room for the dialog.
        getOwnerActivity().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        super.cancel();
    }

    public void dismiss()
    {
        getOwnerActivity().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        super.dismiss();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Window win = getWindow();
        win.setFlags(0x00000020, 0x00000020);
        win.setFlags(0x00040000,
                0x00040000);
        win.setFlags(0x00020000, 0x00020000);
        win.clearFlags(0x00000002);

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Uses the height supplied through setWindowHeight at full width, with dimming switched
        // off.
        params.height = windowHeight;
        params.dimAmount = 0.0f;

        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (debugEnabled)
            Log.v("KeyboardDialog", " onWindowFocusChanged = \t" + hasFocus);

            if (!hasFocus && listenerRef!=null) {
                // Dismisses when the listener returns false from canDismiss; a true return keeps
                // the dialog open after focus is lost.
                if (!listenerRef.get().canDismiss()) {
                    dismiss();
                }
            }

    }

    public void show()
    {
        super.show();
    }
}
