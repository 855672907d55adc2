/*
 * Tag set on each cell by PrintItemAdapter.getView, keeping its ImageView and last bound position.
 */
package unnamed;

import android.widget.ImageView;

class PrintItemViewHolder {

    final PrintItemAdapter owner;
    int position = 0;
    
    ImageView imageView = null;

    public PrintItemViewHolder(PrintItemAdapter owner, int position, ImageView imageView) {
        super();
        this.owner = owner;
        this.position = position;
        this.imageView = imageView;
    }

}
