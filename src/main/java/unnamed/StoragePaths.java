/*
 * Holds storage locations as string constants. ROOT_DIR, EXTERNAL_ROOT and HIDDEN_3D_DIR are
 * absolute, computed from the external storage directory when the interface is first initialized;
 * the other entries are relative and must be joined to a base directory before use.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

public interface StoragePaths {

    /** The root folder **/
    public static final String ROOT_DIR = Environment
            .getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "Qugo";

    /** External filesystem directory. */
    public static final String EXTERNAL_ROOT = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    /**
     * Same folder as ROOT_DIR with a dot-prefixed subfolder ".3d_" appended.
     */
    public static final String HIDDEN_3D_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Qugo" + File.separator + ".3d_";
	public static final String IMAGES_DIR = "Qugo" + File.separator + "QugoImages";
	public static final String COMICS_DIR = "Qugo" + File.separator + "comics";
	public static final String MOOD_IMAGES_DIR = "Qugo" + File.separator + "QugoMoodImages";
	public static final String CAMERA_IMAGES_DIR = "Qugo" + File.separator + "QugoCameraImages";
	public static final String VOICE_DIR = "Qugo" + File.separator + ".Voice";
	public static final String VIDEOS_DIR = "Qugo" + File.separator + "QugoVideos";
	public static final String DOWNLOADED_AP_DIR = "downloaded" + File.separator + "ap";
	/**
	 * Nested under DOWNLOADED_AP_DIR: with "/" as separator this is "downloaded/ap/pt".
	 */
	public static final String PT_DIR = DOWNLOADED_AP_DIR + File.separator + "pt";
	public static final String ANIM_AN_DIR = "pack_animation" + File.separator + "an";
	public static final String ANIM_AC_DIR = "pack_animation" + File.separator + "ac";
	public static final String ANIM_SR_DIR = "pack_animation" + File.separator + "sr";
	public static final String ANIM_LN_DIR = "pack_animation" + File.separator + "ln";
	public static final String DOWNLOADED_AV_DIR = "downloaded" + File.separator + "av";
	/**
	 * Alias of ROOT_DIR, so it is absolute unlike its neighbours.
	 */
	public static final String DEFAULT_DIR = ROOT_DIR;
}
