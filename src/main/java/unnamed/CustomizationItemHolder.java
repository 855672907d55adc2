/*
 * Ties one grid cell's image view and remove button to the adapter that built it and to the
 * position the cell shows.
 */
package unnamed;

import android.widget.ImageView;

/**
 * Cell tag: holds the image view, its remove button and the position currently shown.
 */
class CustomizationItemHolder {

    /**
     * Adapter that created this holder; fixed once the holder exists.
     */
    final CustomizationItemsGridViewAdapter owner;
    int position = 0;

    ImageView imageView = null;
    ImageView removeButton = null;

    public CustomizationItemHolder(CustomizationItemsGridViewAdapter owner, int position, ImageView imageView,
            ImageView removeButton) {
        super();
        this.owner = owner;
        this.position = position;
        this.imageView = imageView;
        this.removeButton = removeButton;
    }

}
