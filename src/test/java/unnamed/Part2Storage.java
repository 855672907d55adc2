package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The phone's SD card, mounted: the platform state plus the MEDIA_MOUNTED broadcast that the
 * storage singleton (ResourceManagerImpl, process-wide, so it outlives a test's application)
 * takes it from.
 */
public class Part2Storage {

    public static void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new MediaMountReceiver(null).onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
    }
}
