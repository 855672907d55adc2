/*
 * Records microphone audio as AAC in an MPEG-4 container at 8 kHz and 16 kbit/s, to a file path
 * supplied by the avatar customizer service. startRecording configures and starts the recorder and
 * sets the recording flag. stopRecording stops and releases the recorder and clears the flag, so
 * the next start builds a new MediaRecorder.
 */
package unnamed;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class AudioRecorder implements MediaRecorder.OnErrorListener {

	private MediaRecorder recorder = null ;
	private String outputPath;
	/**
	 * Weak so this object does not keep the Context alive; get() returns null once the Context is
	 * collected.
	 */
	WeakReference<Context> contextRef = null ;
	private boolean debug = FeatureFlags.isToggleH();
	private boolean recording = false;


	public AudioRecorder(Context context) {
		if(recorder == null) {
			recorder = new MediaRecorder();	
		}
		contextRef = new WeakReference<Context>(context);
	}


	/**
	 * Acts only after a successful start. The recorder is released and dropped whether or not stop throws.
	 */
	public void stopRecording() {
		if ( recorder != null ) {
			if(recorder != null) {
				if(recording) {
					try {						
						recorder.stop();
					} catch(RuntimeException e) {
						// stop failed, e.g. no data was recorded; the recorder is still released below
					} finally {
						recorder.release();
						recorder = null ;
						recording = false;
					}
				}
			}
		}
	}

	public void startRecording(String recordNameWithExt) {
		// Needed after stopRecording, which releases the recorder and sets it to null.
		if(recorder == null) {
			recorder = new MediaRecorder();
		}
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setAudioSamplingRate(8000);
		recorder.setAudioEncodingBitRate(16000);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

		outputPath = AvatarCustomizers.getService(contextRef.get()).getFilePathFor(contextRef.get() , recordNameWithExt );

		// With no path the recorder is configured but never started and recording stays false, so
		// stopRecording then does nothing.
		if ( outputPath != null) {
			recorder.setOutputFile(outputPath);
			try {
				recorder.prepare();
				recorder.start(); 
			} catch (IOException e) {
				// A failed prepare or start surfaces as an unchecked exception before recording is
				// set.
				throw new RuntimeException(e);
			}
			recording = true;
		}
	}


	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// Only the unknown-error code is logged, and only when the debug toggle is on.
		if (debug ){
			switch(what){
			case MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN:
				Log.v("RecorderUtil","MEDIA_RECORDER_ERROR_UNKNOWN ");
				break;
			}
		}
	}

}
