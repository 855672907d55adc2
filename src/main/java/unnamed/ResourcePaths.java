/*
 * Builds file-system path strings for avatar resources, media folders and security files by string
 * concatenation, without touching the disk. Most avatar paths nest under getResourcesDir, that is
 * HIDDEN_3D_DIR/resources/<avatarId>. Downloaded, generated, pack and user subtrees are layered on
 * top by helpers that call one another. The public methods mostly delegate unchanged to
 * package-private ones, so a layout change in a private builder reaches every caller that goes
 * through it.
 */
package unnamed;

import android.content.Context;

import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract;

import java.io.File;

/**
 * Methods to retrieve resource paths
 */
public class ResourcePaths
{
    public static String getResourceRootPath() {
        return StoragePaths.HIDDEN_3D_DIR;
    }
    static String getHelperRootPath(Context context) {
        return StoragePaths.EXTERNAL_ROOT + File.separator + StoragePaths.VOICE_DIR;
    }

    /**
     *
     * Paths for media directories
     *
     */
    static String getGRootPath(Context context) {
        return StoragePaths.EXTERNAL_ROOT + File.separator + StoragePaths.CAMERA_IMAGES_DIR;
    }
    static String getMediaBasePath(Context context) {
        return StoragePaths.EXTERNAL_ROOT + File.separator + StoragePaths.IMAGES_DIR;
    }
    static String getFeatureRootPath(Context context) {
        return StoragePaths.EXTERNAL_ROOT + File.separator + StoragePaths.MOOD_IMAGES_DIR;
    }
    /**
     * status is compared with enum ordinals, so callers pass MEDIA_STATUS_.X.ordinal(). Received
     * media go to the images directory and sent media to its "Sent" subfolder, while any other
     * value returns null.
     */
    static String getMediaStatusPath(Context context,
                                     int status) {
        String path = null;
        if (status == QugoDownloadedMediaContract.
                MEDIA_STATUS_.RECEIVED.ordinal()) {
            path = StoragePaths.EXTERNAL_ROOT + File.separator + StoragePaths.IMAGES_DIR;
        } else if (status == QugoDownloadedMediaContract.
                MEDIA_STATUS_.SEND.ordinal()) {
            path = StoragePaths.EXTERNAL_ROOT + File.separator + StoragePaths.IMAGES_DIR + File.separator + "Sent";
        }
        return path;
    }

    /**
     * Unlike the external-storage paths, the certificate and the keystore below live in the app's
     * private files directory from Context.getFilesDir().
     */
    static String getCaCertPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "mobi_ca.crt";
    }

    /**
     * Keystore file path
     */
    static String getTsKeystorePath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "ts.ks";
    }

    /**
     * Downloaded resouce path
     */
    static String getUserRootPath(String avatarId) {
        // Example: avatarId "7" gives HIDDEN_3D_DIR/resources/7/ followed by DOWNLOADED_AV_DIR.
        // The config, me, as and color paths below all hang off this directory.
        return getResourcesDir(avatarId) + File.separator + StoragePaths.DOWNLOADED_AV_DIR;
    }
    static String getAvConfigPath(String avatarId) {
        return getUserRootPath(avatarId) + File.separator + "avconfig.json";
    }
    /**
     * customizableId becomes a folder between the user root and the final "me" or "as" name.
     */
    static String getMePath(String avatarId, String customizableId) {
        return getUserRootPath(avatarId) + File.separator + customizableId + File.separator + "me";
    }
    static String getAsPath(String avatarId, String customizableId) {
        return getUserRootPath(avatarId) + File.separator + customizableId + File.separator + "as";
    }
    static String getColorSwatchPath(String avatarId) {
        return getUserRootPath(avatarId) + File.separator + "colors" + File.separator + "color_swatch";
    }
    static String getColorTablePath(String avatarId) {
        return getUserRootPath(avatarId) + File.separator + "colors" + File.separator + "color_table";
    }

    /**
     * Generated data
     */
    static String getGeneratedDir(String avatarId) {
        return getResourcesDir(avatarId) + File.separator + "generated";
    }
    /**
     * The ln, an and animation-file paths all sit under getIndividualAnimationFile, which uses the
     * customizableId argument as the sub-pack folder name inside the pack directory.
     */
    static String getLnDirPath(String avatarId, String customizableId, String customizableItemName) {
        return getIndividualAnimationFile(avatarId, customizableId, customizableItemName) + File.separator + "ln";
    }
    static String getAnDirPath(String avatarId, String customizableId, String customizableItemName) {
        return getIndividualAnimationFile(avatarId, customizableId, customizableItemName) + File.separator + "an";
    }
    static String getAnimationFilePath(String avatarId, String customizableId, String customizableItemName) {
        // The item name appears twice, once as the animation folder and again as the file name
        // inside it.
        return getIndividualAnimationFile(avatarId, customizableId, customizableItemName) + File.separator +customizableItemName;
    }
    /**
     * A received animation is kept in its own "an" directory, under its animation id.
     */
    static String getReceivedAnimationFilePath(String avatarId, String customizableId, String animationId, String fileName) {
        // Example: avatar "7", customizable "p1", animation "42" and file "a.json" give <pack
        // dir>/p1/individual_animations/42/an/a.json.
        return getAnimationAnFile(avatarId, customizableId, animationId) + File.separator + fileName;
    }
    public static String getAnimationAnFile(String avatarId, String customizableId, String customizableItemName) {
        return getAnDirPath(avatarId, customizableId, customizableItemName);
    }
    static String getIndividualAnimationFile(String avatarId, String customizableId, String customizableItemName) {
        // No separator is added here because getIndividualAnimationsPath already ends with one.
        return getIndividualAnimationsPath(avatarId, customizableId) + customizableItemName;
    }
    public static String getAnimationImagesRootPath(String avatarId, String customizableId, String customizableItemName) {
        return getAnimationImagesPath(avatarId, customizableId, customizableItemName);
    }
    static String getAnimationImagesPath(String avatarId, String customizableId, String customizableItemName) {
        // Unlike the ln/an paths, this one lands in the generated tree at
        // generated/<customizableId>/animation_images/<itemName>.
        return getGeneratedDir(avatarId) + File.separator + customizableId + File.separator + "animation_images" + File.separator + customizableItemName;
    }

    /**
     * Downloaded data
     */
    static String getDownloadedDir(String avatarId) {
        return getResourcesDir(avatarId) + File.separator + "downloaded";
    }
    static String getCaDir(String avatarId) {
        return getDownloadedDir(avatarId)+ File.separator + "ca";
    }
    static String getMiDir(String avatarId) {
        return getDownloadedDir(avatarId)+ File.separator + "mi";
    }
    static String getCsrDir(String avatarId) {
        // Gives the same result as getDownloadedDir(avatarId) plus "csr", written out without
        // calling it.
        return getResourcesDir(avatarId)+ File.separator + "downloaded"+ File.separator + "csr";
    }
    /**
     * This is the root of every per-avatar tree in this class. avatarId is inserted as given, so a
     * null id becomes the folder "null".
     */
    static String getResourcesDir(String avatarId) {
        return StoragePaths.HIDDEN_3D_DIR + File.separator + "resources" + File.separator + avatarId;
    }

    /**
     * Pack data
     */
    static String getPackDir(String avatarId) {
        return getResourcesDir(avatarId) + File.separator + StoragePaths.DOWNLOADED_AP_DIR;
    }
    static String getAnimPackConfigPath(String avatarId) {
        return getPackDir(avatarId) + File.separator + "animpackconfig.json";
    }
    /**
     * Pack zips sit directly in the pack directory, next to the sub-pack folders of getSubPackDir.
     */
    static String getZipPath(String avatarId, String packId) {
        return getPackDir(avatarId) + File.separator + packId + ".zip";
    }
    static String getSubPackDir(String avatarId, String subPackId) {
        return getPackDir(avatarId) + File.separator + subPackId;
    }
    /**
     * Layout files go in the sub-pack's ANIM_AN_DIR and settings in its ANIM_LN_DIR;
     * getLayoutZipPath and getAnimPackFile build on these.
     */
    static String getLayoutDirPath(String avatarId, String subPackId) {
        return getSubPackDir(avatarId, subPackId) + File.separator + StoragePaths.ANIM_AN_DIR;
    }
    static String getSettingsPath(String avatarId, String subPackId) {
        return getSubPackDir(avatarId, subPackId) + File.separator + StoragePaths.ANIM_LN_DIR;
    }
    static String getAnimationJsonDir(String avatarId, String subPackId) {
        return getSubPackDir(avatarId, subPackId) + File.separator + "animation_json";
    }
    public static String getIndividualAnimationsDirPath(String avatarId, String packId) {
        return getIndividualAnimationsPath(avatarId, packId);
    }
    static String getIndividualAnimationsPath(String avatarId, String packId) {
        // The trailing separator lets callers append a file or folder name directly.
        return getSubPackDir(avatarId, packId) + File.separator + "individual_animations" + File.separator;
    }
    static String getPackAnimationDir(String avatarId, String subPackId) {
        return getSubPackDir(avatarId, subPackId) + File.separator + "pack_animation";
    }
    static String getPackJsonPath(String avatarId, String subPackId) {
        // The pack JSON is named after the sub-pack itself, e.g. sub-pack "s1" gives
        // .../s1/pack_animation/s1.json.
        return getPackAnimationDir(avatarId, subPackId) + File.separator + subPackId + ".json";
    }

    /**
     * Generated files and other resource files
     */
    public static String getIndexPath(String avatarId) {
        return getResourcesDir(avatarId) + File.separator + StoragePaths.PT_DIR;
    }
    public static String getSavedAvatarsFile(String avatarId) {
        return getGeneratedDir(avatarId) + File.separator + "saved_avatars.txt";
    }
    public static String getGeneratedFilePath(String avatarId, String fileName) {
        return getGeneratedDir(avatarId) + File.separator + fileName;
    }
    public static String getAnimationImagesDir(String avatarId, String fileName) {
        // getAnimationImagesDir and getAnimationImagesPath2 build the same path,
        // generated/<fileName>/animation_images.
        return getGeneratedDir(avatarId) + File.separator + fileName + File.separator + "animation_images";
    }
    public static String getAnimationImagesPath2(String avatarId, String fileName) {
        return getGeneratedDir(avatarId) + File.separator + fileName + File.separator + "animation_images";
    }
    public static String getAnimationImageFilePath(String avatarId, String fileName, String savedFileName,
                                            String imageFileName) {
        // The image file goes inside the ln directory of the saved animation, with fileName acting
        // as the sub-pack folder.
        return getLnDirPath(avatarId, fileName, savedFileName) + File.separator + imageFileName;
    }

    public static String getMeFilePath(String avatarId, String customizableId) {
        return getMePath(avatarId, customizableId);
    }
    public static String getMiPath(String avatarId) {
        return getMiDir(avatarId);
    }
    public static String getCaPath(String avatarId) {
        return getCaDir(avatarId);
    }
    public static String getCsrPath(String avatarId) {
        return getCsrDir(avatarId);
    }
    public static String getAsDirectory(String avatarId, String customizableId) {
        return getAsPath(avatarId, customizableId);
    }
    public static String getLayoutZipPath(String avatarId, String packId) {
        // Returns the sub-pack's layout directory, not the .zip path that getZipPath builds.
        return getLayoutDirPath(avatarId, packId);
    }
    public static String getPackDirectory(String avatarId) {
        return getPackDir(avatarId);
    }
    public static String getAnimPackFile(String avatarId, String sbPackId,
                                  String animPackFileName) {
        // The anim-pack file is placed in the sub-pack's settings directory from getSettingsPath.
        return getSettingsPath(avatarId, sbPackId) + File.separator + animPackFileName;
    }

    public static String getDownloadedRoot(String avatarId) {
        return getDownloadedDir(avatarId);
    }
}
