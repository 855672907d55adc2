/*
 * Answers whether internal or external storage has room and whether external storage can be read
 * or written. The has-enough checks turn a byte or pixel requirement into kilobytes and compare it
 * with the free-space getters. Those getters multiply StatFs block size by available blocks and
 * divide by 1024. External space is read from StatFs only when the state is MEDIA_MOUNTED, so
 * every external space check fails when the card is missing or read-only.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

/**
 * Static helpers for storage state and free space; space figures are in kilobytes, and an
 * unmounted external card reports 0.
 */
public class StorageSpaceUtils {

	
    /** Checks if external storage is available for read and write */
    public static boolean isExternalStorageAvailable() {
        // Amounts to checking MEDIA_MOUNTED alone: a mounted state passes both helpers, and a
        // read-only one fails the writable check.
        return isExternalStorageWritable() && isExternalStorageReadable();
    }
    
    
    /**
     * The result is truncated by integer division; for example 100 x 100 x 3 = 30000 bytes becomes
     * 29 KB.
     */
    public static boolean hasEnoughExternalSpaceForImage(int maxWidth, int maxHeight) {
        // Assumes three bytes per pixel, in kilobytes, for example 1024 x 768 x 3 / 1024 = 2304
        // KB.
        long requiredSpace = ((maxWidth * maxHeight * 3) / 1024);
        long availableSpace = getExternalAvailableSpaceKb();
        // Strictly greater, so with an unmounted card (0 KB) no non-negative requirement ever
        // passes.
        boolean availableSpaceEnough = (availableSpace > requiredSpace);
        return availableSpaceEnough;
    }
    
    /**
     * Example: 2047 bytes truncates to 1 KB, so 1 KB free is enough; any requirement below 1024
     * bytes becomes 0 KB and passes even with 0 KB free.
     */
    public static boolean hasEnoughInternalSpace(long requiredSpace) {
        // requiredSpace is in bytes and truncated to whole kilobytes; equal space passes here,
        // unlike the external checks.
        boolean availableSpaceEnough = ((requiredSpace / 1024) <= getInternalAvailableSpaceKb());
        return availableSpaceEnough;
    }

    /**
     * targetDimensions is dereferenced without a check; its width and height go straight to the
     * pixel-based check.
     */
    public static boolean hasEnoughExternalSpaceForImage(ImageSize targetDimensions) {
        return hasEnoughExternalSpaceForImage(targetDimensions.getWidth(), targetDimensions.getHeight());
    }

    
    /**
     * Queries the data partition on every call; no value is cached.
     */
    public static long getInternalAvailableSpaceKb() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The long cast makes the product 64-bit, so large partitions are not cut off at the int
        // range.
        return (stat.getBlockSize() * ((long) stat.getAvailableBlocks()))
                / 1024;
    }
    
    /**
     * Example: 5000 bytes becomes 4 KB, so at least 5 KB must be free; with an unmounted card the
     * getter's 0 makes this false for any non-negative requirement.
     */
    public static boolean hasEnoughExternalSpace(long requiredSpace) {
        long availableSpace = getExternalAvailableSpaceKb();
        // requiredSpace is in bytes; the comparison is in whole kilobytes and needs strictly more
        // room.
        boolean availableSpaceEnough = (availableSpace > (requiredSpace / 1024));
        return availableSpaceEnough;
    }

    /*Method to determine whether external storage is writable.
          We will first check the state of the external storage.*/

	public static boolean isExternalStorageMounted() {
		// Only MEDIA_MOUNTED counts, so read-only media returns false here, unlike
		// isExternalStorageReadable.
		boolean mExternalStorageAvailable = false;
		// The state is read once, so both comparisons below test the same value.
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // Read-only media does not count as mounted here
		    mExternalStorageAvailable = false;
		} else {
		    // Something else is wrong. It may be one of many other states, but all we need
		    //  to know is we can neither read nor write
		    mExternalStorageAvailable = false;
		}
		
		return mExternalStorageAvailable;
	}
    
    
    public static long getExternalAvailableSpaceKb() {
        long availableSpace = 0;
        // StatFs is only queried when mounted; otherwise 0 is returned.
        if (isExternalStorageMounted()) {
            File dir = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(dir.getPath());
            // Casting the block size to long widens the multiplication before it can overflow an
            // int.
            availableSpace = ((long) stat.getBlockSize() * stat
                    .getAvailableBlocks()) / 1024;
        }
        return availableSpace;
    }
    
    

    /** Checks if external storage is available for read and write */
    private static boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED allows writing.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /** Checks if external storage is available to at least read */
    private static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // A read-only mount counts as readable here.
        if (Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }
    
    
    

}
