/*
 * Declares the service used for avatar and animation data, media files and image loading, which
 * callers obtain through AvatarCustomizers.getService. Loaders turn pack, scene and avatar ids or
 * raw string or byte data into model objects; builders combine a Context, folders, ids, timestamps
 * and sizes into path or name strings; image methods fill an ImageView and report through
 * ImageLoadingListener or ImageLoadCallback; file methods report through FileCallback or
 * DataCallback. Most methods declare AvatarCustomizeException, which is unchecked and carries an
 * integer code from getErrorCode, so these throws clauses document failure but never force a
 * caller to catch it.
 */
package unnamed;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.oModelClient.AvConfig;
import com.welvatix.qugo.oModelClient.Avatar;
import com.welvatix.qugo.oModelClient.ColorComplements;
import com.welvatix.qugo.oModelClient.ColorSwatch;
import com.welvatix.qugo.oModelClient.CustomizedAvatar;
import com.welvatix.resources.omodel.AnimPackConfig;
import com.welvatix.resources.omodel.AnimationConfig;
import com.welvatix.resources.omodel.AnimationPack;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface AvatarCustomizer {
    /**
     * The one call shown, in UnregisterUserHelper.removeAvatarImages, ignores the returned boolean
     * and counts only a thrown exception as failure, so a false result there still lets the
     * unregister flow go on to clearing the database.
     */
    boolean isReady() throws AvatarCustomizeException;
    void releaseMoodBackgroundLoader();
    void refresh();

    /**
     * The loaders here differ only in their inputs and the model type they return; none declares a
     * checked exception, only the unchecked AvatarCustomizeException.
     */
    AvConfig loadAvConfig(String path) throws AvatarCustomizeException;
    AnimPackConfig loadAnimPackConfig(String path) throws AvatarCustomizeException;
    AnimationConfig loadAnimationConfig(String packId, String scene, String anim) throws AvatarCustomizeException;
    ColorSwatch loadColorSwatch(Context context, String colorType) throws AvatarCustomizeException;
    Avatar loadAvatar(String packId, String avatarId) throws AvatarCustomizeException;
    ColorComplements loadColorComplements(String packId, String avatarId, String swatchId) throws AvatarCustomizeException;
    /**
     * Takes the serialized data as a String with an int type selector; loadCustomizedAvatarBytes
     * below takes the same pair with byte[] data, the form serializeAvatar returns.
     */
    CustomizedAvatar loadCustomizedAvatar(int type, String data) throws AvatarCustomizeException;
    CustomizedAvatar loadCustomizedAvatarBytes(int type, byte[] data) throws AvatarCustomizeException;
    Map<String, List<QugoAnimation>> loadAnimationMap(int type, String data) throws AvatarCustomizeException;
    AnimationPack loadAnimationPack(String packId, String scene) throws AvatarCustomizeException;

    byte[] serializeAvatar(CustomizedAvatar avatar) throws AvatarCustomizeException;
    String getCurrentUserId();
    String getTempDirectory(Context context);
    /**
     * This and the builders further down return plain Strings made from ids, a long timestamp and
     * an int scale, category or media type; several of them need a Context.
     */
    String buildTempPath(Context context, String prefix, long timestamp, int scale) throws AvatarCustomizeException;
    void setAvatarState(int index, int value) throws AvatarCustomizeException;
    boolean isAvatarValid(int avatarId, String serializedAvatar, String ownerId) throws AvatarCustomizeException;
    void setAvatarValue(int index, int sceneId, int avatarId) throws AvatarCustomizeException;
    void bindAvatarList(int index, int sceneId, AbsListView view) throws AvatarCustomizeException;
    void updateAvatarEntry(int parentId, int entryId, String type, String name) throws AvatarCustomizeException;
    void updateAvatarEntryFlag(int parentId, int entryId, String type, String text, boolean closeable) throws AvatarCustomizeException;
    boolean checkEntryState(String packId, long timestamp, int scale) throws AvatarCustomizeException;
    void updateAnimationFrame(int index, String type, int offset, int delay) throws AvatarCustomizeException;
    void updateAnimationPosition(int index, String type, int offsetX, int offsetY) throws AvatarCustomizeException;
    boolean deleteAnimationImages(int index, String type, String text) throws AvatarCustomizeException;
    boolean isAnimationUnlocked(int packId, String packType) throws AvatarCustomizeException;
    boolean isAnimationFor(int index, String type, String expectedType) throws AvatarCustomizeException;
    List<AnimationConfig> loadAnimationConfigs(String packId, String sceneType) throws AvatarCustomizeException;
    boolean isRecordStored(Context context, String assetId, long timestamp, int scale) throws AvatarCustomizeException;
    String buildIndexedName(int prefix, int type, int scale);
    byte[] readAnimationBytes(int index, String type) throws AvatarCustomizeException;
    /**
     * Also declares the checked IOException, so every caller must catch or rethrow it;
     * downloadItem and listSavedAvatars do the same.
     */
    void copyFileTo(Context context, String srcPath, String dstPath) throws IOException, AvatarCustomizeException;
    void saveRecord(Context context, String sceneId, String avatarId, long timestamp, int scale) throws AvatarCustomizeException;
    boolean tryStore(Context context, String sceneId, long timestamp, int scale) throws AvatarCustomizeException;
    String getDataDirectory(Context context);
    String buildPackPath(String packId, String sceneType);
    String buildAnimationPath(String packId, String sceneType);
    QugoAnimation getCurrentAnimation();
    void saveAvatarData(int index, String type, byte[] data, boolean flag) throws AvatarCustomizeException;
    /**
     * Image loaders take a target ImageView plus either the library's ImageLoadingListener or the
     * app's ImageLoadCallback, which reports start, completion with the Bitmap, failure with a
     * FailReason, and cancellation.
     */
    void loadImageInto(String imageUrl, long width, int type, ImageView target, ImageLoadingListener listener) throws AvatarCustomizeException;
    boolean fileExists(Context context, String path);
    void cancelImageLoad(ImageView view) throws AvatarCustomizeException;

    String getAvatarDirectory(final Context context);
    String getImageDirectory(final Context context, final int mediaType);

    List<String> listAvatarNames(int version) throws AvatarCustomizeException;

    String buildDownloadPath(final Context context, final String folder,
            final String fileId, final int mediaType, final long size);

    String buildAssetPath(Context context, String folder, String fileId,
            String mediaType);

    String buildCacheName(final String name, final long timestamp, int category);
    String buildKeyedName(final String prefix, final String name, final long timestamp);

    String getStringById(final Context context, final int id);
    String getFilePathFor(final Context context, final String name);
    String buildSafeName(final String originalKey, final long timestamp, int category);

    int getCountFor(String sceneType);

    MediaItemInfo getItemInfo(long timestamp, int category);

    /**
     * Reports back through FileCallback, whose onFilesReady receives two size strings and a file
     * URI and whose onFileReady receives a file name.
     */
    void writeBytesWithCallback(final byte[] bytes, int timestamp, final String sceneId, final int mediaType,
            final String additionalData, final FileCallback callback) throws AvatarCustomizeException;

    void saveBytesWithCallback(final Context context, final byte[] bytes, String assetId, final FileCallback callback) throws AvatarCustomizeException;

    /**
     * Results come back through DataCallback: onDataReady with a key and the bytes, onFileSaved
     * with a key.
     */
    void readFileAsync(String filePath, final DataCallback callback) throws AvatarCustomizeException;

    /**
     * The positions are long, but the result is one byte[], so the range read is bounded by the
     * maximum array length.
     */
    byte[] readRange(Context context, final String filePath, final long start, final long end) throws AvatarCustomizeException;

    /**
     * Turns an AvatarRecordInfo into a MediaItemInfo; like copyFileTo it declares IOException.
     */
    MediaItemInfo downloadItem(final long timestamp, final Context context,
            final AvatarRecordInfo record) throws IOException, AvatarCustomizeException;

    boolean deleteByName(final String name) throws AvatarCustomizeException;

    void clearCache();

    void setEntryRange(final String filePath, final int width, final int height) throws AvatarCustomizeException;

    void setEntryBounds(final String filePath, final int x, final int y,
            final int width, final int height) throws AvatarCustomizeException;

    void loadImageDeferred(final String sceneId, final ImageView view,
            final ImageLoadingListener listener) throws AvatarCustomizeException;

    boolean hasFile(Context context, final String filePath) throws AvatarCustomizeException;

    void setEntryName(final String filePath, final String title) throws AvatarCustomizeException;

    boolean checkEntryFlag(final String filePath, final long timestamp, int category)
            throws AvatarCustomizeException;

    void loadImageWithPath(final String sceneId, final String assetId,
            final ImageView view, final ImageLoadCallback callback) throws AvatarCustomizeException;

    void loadImageWithTiming(final String sceneId, final long timestamp,
            int category, final ImageView view, final ImageLoadingListener listener)
            throws AvatarCustomizeException;

    boolean isRecordPresent(Context context, final String assetId, final long timestamp,
            final int mediaType) throws AvatarCustomizeException;

    void loadImageWithListener(final String sceneId, final ImageView view,
            final ImageLoadCallback callback) throws AvatarCustomizeException;

    void loadImageNoCache(final String sceneId, final ImageView view, final ImageLoadingListener listener)
            throws AvatarCustomizeException;

    void loadImageCached(final String sceneId, final ImageView view, final ImageLoadingListener listener)
            throws AvatarCustomizeException;

    void loadImage(final String sceneId, final ImageView view, final ImageLoadingListener listener)
            throws AvatarCustomizeException;

    void flushCache();

    void releaseResources();

    /**
     * Declares only IOException; being unchecked, AvatarCustomizeException can still be raised
     * here and by any method above that has no throws clause.
     */
    List<String> listSavedAvatars(String folder) throws IOException;

    void deleteFolder(String folder);

    boolean isValidName(String name) throws AvatarCustomizeException;

    void deleteItem(long timestamp);

    boolean storeBytes(Context context, String folder, byte[] data);

    boolean hasStorage(Context context);

    void resetState();
}
