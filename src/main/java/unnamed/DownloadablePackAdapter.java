/*
 * Shows one row per animation pack from a database cursor, with a thumbnail, a title, a
 * description giving the animation count and size in MB, and two buttons. bindView turns each
 * cursor row into a QugoAnimationPack and copies its id, state and size into the row's ViewHolder,
 * which it also sets as the tag of both buttons. onClick reads only that holder to pick an action
 * and hands it to the hosting activity through PackKeypadListener: download or remove for the
 * action button, hide or unhide for the visibility button. Unhiding is refused while
 * setKeypadFull(true) is in effect. The thumbnail cache is cleared whenever the cursor is swapped.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.contract.QugoAnimationPackContract;
import com.welvatix.qugo.db.contract.QugoAnimationPackContract.ANIMANTION_PACK_STATES;
import com.welvatix.qugo.db.dao.QugoAnimationPack;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.downloadablecontent.DownloadablePackBaseActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

public class DownloadablePackAdapter extends CursorAdapter implements
        AcknowledgeListener, View.OnClickListener 
{

    /**
     * Read once when the class loads; every Log call in this adapter is gated on it.
     */
    private static final boolean DEBUG = FeatureFlags.isToggleN();

    /**
     * Divisor turning a byte count into MB: 1024 * 1024 = 1048576, so 5242880 bytes shows as
     * 5.00MB.
     */
    private static float BYTES_PER_MB = 1024 * 1024f;

    /**
     * Set from outside through setKeypadFull and false until then; while true, tapping the
     * visibility button on a hidden pack shows an alert instead of unhiding it.
     */
    private boolean mKeypadFull;

    /**
     * Goes through Float.toString, so the BigDecimal holds the float's short decimal form rather
     * than its exact binary value, then rounds half up to precision places. For example, 1.235f
     * with precision 2 gives 1.24, and 5.0f is padded to 5.00.
     */
    public static BigDecimal formatSize(float fileSizeAsLong, int precision)
    {

        BigDecimal bd = new BigDecimal(Float.toString(fileSizeAsLong));

        return bd.setScale(precision, BigDecimal.ROUND_HALF_UP);

    }

    LayoutInflater inflater = null;

    /**
     * The hosting activity, held strongly; it receives every pack action from onClick.
     */
    private PackKeypadListener mListener;

    QugoAnimationPack animationPack = null;

    /**
     * Created per adapter for the given user and renderer version; release sets it to null, and
     * swapCursor checks for that.
     */
    ContactPhotoManager thumbnailLoader = null;

    QugoDbManager dbManager = null;

    WeakReference<DownloadablePackBaseActivity> activityRef = null;

    private QugoUser user = null;

    /**
     * mActivity is stored as mListener, so DownloadablePackBaseActivity must implement
     * PackKeypadListener; flags are passed through unchanged to CursorAdapter.
     */
    public DownloadablePackAdapter(DownloadablePackBaseActivity mActivity,
            QugoUser user, Cursor c, int flags)
    {

        super(mActivity, c, flags);
        activityRef = new WeakReference<DownloadablePackBaseActivity>(
                mActivity);
        mListener = mActivity;
        inflater = LayoutInflater.from(mActivity);

        dbManager = QugoDbQueryHelper.getInstance(
                mActivity.getApplicationContext()).getDBManager();

        this.user = user;

        // The renderer version is turned into a String by concatenation before it is handed to the
        // loader.
        thumbnailLoader = ContactPhotoManager.createForUser(mActivity, this,
                user,
                "" + ((QugoApplication) mActivity.getApplication()).getRendererVersion());

    }

    /**
     * Styles the action button. Default packs get an INVISIBLE button, which keeps its space in
     * the layout. Any other pack already on the device gets the trash icon on the red background.
     * For NOT_DOWNLOADED both values stay -1, so the view keeps its current image and background.
     */
    private void applyStateActionIcons(ImageView stateImageView, String id,
            int mAnimation_pack_state, int is_pack_default)
    {

        Resources resource = activityRef.get().getResources();

        resource.getColor(R.color.white);

        int background = -1;
        int imageSrcId = -1;


        if (is_pack_default == QugoAnimationPackContract.ANIMATION_PACK_IS_DEFAULT.DEFAULT
                .ordinal())
        {
            stateImageView.setVisibility(View.INVISIBLE);

        } else
        {

            // The stored int is an enum ordinal. A value outside values() throws
            // ArrayIndexOutOfBoundsException, which bindView does not catch.
            ANIMANTION_PACK_STATES state = QugoAnimationPackContract.ANIMANTION_PACK_STATES.values()[mAnimation_pack_state];

            stateImageView.setVisibility(View.VISIBLE);

            switch (state)
            {
                case DOWNLOADED_UPGRADE_AVAILABLE:
                case DOWNLOADED:
                case INSTALLED:
                case UPGRADE_AVAILABLE:
                    background = R.drawable.shape_drawble_red_buton_solid_downloaded;
                    imageSrcId = R.drawable.ic_trash;
                    break;

                case NOT_DOWNLOADED:
                    if (DEBUG)
                    {
                        Log.e("GroupCursorAdapter", "INVALID VALUE");
                    }

                    break;

            }
        }

        // -1 means nothing was chosen, as happens for default packs and NOT_DOWNLOADED.
        if (imageSrcId != -1)
        {
            stateImageView.setImageResource(imageSrcId);

        }

        if (background != -1)
        {

            stateImageView.setBackgroundResource(background);
        }

    }

    /**
     * Styles the visibility button. States that onClick would hide (INSTALLED, UPGRADE_AVAILABLE)
     * get the unhide icon on red. States it would unhide (DOWNLOADED,
     * DOWNLOADED_UPGRADE_AVAILABLE) get the hide icon on green. Default packs get an invisible
     * button, as in applyStateActionIcons.
     */
    private void applyStateIcons(ImageView stateImageView, int mPackState,
            int is_pack_default)
    {

        Resources resource = activityRef.get().getResources();

        resource.getColor(R.color.white);

        int background = -1;
        int imageSrcId = -1;


        if (is_pack_default == QugoAnimationPackContract.ANIMATION_PACK_IS_DEFAULT.DEFAULT
                .ordinal())
        {
            stateImageView.setVisibility(View.INVISIBLE);

        } else
        {

            ANIMANTION_PACK_STATES state = QugoAnimationPackContract.ANIMANTION_PACK_STATES.values()[mPackState];

            stateImageView.setVisibility(View.VISIBLE);

            switch (state)
            {
                case INSTALLED:
                case UPGRADE_AVAILABLE:

                    background = R.drawable.shape_drawble_red_buton_solid_downloaded;
                    imageSrcId = R.drawable.ic_unhide;
                    break;

                case DOWNLOADED_UPGRADE_AVAILABLE:
                case DOWNLOADED:
                    background = R.drawable.shape_drawble_green_textarea_downloadable;
                    imageSrcId = R.drawable.ic_hide;
                    break;

                case NOT_DOWNLOADED:
                    if (DEBUG)
                    {
                        Log.e("GroupCursorAdapter", "INVALID VALUE");
                    }

                    break;

            }
        }

        if (imageSrcId != -1)
        {
            stateImageView.setImageResource(imageSrcId);

        }

        if (background != -1)
        {

            stateImageView.setBackgroundResource(background);
        }

    }

    /**
     * The adapter is passed to PackInsertionFailureAlert in onClick; acknowledging the alert needs
     * no work here.
     */
    @Override
    public void onAcknowledged()
    {

    }

    /**
     * Rebuilds the pack from the current cursor row and refreshes every per-row field in the
     * holder. Click handling reads packId, state and size from the holder, so they must be set
     * here on each bind.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        // Here we find views which created in newView() and bind them with data
        // in cursor.

        // Access the ViewHolder we stored in the view.
        ViewHolder holder = (ViewHolder) view.getTag();

        // On a QugoDbException the remaining steps are skipped and only the stack trace is
        // printed.
        try
        {
            if (DEBUG)
            {
                Log.v("GroupCursorAdapter", " bindview called .... loading new data");

            }

            QugoAnimationPack animationPack = null;

            if (animationPack == null)
            {
                animationPack = new QugoAnimationPack();
            }

            // getCursorDao fills a pack from the cursor's current row using the AVATAR_CAT_STATE
            // column set; the returned object is the one used from here on.
            animationPack = (QugoAnimationPack) dbManager
                    .getCursorDao(
                            animationPack,
                            cursor,
                            QugoAnimationPackContract.QUERY_TYPES.AVATAR_CAT_STATE);
            // The pack id is the key the thumbnail loader uses for this row's image.
            thumbnailLoader.loadPhotoByUri(holder.thumbnail,
                    animationPack.get_animation_pack_id());
            holder.packId = animationPack.get_animation_pack_id();

            int mAnimation_pack_state = animationPack
                    .get_animation_pack_state();

            // Kept on the holder because onClick only receives the clicked button, whose tag is
            // this holder.
            holder.state = mAnimation_pack_state;
            holder.size = animationPack.get_animation_pack_size();
            holder.nameView.setText(animationPack.get_animation_pack_title());

            // onClick casts each button's tag to ViewHolder, so both tags must be set before the
            // row can be clicked.
            holder.stateImage.setTag(holder);
            holder.visibleStateImage.setTag(holder);
            // The long byte count is divided as a float; for example, 3145728 / 1048576 = 3.0,
            // formatted to 3.00, giving "3.00MB".
            String size = formatSize(animationPack.get_animation_pack_size()
                    / BYTES_PER_MB, 2)
                    + "MB";

            if (DEBUG)
            {
                Log.v("GroupCursorAdapter", "Size = " + animationPack.get_animation_pack_size());
            }

            String descriptionString = activityRef.get().getResources()
                    .getString(R.string.download_animation_hint);

            // The count, the localized hint and the size are joined by single spaces, e.g. "12
            // <hint> 3.00MB".
            String str = animationPack.getNo_of_animations() + " "
                    + descriptionString + " " + size;

            holder.descriptionView.setText(str);

            // Both buttons are restyled on every bind because rows are recycled across packs.
            applyStateIcons(holder.visibleStateImage, mAnimation_pack_state,
                    animationPack.get_is_animation_pack_default());
            applyStateActionIcons(holder.stateImage,
                    animationPack.get_animation_pack_cost(),
                    mAnimation_pack_state,
                    animationPack.get_is_animation_pack_default());

        } catch (QugoDbException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Delegates to CursorAdapter, which calls newView only when convertView is null and then calls
     * bindView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = super.getView(position, convertView, parent);

        if (v != null)
        {

            ViewHolder holder = (ViewHolder) v.getTag();
        }

        return v;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        // Inflated without attaching (false), because the list adds the row itself.
        View v = inflater.inflate(R.layout.downloadable_anim_item, parent,
                false);

        // Get the views need to be modified and store them in a ViewHolder.
        ViewHolder holder = new ViewHolder(this);
        holder.thumbnail = (ImageView) v
                .findViewById(R.id.download_pack_thumbnail);
        holder.nameView = (TextView) v.findViewById(R.id.downloadable_pack_name);
        holder.descriptionView = (TextView) v
                .findViewById(R.id.downloadable_pack_Desc);
        holder.stateImage = (ImageView) v
                .findViewById(R.id.pack_state_image_view);
        holder.visibleStateImage = (ImageView) v
                .findViewById(R.id.pack_visible_state);

        // The adapter listens on both buttons, so every click arrives at onClick, which tells the
        // buttons apart by view id.
        holder.stateImage.setOnClickListener(this);
        holder.visibleStateImage.setOnClickListener(this);

        v.setTag(holder);

        return v;

    }

    @Override
    public void onClick(View v)
    {

        // v is one of the two buttons, and its tag is the holder that bindView set.
        ViewHolder holder = (ViewHolder) v.getTag();

        switch (v.getId())
        {

            case R.id.pack_state_image_view:

                // A pack not downloaded yet (the store's rows) is downloaded; any other is removed.
                if (holder.state == ANIMANTION_PACK_STATES.NOT_DOWNLOADED.ordinal())
                {
                    // The size passed on is the pack's byte count from the database, not the
                    // formatted MB string.
                    mListener.downloadPackIfNeeded(holder.packId, holder.size);
                } else
                {
                    removePackFromKeypad(holder.packId);
                }

                break;

            // Toggles visibility while keeping the upgrade flag. INSTALLED becomes DOWNLOADED and
            // UPGRADE_AVAILABLE becomes DOWNLOADED_UPGRADE_AVAILABLE; unhiding maps them back.
            // NOT_DOWNLOADED matches neither branch, so nothing happens.
            case R.id.pack_visible_state:
            {
                int state = 0;

                if (DEBUG)
                {

                    Log.v("GroupCursorAdapter", "onClick  holder.anim_pack_state "
                            + holder.state);
                }

                if ((holder.state == ANIMANTION_PACK_STATES.INSTALLED
                        .ordinal())
                        || (holder.state == ANIMANTION_PACK_STATES.UPGRADE_AVAILABLE
                                .ordinal()))
                {
                    if (holder.state == ANIMANTION_PACK_STATES.UPGRADE_AVAILABLE
                            .ordinal())
                    {
                        state = ANIMANTION_PACK_STATES.DOWNLOADED_UPGRADE_AVAILABLE
                                .ordinal();

                    } else
                    {
                        state = ANIMANTION_PACK_STATES.DOWNLOADED.ordinal();
                    }

                    if (DEBUG)
                    {
                        Log.v("GroupCursorAdapter", "onClick  state " + state);
                    }

                    hidePackFromKeypad(holder.packId, state);

                }

                else if ((holder.state == ANIMANTION_PACK_STATES.DOWNLOADED
                        .ordinal())
                        || (holder.state == ANIMANTION_PACK_STATES.DOWNLOADED_UPGRADE_AVAILABLE
                                .ordinal()))
                {
                    // When the keypad is full, an alert is built with the activity and this
                    // adapter, and break leaves the switch before unhidePackFromKeypad, so the
                    // pack stays hidden.
                    if (isKeypadFull())
                    {
                        PackInsertionFailureAlert packInsertionAlert = new PackInsertionFailureAlert(
                                activityRef.get(),
                                R.string.maximum_keypad_tab_count_reached,
                                R.string.downloadable_max_tab_count, this);
                        break;
                    }
                    if (holder.state == ANIMANTION_PACK_STATES.DOWNLOADED_UPGRADE_AVAILABLE
                            .ordinal())
                    {
                        state = ANIMANTION_PACK_STATES.UPGRADE_AVAILABLE
                                .ordinal();

                    } else
                    {
                        state = ANIMANTION_PACK_STATES.INSTALLED.ordinal();
                    }

                    if (DEBUG)
                    {
                        Log.v("GroupCursorAdapter", "onClick  state " + state);
                    }

                    unhidePackFromKeypad(holder.packId, state);

                }

            }
                break;

            default:
                break;
        }

    }

    /**
     * Forwards to the listener only when one is set; hidePackFromKeypad and unhidePackFromKeypad
     * do the same.
     */
    private void removePackFromKeypad(String packId)
    {

        if (mListener != null)
        {
            mListener.removePack(packId);

        }
    }

    /**
     * state is the target state computed in onClick, not the pack's current one.
     */
    private void hidePackFromKeypad(String packId, int state)
    {

        if (mListener != null)
        {
            if (DEBUG)
            {

                Log.v("GroupCursorAdapter", "hidePackFromKeyPad  packID = " + packId
                        + " shouldHide = " + state);
            }
            mListener.hidePack(packId, state);

        }
    }

    private boolean isKeypadFull()
    {

        return mKeypadFull;
    }

    /**
     * state is the target state from onClick: INSTALLED, or UPGRADE_AVAILABLE when an upgrade is
     * pending.
     */
    private void unhidePackFromKeypad(String packId, int state)
    {

        if (mListener != null)
        {

            if (DEBUG)
            {

                Log.v("GroupCursorAdapter", "unHidePackFromKeypad  packID = " + packId
                        + " shouldHide = " + state);
            }

            mListener.unhidePack(packId, state);

        }
    }

    /**
     * The owner calls this to report whether the keypad has room; onClick reads the flag through
     * isKeypadFull.
     */
    public void setKeypadFull(boolean Full)
    {

        mKeypadFull = Full;

    }

    /**
     * Stops thumbnail loading when the list goes away. The adapter is not used again afterwards.
     */
    public void release()
    {
        if (thumbnailLoader != null)
        {
            thumbnailLoader.pause();
        }
        // Nulled so that a later swapCursor skips clearing the cache.
        thumbnailLoader = null;
    }

    /**
     * Clears cached thumbnails before taking the new cursor, so images for the old rows are
     * dropped. As with CursorAdapter.swapCursor, the old cursor is returned without being closed.
     */
    @Override
    public Cursor swapCursor( Cursor c)
    {
        
        if ( thumbnailLoader != null ) {
            
            thumbnailLoader.clearCache();
        }
        
        return super.swapCursor(c);
      
    }

}
