package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Per-row view cache. packId, state and size are rewritten on every bindView.
 */
class ViewHolder
{

    final DownloadablePackAdapter adapter;

    ImageView thumbnail;

    TextView nameView;

    TextView descriptionView;

    ImageView stateImage;

    ImageView visibleStateImage;

    String packId;
    int state;
    long size;

    ViewHolder(DownloadablePackAdapter adapter)
    {

        this.adapter = adapter;

    }
}
