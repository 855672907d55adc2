/*
 * Stores a source clip and an output path and hands the trim to Mp4Trimmer. A negative start or
 * end time means from the clip's start or up to its full duration. Cancellation is kept both in
 * this object and in Mp4Trimmer's static flag, which execute clears before and after each run.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Writes the part of a video between a start and an end time (milliseconds) to an output file.
 * The clip is cut at sync samples with isoparser (Mp4Trimmer); samples are copied, not
 * re-encoded, so the output keeps the source's resolution. execute returns a TrimResult ordinal.
 */
public class VideoResampler {

	private final SamplerClip clip;
	private final String outputPath;
	/**
	 * Volatile, so a cancel from another thread is seen by execute's first check.
	 */
	private volatile boolean cancelled = false;

	/**
	 * The sizes, the rotation, the bit rate and the quarter flag describe the scaled output a
	 * re-encoding resampler would write; the copy made here does not scale.
	 */
	public VideoResampler(Uri input, String outputPath, int inputWidth, int inputHeight,
			int outputWidth, int outputHeight, int rotation, int bitRate, long startTime, long endTime,
			boolean quarter) {
		this.clip = new SamplerClip(input);
		this.clip.setStartTime(startTime);
		this.clip.setEndTime(endTime);
		this.outputPath = outputPath;
	}

	public int execute() throws IOException {
		if (cancelled) {
			return TrimResult.CANCELLED.ordinal();
		}
		// Example: a start of -1 and an end of -1 trim from 0 to the clip's full duration; both
		// values are then narrowed to int milliseconds.
		long start = clip.getStartTime() < 0 ? 0 : clip.getStartTime();
		long end = clip.getEndTime() < 0 ? clip.getVideoDuration() : clip.getEndTime();
		// The static flag is shared by every instance, so it is cleared before trimming to drop a
		// cancel left over from an earlier resampler.
		Mp4Trimmer.setCancelled(false);
		try {
			// The Uri's path is used as a file path, so the input must be a Uri whose path names a
			// real file.
			return Mp4Trimmer.trimMovie(new File(clip.getUri().getPath()), new File(outputPath),
					(int) start, (int) end);
		} finally {
			// Cleared again in finally, so cancelling this run does not stop the next one.
			Mp4Trimmer.setCancelled(false);
		}
	}

	/**
	 * A running execute stops at the trimmer's next check.
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
		Mp4Trimmer.setCancelled(cancelled);
	}
}
