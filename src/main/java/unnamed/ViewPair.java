/*
 * Holds one row's image and text views; as a map key it compares by identity.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewPair {
        ImageView imageView;
        TextView textView;

    ViewPair(ImageView imageView, TextView textView) {
            this.imageView = imageView;
            this.textView = textView;
    }
}
