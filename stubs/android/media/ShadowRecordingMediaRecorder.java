/*
 * Stand-in for the phone's microphone: android.media.MediaRecorder records through the device's
 * audio hardware, which can't be had here. A Robolectric shadow, listed in shadows= of
 * src/test/resources/robolectric.properties, of the recorder calls the app makes (AudioRecorder):
 * the settings are taken, and when a recording stops its output file holds a placeholder
 * recording, an MPEG-4 file type box with no audio.
 */
package android.media;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaRecorder.class)
public class ShadowRecordingMediaRecorder {

    /** ftyp box of 20 bytes: brand M4A, version 0, compatible brand isom. */
    private static final byte[] RECORDING = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'M', '4', 'A', ' ', 0, 0, 0, 0,
            'i', 's', 'o', 'm'};

    private String outputPath;
    private boolean recording;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setAudioSource(int source) {
    }

    @Implementation
    protected void setAudioSamplingRate(int rate) {
    }

    @Implementation
    protected void setAudioEncodingBitRate(int bitRate) {
    }

    @Implementation
    protected void setOutputFormat(int format) {
    }

    @Implementation
    protected void setAudioEncoder(int encoder) {
    }

    @Implementation
    protected void setOutputFile(String path) {
        outputPath = path;
    }

    @Implementation
    protected void prepare() {
    }

    @Implementation
    protected void start() {
        recording = true;
    }

    @Implementation
    protected void stop() {
        if (!recording) {
            throw new IllegalStateException("not recording");
        }
        recording = false;
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            out.write(RECORDING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void release() {
    }
}
