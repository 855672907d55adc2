/*
 * Stand-in for the phone's microphone: android.media.MediaRecorder records through the device's
 * audio hardware, which can't be had here. A Robolectric shadow, listed in shadows= of
 * src/test/resources/robolectric.properties: Robolectric's recorder shadow (the settings and states
 * of the calls the app makes, AudioRecorder), and when a recording stops its output file holds a
 * placeholder recording, an MPEG-4 file type box with no audio.
 */
package android.media;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class ShadowRecordingMediaRecorder extends ShadowMediaRecorder {

    /** ftyp box of 20 bytes: brand M4A, version 0, compatible brand isom. */
    private static final byte[] RECORDING = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'M', '4', 'A', ' ', 0, 0, 0, 0,
            'i', 's', 'o', 'm'};

    @Implementation
    @Override
    protected void stop() {
        if (getState() != STATE_RECORDING) {
            throw new IllegalStateException("not recording");
        }
        super.stop();
        // Unlike a device MediaRecorder, which writes the captured audio, stop here writes only
        // the fixed 20-byte box.
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(RECORDING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
