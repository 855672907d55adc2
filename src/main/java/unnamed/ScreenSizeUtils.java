package unnamed;

/**
 * Class to determine screen size, resolution etc of the Android device
 */
public class ScreenSizeUtils {

    // array of display widths/heights of low resolution sizes
    private static final int LOW_RES_DIMENSIONS[] = { 854, 848, 864, 448 };
    
    /**
     * True when either dimension equals any listed value, so orientation doesn't matter. Nearby
     * sizes such as 853 don't match.
     */
    public static boolean isLowResolution(final int displayWidth, final int displayHeight) {

        boolean isLowRes = false;
        for(int i=0; i < LOW_RES_DIMENSIONS.length; i++) {
            if(displayWidth == LOW_RES_DIMENSIONS[i] ||displayHeight == LOW_RES_DIMENSIONS[i] ) {
                isLowRes = true;
                break;
            }
        }
        
        return isLowRes;
    }
}
