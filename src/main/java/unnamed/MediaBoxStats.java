/*
 * Scratch figures for one MP4 track: whole-second duration, bitrate and summed sample bytes. They
 * are filled per track by the extractor and reset between tracks.
 */
package unnamed;

class MediaBoxStats {

	long videoDuration;
	long trackBitrate;
	long sampleSizes;
	
	MediaBoxStats() {
		videoDuration = 0;
		trackBitrate = 0;
		sampleSizes = 0;
					
	}
	
	final void resetStats() {	
		videoDuration = 0;
		trackBitrate = 0;
		sampleSizes = 0;	
	}
	
	@Override
	public String toString() {
		return "MediaBoxStats [videoDuration=" + videoDuration
				+ ", trackBitrate=" + trackBitrate + ", sampleSizes="
				+ sampleSizes + "]";
	}		
	
}
