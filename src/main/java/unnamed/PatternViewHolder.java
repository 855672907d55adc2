/*
 * Tag set on each cell by PatternAdapter.getView, keeping its ImageView and last bound position.
 */
package unnamed;

import android.widget.ImageView;

class PatternViewHolder {

    final PatternAdapter owner;
    int position = 0;
    
    ImageView imageView = null;

    public PatternViewHolder(PatternAdapter owner, int position, ImageView imageView) {
        super();
        this.owner = owner;
        this.position = position;
        this.imageView = imageView;
    }

}
