/*
 * Builds a two-column comic strip from conversations the user picked, then lets them preview, save
 * or share it as an image. onCreate checks the selected ids and shows a blocking progress dialog.
 * Once the user arrives through onUserLoaded, the conversations are loaded by id, and buildLayout
 * turns them into header, conversation and footer cells grouped into rows. Each cell registers its
 * ImageView and a ComicCellSpec through bindAvatar; avatar images are then generated one at a
 * time, with pendingIndex walking imageViews in registration order. When none remain, message 501
 * goes to uiHandler and the dialog closes; preview captures the strip view into previewBitmap.
 */
package com.welvatix.qugo.contentcreator;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.welvatix.common.messages.MessageCustomizedAvatar;
import com.welvatix.common.messages.Segment;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoConversationContract;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.tracking.QugoTrackedActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.AvatarCustomizeException;
import unnamed.AvatarCustomizer;
import unnamed.AvatarCustomizers;
import unnamed.ComicCell;
import unnamed.ComicCellHost;
import unnamed.ComicCellSpec;
import unnamed.ComicCreationHandler;
import unnamed.ComicStripAltRow;
import unnamed.ComicStripFullRow;
import unnamed.ComicStripRow;
import unnamed.ComicStripStandardRow;
import unnamed.FeatureFlags;
import unnamed.DensityBucket;
import unnamed.GenericIntents;
import unnamed.HighResAnimationComicHelper;
import unnamed.MessageCodec;
import unnamed.KeyboardUtils;
import unnamed.LoadListener;
import unnamed.QugoEventTracker;
import unnamed.ResultCallback;
import unnamed.ScreenUtils;
import unnamed.CodecFactory;
import unnamed.StorageSpaceUtils;
import unnamed.UserCallback;

/**
 * <p>
 * ComicCreationActivity collect the information of the conversation selected by
 * the user and create the comic image from the same
 * </p>
 *
 */
public class ComicCreationActivity extends QugoTrackedActivity implements ResultCallback, UserCallback, ComicCellHost {
    private static final boolean debugEnabled = FeatureFlags.enabled();
    /**
     * Decodes stored conversation message bytes; created in onCreate and needed by getAvatarBase64
     * and getAnimationId.
     */
    private MessageCodec conversationParser = null;
    //Ids of the selected conversations
    private ArrayList<Integer> selectedIds = null;

    //List of ids and the conversation objects retrieved from the database
    private Map<Integer, QugoConversation> conversationMap = new LinkedHashMap<Integer, QugoConversation>();
    /**
     * Header cell, one cell per loaded conversation in map order, then footer cell; rebuilt by
     * buildLayout and checked by allCellsReady.
     */
    private ArrayList<ComicCell> cellList = null;
    /**
     * Rows of up to two cells each, built from cellList by buildLayout.
     */
    private ArrayList<ComicStripRow> rowViews = null;
    ProgressDialog progressDialog = null;
    private RelativeLayout comicParent = null;
    private ScrollView scrollView = null;
    HighResAnimationComicHelper imageGenerator = null;
    /**
     * Edge length in pixels given to the image generator; buildLayout sets it by screen density,
     * and an unmatched density keeps the current value.
     */
    private int imageSize = 1024;
    ComicCreationHandler uiHandler = null;

    private Bitmap previewBitmap = null;
    private QugoUser user = null;
    /**
     * Kept across previews so the same fragment instance is shown again.
     */
    ComicPreviewerFilter previewer = null;

    /**
     * ImageViews in the order bindAvatar received them; pendingIndex indexes this list and so
     * fixes the generation order.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    /**
     * Specs keyed by each ImageView's Integer tag, so tags must be unique: a repeated tag replaces
     * the earlier spec and lowers the size that bounds generation in generateNextImage.
     */
    private SparseArray<ComicCellSpec> generationTasks = new SparseArray<ComicCellSpec>();
    /**
     * Position in imageViews of the image being generated; it only ever increases.
     */
    int pendingIndex = 0;

    /**
     * Renders the view at its current size into a new ARGB bitmap. The background is painted
     * first, or white where there is none, so transparent areas come out white. Returns null for a
     * null view; a view with zero width or height makes createBitmap throw.
     */
    private Bitmap captureView(View view) {
        Bitmap result = null;

        if (view != null) {
            result = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }

            view.draw(canvas);
        }

        return result;
    }

    /**
     * Registers an existing file with MediaStore as a JPEG and returns the new content URI as a
     * string, or null when the file is missing or the insert gives no URI.
     */
    private String insertImage(String dir, String filename, int fileSize) {
        String uriStr = null;
        String fullFilename = dir + File.separator + filename;
        File file = new File(fullFilename);
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.DATA, fullFilename);
            values.put(MediaStore.MediaColumns.SIZE, fileSize);
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                uriStr = uri.toString();
            }
        }

        return uriStr;
    }

    private void showPreview(Bitmap bitmap, int w, int h) {
        // Removes any earlier preview fragment under the same tag before showing, so at most one
        // is attached.
        Fragment prev = getFragmentManager().findFragmentByTag("ComicPreview");
        if (prev != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(prev);
            ft.commit();
        }

        if (previewer == null) {
            previewer = new ComicPreviewerFilter();
        }
        previewer.showWithSize(getFragmentManager(), "ComicPreview", w, h);
    }

    private void showKeyboardDelayed(final EditText editText) {
        if (editText != null) {
            // Posts the keyboard request on the view's queue to run after 100 ms instead of
            // immediately.
            editText.postDelayed(new ShowKeyboardTask(this), 100);
        }
    }

    /**
     * Publishes the saved file to the gallery, opens a share chooser for its content URI and hides
     * the keyboard. Creation is tracked before the insert, so it counts even when the insert gives
     * null; in that case no chooser opens and no message is shown.
     */
    final void shareImage(String dir, String filename, int fileSize) {
        // Track comic creation
        QugoEventTracker.trackComicCreated((QugoApplication) this.getApplication());
        String path = insertImage(dir, filename, fileSize);
        if (path != null) {
            Uri uri = Uri.parse(path);
            if (debugEnabled) {
                Log.d("ComicCreationActivity", "share path:" + path + " uri:" + uri);
            }
            Intent chooser = GenericIntents.createImageShareChooser(this, uri, "Comic");
            // Wraps the share intent in a system chooser titled with share_via.
            startActivity(Intent.createChooser(chooser, getText(R.string.share_via)));
            KeyboardUtils.hideKeyboard(this);
        }
    }

    /**
     * Handles one finished image on the UI thread: it sets the decoded bitmap on
     * imageViews[pendingIndex], tells that cell's callback it has loaded, then moves on. Null data
     * still marks the cell loaded and advances, leaving the view's previous image in place.
     */
    final void applyGeneratedImage(byte[] data, boolean isAnimation) {
        if (data != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            ImageView imageView = imageViews.get(pendingIndex);
            imageView.setImageBitmap(bitmap);
        }

        ImageView imageView = imageViews.get(pendingIndex);
        int tag = (Integer) imageView.getTag();

        if (debugEnabled) {
            Log.d("ComicCreationActivity", "generateImage imageView getTag:" + tag);
        }

        // The tag links the view to the spec that bindAvatar stored for it.
        ComicCellSpec spec = generationTasks.get(tag);
        spec.callback.onLoaded();

        // Advancing before generateNextImage is what moves the chain forward; without it the same
        // view would be generated again.
        pendingIndex++;
        // False means every spec has been processed: the handler gets message 501 after 100 ms,
        // the dialog closes and the generator is finished.
        if (!generateNextImage()) {
            uiHandler.sendEmptyMessageDelayed(501, 100);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            imageGenerator.finish();
        }
    }

    /**
     * Hides the text cursors so they are not drawn into the captured bitmap. It then captures
     * comicParent and opens the preview at the view's own width and height, or shows comic_failed
     * when no bitmap was made.
     */
    private void previewComic() {
        // hide cursor of first EditText
        ViewGroup currRow = (ViewGroup) comicParent.getChildAt(0);
        View currView = currRow.getChildAt(0);
        if (currView instanceof EditText) {
            ((EditText) currView).setCursorVisible(false);
        }

        // hide cursor of last EditText
        int lastIndex = comicParent.getChildCount() - 1;
        currRow = (ViewGroup) comicParent.getChildAt(lastIndex);
        if (currRow != null) {
            currView = currRow.getChildAt(lastIndex);
            if (currView instanceof EditText) {
                ((EditText) currView).setCursorVisible(false);
            } else {
                currView = currRow.getChildAt(lastIndex - 1);
                if (currView instanceof EditText) {
                    ((EditText) currView).setCursorVisible(false);
                }
            }
        }

        previewBitmap = captureView(comicParent);
        if (previewBitmap != null) {
            showPreview(previewBitmap, comicParent.getWidth(), comicParent.getHeight());
        } else {
            Toast.makeText(this, R.string.comic_failed, Toast.LENGTH_LONG).show();
        }
    }

    private void loadConversations() {
        new LoadConversationsTask(this).execute((Void) null);
    }

    /**
     * Starts generation for imageViews[pendingIndex], creating the generator on first use. Returns
     * false once pendingIndex reaches generationTasks.size(). A tag with no spec starts nothing
     * but still returns true.
     */
    private boolean generateNextImage() {
        boolean queued = true;

        if (imageGenerator == null) {
            imageGenerator = new HighResAnimationComicHelper(this);
        }

        if (pendingIndex < generationTasks.size()) {
            ImageView imageView = imageViews.get(pendingIndex);
            int tag = (Integer) imageView.getTag();
            ComicCellSpec spec = generationTasks.get(tag);
            if (spec != null) {
                // Passes 80% of imageSize and imageSize itself; for 512 that is (int) 409.6 = 409
                // and 512.
                imageGenerator.generate(spec.index, spec.path, spec.label, (int) (imageSize * 0.8), imageSize);
            }
        } else {
            queued = false;
        }

        return queued;
    }

    /**
     * Decodes the conversation's message and Base64-encodes the first customized avatar's data
     * with DEFAULT flags, which insert line breaks. Returns null when the message has no avatar
     * list; a non-null list must have at least one entry.
     */
    public String getAvatarBase64(QugoConversation conversation) {
        byte[] data = conversation.getConversation_message();

        List<MessageCustomizedAvatar> msgCustavatar = conversationParser.decode(data).getcAvatars();
        String base64 = null;
        if (msgCustavatar != null) {
            base64 = Base64.encodeToString(msgCustavatar.get(0).getAvatarInfo(), Base64.DEFAULT);
        }

        return base64;
    }

    /**
     * Encodes the bitmap as PNG, where the quality value has no effect, and keeps it as
     * previewBitmap. It saves through the avatar service only when external storage is mounted and
     * has room for the encoded byte count. Completion goes to ComicSaveCallback with that count;
     * each failure path closes a showing progress dialog and shows a toast.
     */
    public void saveComic(Bitmap bitmap) {
        if (debugEnabled) {
            Log.d("ComicCreationActivity", "saveComic");
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        previewBitmap = bitmap;
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        AvatarCustomizer service = AvatarCustomizers.getService(this);
        boolean errorOut = true;
        String errMessage = null;
        int cnt = output.size();
        if (StorageSpaceUtils.isExternalStorageMounted()) {
            if (StorageSpaceUtils.hasEnoughExternalSpace(cnt)) {
                errorOut = false;
            } else {
                errMessage = getString(R.string.not_enough_space);
            }
        } else {
            errMessage = getString(R.string.no_storage_card);
        }

        if (!errorOut) {
            try {
                service.saveBytesWithCallback(this, output.toByteArray(), "1", new ComicSaveCallback(this, cnt));
            } catch (AvatarCustomizeException e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Toast.makeText(this, R.string.comic_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Toast.makeText(this, errMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void bindAvatar(ImageView imageView, QugoConversation conversation, LoadListener callback) {
        String base64 = getAvatarBase64(conversation);
        String animationId = getAnimationId(conversation);
        int avatarCategory = user.getCustomized_avatar_category();

        if (debugEnabled) {
            Log.d("ComicCreationActivity", "generateImage animationId:" + animationId);
        }

        ComicCellSpec spec = new ComicCellSpec(this, avatarCategory, base64, animationId, callback);
        int tag = (Integer) imageView.getTag();

        if (debugEnabled) {
            Log.d("ComicCreationActivity", "generateImage imageView getTag:" + tag);
        }

        generationTasks.put(tag, spec);

        imageViews.add(imageView);
    }

    @Override
    public void onUserLoaded(QugoUser user) {
        this.user = user;

        // We will handle the full refresh only when user comes
        if (conversationMap == null || conversationMap.size() <= 0) {
            loadConversations();
        }
    }

    @Override
    public void onImageGenerated(byte[] data, boolean isAnimation) {
        runOnUiThread(new ImageGeneratedTask(this, data, isAnimation));
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    /**
     * Returns the animation id of the first segment of the decoded message; that segment must be a
     * Segment.
     */
    public String getAnimationId(QugoConversation conversation) {
        byte[] data = conversation.getConversation_message();

        Segment segment = (Segment) conversationParser.decode(data).getContent().getSegments().get(0);

        return segment.getAnimationID();
    }

    @Override
    public void onComplete() {
    }

    /**
     * Retrieves the selected conversations from the db and stores them by id.
     * Returns true if at least one conversation is available.
     */
    @SuppressWarnings("unchecked")
    protected boolean loadConversationData() {
        List<QugoDAO> conversationlst = null;
        Collections.sort(selectedIds);
        String[] selectedID = new String[selectedIds.size()];
        QugoDbManager dbManager = QugoDbQueryHelper.getInstance(this).getDBManager();
        //Here a retrieval from db is done using the corresponding argument values
        for (int i = 0; i < selectedIds.size(); i++) {
            selectedID[i] = selectedIds.get(i).toString();
            if (debugEnabled) {
                Log.e("ComicCreationActivity", "ID =" + String.valueOf(selectedIds.get(i)));
            }
        }

        try {
            QugoQueryResult conversationsResult = dbManager.joinQuerySyncMultiple(new QugoConversation(), QugoConversationContract.JOIN_TYPES.JOIN_MULTIPLE_CONVERSATION_ID_CONTACT_NAME,
                    selectedID);
            if (conversationsResult != null) {
                conversationlst = conversationsResult.getDaoList();
                if (conversationlst != null && conversationlst.size() > 0) {

                    if (conversationMap == null) {
                        conversationMap = new HashMap<Integer, QugoConversation>(conversationlst.size());
                    }

                    for (int i = 0; i < conversationlst.size(); i++) {
                        QugoConversation qugoConversattion = (QugoConversation) conversationlst.get(i);

                        // Conversations with a status up to 3 get the user's name as contact name
                        int status = qugoConversattion.getConversation_status();
                        // The contact name then equals the user's name, so isOwnMessage returns
                        // true for these conversations.
                        if (status <= 3) {
                            qugoConversattion.setConversation_Contact_Name(user.getUser_name());
                        }

                        // A duplicate id replaces the earlier entry but keeps its original
                        // position in the map.
                        conversationMap.put(qugoConversattion.get_id(), qugoConversattion);
                    }
                }
            }
        } catch (QugoDbException e) {
        }

        return conversationMap.size() > 0;
    }

    @Override
    public boolean isOwnMessage(QugoConversation qugoConversation) {
        return qugoConversation.getConversation_Contact_Name().equals(user.getUser_name());
    }

    /*
    Comic  Strip Layout  Building
     */
    protected boolean buildLayout() {
        if (debugEnabled) {
            Log.d("ComicCreationActivity", "makeLayout started");
        }

        if (cellList == null) {
            cellList = new ArrayList<ComicCell>();
        }

        cellList.clear();

        // Add header
        cellList.add(new ComicCell(this, getResources().getString(R.string.comic_header)));

        for (Map.Entry<Integer, QugoConversation> entry : conversationMap.entrySet()) {
            cellList.add(new ComicCell(this, entry.getValue()));
        }

        // Add footer
        cellList.add(new ComicCell(this, getResources().getString(R.string.comic_footer)));

        if (rowViews == null) {
            rowViews = new ArrayList<ComicStripRow>();
        }

        rowViews.clear();

        // Make rows of two columns each
        for (int i = 0; i < cellList.size(); i++) {
            // Even indexes start a row and odd ones join row i / 2. Example: 3 conversations give
            // 5 cells, so the rows are alt (header, c1), plain (c2, c3) and full (footer alone).
            // With 2 conversations, the 4 cells form alt (header, c1) and standard (c2, footer).
            if (i % 2 == 0) {
                ComicStripRow row = null;

                // Checked first, so with no conversations the header and footer share one alt row.
                if (i == 0) {
                    row = new ComicStripAltRow();
                } else if (i == cellList.size() - 2) {
                    row = new ComicStripStandardRow();
                } else if (i == cellList.size() - 1) {
                    row = new ComicStripFullRow();
                } else {
                    row = new ComicStripRow();
                }

                rowViews.add(row);

                row.addCell(cellList.get(i));
            } else {
                rowViews.get(i / 2).addCell(cellList.get(i));
            }
        }

        // Build main content of Comic Strip
        scrollView = (ScrollView) getLayoutInflater().inflate(R.layout.qugo_comic_parent, null);
        comicParent = (RelativeLayout) scrollView.findViewById(R.id.comic_parent);

        int comicCellMinWidth = getResources().getDimensionPixelSize(R.dimen.comic_strip_cell_width_hdpi);
        int comicCellMinHeight = getResources().getDimensionPixelSize(R.dimen.comic_strip_cell_height_hdpi);
        int rowMargin = getResources().getDimensionPixelSize(R.dimen.margin_4dp);

        for (int i = 0; i < rowViews.size(); i++) {
            ComicStripRow row = rowViews.get(i);
            View rowView = null;
            if (row instanceof ComicStripAltRow) {
                ComicStripAltRow altRow = (ComicStripAltRow) row;
                rowView = altRow.createAltRow(this, R.drawable.comic_header_rect_shape_drawable);
            } else if (row instanceof ComicStripStandardRow) {
                ComicStripStandardRow standardRow = (ComicStripStandardRow) row;
                rowView = standardRow.createStandardRow(this, R.drawable.comic_footer_rect_shape_drawable);
            } else if (row instanceof ComicStripFullRow) {
                ComicStripFullRow fullRow = (ComicStripFullRow) row;
                rowView = fullRow.createFullLengthRow(this, R.drawable.comic_footer_rect_shape_drawable, R.string.comic_footer);
            } else {
                rowView = row.createRowView(this);
            }

            // Ids 10000 + i let each later row be placed below the previous row's id.
            rowView.setId(10000 + i);
            // Each row is two cell widths plus three margins wide and one cell high; for example,
            // 150 px cells and 8 px margins give 324 px.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(comicCellMinWidth * 2 + rowMargin * 3, comicCellMinHeight);
            if (i == 0) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                lp.addRule(RelativeLayout.BELOW, (10000 + i - 1));
            }

            lp.setMargins(rowMargin, rowMargin, rowMargin, rowMargin);
            comicParent.addView(rowView, lp);
        }

        // Buckets are matched by ordinal: MDPI and HDPI use 256, XHDPI 512 and XXHDPI 1024, and
        // any other bucket keeps the current size.
        int densityBucket = ScreenUtils.getDensityBucket(this);
        if (densityBucket == DensityBucket.MDPI.ordinal()) {
            imageSize = 256;
        }

        if (densityBucket == DensityBucket.HDPI.ordinal()) {
            imageSize = 256;
        }

        if (densityBucket == DensityBucket.XHDPI.ordinal()) {
            imageSize = 512;
        }

        if (densityBucket == DensityBucket.XXHDPI.ordinal()) {
            imageSize = 1024;
        }

        // Starts the first image. Every later one is chained from applyGeneratedImage.
        generateNextImage();

        return false;
    }

    // Returns true once every cell has its image loaded.
    public boolean allCellsReady() {
        if (debugEnabled) {
            Log.d("ComicCreationActivity", "checkCells");
        }

        // An empty cellList gives true; cellList must already exist, so call this after
        // buildLayout.
        boolean result = true;

        for (ComicCell cell : cellList) {
            if (!cell.isImageLoaded()) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * Sets the strip built by buildLayout as the content view and closes the progress dialog. It
     * then focuses the first child of the first row, which must be an EditText, and opens the
     * keyboard for it. Always returns true.
     */
    public boolean showLayout() {
        setContentView(scrollView);
        progressDialog.dismiss();
        ViewGroup currRow = (ViewGroup) comicParent.getChildAt(0);
        EditText currCutEt = (EditText) currRow.getChildAt(0);
        currCutEt.requestFocus();
        showKeyboardDelayed(currCutEt);

        return true;
    }

    @Override
    public void onBackPressed() {
        if (debugEnabled) {
            Log.d("ComicCreationActivity", "onBackPressed");
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            selectedIds = data.getIntegerArrayList("com.welvatix.qugo.conversation.ConversationActivity.SELECTED_CONVERSATION_COMIC");
        }

        int maximumConversations = getResources().getInteger(R.integer.maximum_comic_conversations_supported);
        //Check whether the valid number of conversations have been selected by the user for comic creation
        //If not give the user a corresponding feedback via a toast
        if (selectedIds.size() <= 0 || selectedIds.size() > maximumConversations) {
            if(selectedIds.size()==0){
                Toast.makeText(this, getResources().getString(R.string.cannot_create_comic_with)+" "+0+getResources().getString(R.string.conversations), Toast.LENGTH_LONG).show();

            }
            else {
                Toast.makeText(this, getResources().getString(R.string.cannot_create_comic_with) + ">" + maximumConversations + getResources().getString(R.string.conversations), Toast.LENGTH_LONG).show();
            }
            finish();
        }

        uiHandler = new ComicCreationHandler(this);

        conversationParser = CodecFactory.create(1);

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }

        progressDialog.setTitle(R.string.generating_comic);
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);

        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.comic_share, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (debugEnabled) {
            Log.i("ComicCreationActivity", "onOptionsItemSelected");
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                KeyboardUtils.hideKeyboard(this);
                finish();
                break;

            case R.id.action_preview: {
                KeyboardUtils.hideKeyboard(this);
                previewComic();
            }
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        if (debugEnabled) {
            Log.d("ComicCreationActivity", "onStart");
        }

        ((QugoApplication) getApplication()).registerUserListener(this, this);

        super.onStart();
    }

    @Override
    protected void onStop() {
        if (debugEnabled) {
            Log.d("ComicCreationActivity", "onStop");
        }

        super.onStop();
    }
}
