package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.widget.TextView;

import com.welvatix.qugo.R;

public class ActionBarStyler {

    /**
     * Styles action bar title
     * with the Lato Bold font and secondary font color
     * @param activity reference to the activity containing the action bar to be styled
     */
    public static void styleActionBarTitle(Activity activity) {
        Resources res = activity.getResources();
        // Looks up the framework's action bar title view by name. The activity must use that
        // action bar, or no view is found.
        int actionbarTitleId = res.getIdentifier("action_bar_title", "id", "android");
        TextView actionbarTitle = (TextView) activity.findViewById(actionbarTitleId);

        actionbarTitle.setTextColor(res.getColor(R.color.theme_secondary_color));
        // Loaded from the app's assets through FontCache.
        Typeface actionbarTitleTypeface = FontCache.getTypeface(activity, "fonts/Lato-Bold.ttf");
        actionbarTitle.setTypeface(actionbarTitleTypeface);
    }
}
