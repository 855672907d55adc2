package unnamed;

import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Trims MP4 files to sync-sample boundaries. Cancellation is one static flag shared by every trim
 * in the process.
 */
public class Mp4Trimmer {

    private static final boolean DEBUG = FeatureFlags.isFlagM();
    /**
     * trimMovie never resets this flag, so call setCancelled(false) before a new trim or it
     * returns CANCELLED.
     */
    private static boolean cancelled = false;

    /**
     * This will look for Nearest sync sample to given point. if boolean next is
     * enabled then it will return next sample time else previous sample time
     * 
     * @param track to do operation on
     * @param second time to find seek
     * @param next if it is true next sample else previous sample 
     * @return double sync sample time
     */
    private static double findSyncSampleTime(final Track track, final double second, final boolean next) {
        double current = 0;
        long currentSample = -1;
        // One slot per sync sample, holding its decode time in seconds.
        double[] syncSampleTimes = new double[track.getSyncSamples().length];
        List<TimeToSampleBox.Entry> decodingTimeEntries = getDecodingTimeEntries(track);
        for(int i = 0; i< decodingTimeEntries.size(); i++) {
            TimeToSampleBox.Entry entry = decodingTimeEntries.get(i);
            for(int j = 0; j< entry.getCount(); j++) {
            currentSample = currentSample + 1;
            // currentSample is zero-based while sync sample numbers start at 1, hence the +1.
            // Binary search needs the sync table sorted.
            if(Arrays.binarySearch(track.getSyncSamples(), currentSample+1)>=0){
                syncSampleTimes[Arrays.binarySearch(track.getSyncSamples(), currentSample + 1)]=current;
            }
            // Each sample adds delta/timescale seconds, for example 1000/30000 = 1/30 s.
            current = current + (double)entry.getDelta() / (double)track.getTrackMetaData().getTimescale();
           }
        }
        double previous = 0;
        for (double timeOfSyncSample : syncSampleTimes) {
            // Sync samples at 0, 2 and 4 s with second = 3 give 4 for next and 2 otherwise. An
            // exact match on 2 gives 2 for previous and 4 for next.
            if ( timeOfSyncSample > second ) {
                if(next){
                    return timeOfSyncSample;
                }
                else{                    
                    return previous;
                }
            }
           previous = timeOfSyncSample;
        }
        // Past the last sync sample, both directions return the last one.
        return syncSampleTimes[syncSampleTimes.length -1];
    }
    /**
     * The track's sample durations as time-to-sample entries, one per run of equal durations.
     */
    private static List<TimeToSampleBox.Entry> getDecodingTimeEntries(final Track track) {
        List<TimeToSampleBox.Entry> entries = new ArrayList<TimeToSampleBox.Entry>();
        TimeToSampleBox.Entry last = null;
        for (long delta : track.getSampleDurations()) {
            if (last != null && last.getDelta() == delta) {
                last.setCount(last.getCount() + 1);
            } else {
                last = new TimeToSampleBox.Entry(1, delta);
                entries.add(last);
            }
        }
        return entries;
    }
    /***
     * This method will write mp4 movie
     * @param file target file to write
     * @param movie to write
     * @return ordinal of the TrimResult
     * @throws IOException in case of failure
     */
    private static int writeMovie(File file,Movie movie) throws IOException{
        if(cancelled){
            return (TrimResult.CANCELLED.ordinal());
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        // The whole box tree is built before any bytes are written.
        Container out = new DefaultMp4Builder().build(movie);
        FileOutputStream fos = new FileOutputStream(file);
        FileChannel outbc = fos.getChannel();
        if (cancelled) {
            return (TrimResult.CANCELLED.ordinal());
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        out.writeContainer(outbc);
        outbc.close();
        fos.close();
        return (TrimResult.SUCCESS.ordinal());        
    }
    /**
     * This will trim mp4 file(trim at start and end both) with given start and
     * end time, snapped to the nearest sync samples.
     * 
     * @param mainfile file to trim
     * @param outFile output file after trimming
     * @param startTime start time in milliseconds
     * @param endTime the end time in milliseconds
     * @return ordinal of the TrimResult, success or cancelled
     * @throws IOException it is thrown in the case of failure
     */
    public static int trimMovie(File mainfile, File outFile, int startTime, int endTime) throws IOException {
        RandomAccessFile file = new RandomAccessFile(mainfile, "r");
        FileDataSourceImpl dataSource = new FileDataSourceImpl(mainfile);
        try {
        Movie movie = MovieCreator.build(dataSource);
        List<Track> tracks = movie.getTracks();
        // The original tracks are kept aside. The movie is emptied and then refilled with cropped
        // copies.
        movie.setTracks(new LinkedList<Track>());
        // Milliseconds to seconds: 2500 ms becomes 2.5.
        double correctedStartTime = startTime / 1000.0;
        double correctedEndTime = endTime / 1000.0;
        boolean timeCorrected=false;
        for (Track track : tracks) {
            // Only one track may carry sync samples; a second one throws. Tracks without sync
            // samples use the times snapped by that track.
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                if (timeCorrected) {
                    throw new RuntimeException("The startTime has already been corrected by another track "
                            + "with SyncSample. Not Supported.");
                }
                // Start snaps back and end snaps forward, so the result covers at least the
                // requested range.
                correctedStartTime = findSyncSampleTime(track, correctedStartTime, false);
                correctedEndTime = findSyncSampleTime(track, correctedEndTime, true);
                timeCorrected = true;
            }
            
        }
        if (cancelled) {
            return (TrimResult.CANCELLED.ordinal());
        }
        for (Track track : tracks) {
            if (cancelled) {
                return (TrimResult.CANCELLED.ordinal());
            }
            long currentSample = 0;
            double currentTime = 0;
            long startSample1 = -1;
            long endSample1 = -1;

            List<TimeToSampleBox.Entry> decodingTimeEntries = getDecodingTimeEntries(track);
            for (int i = 0; i < decodingTimeEntries.size(); i++) {
                TimeToSampleBox.Entry entry = decodingTimeEntries.get(i);
                for (int j = 0; j < entry.getCount(); j++) {
                    if (cancelled) {
                        return (TrimResult.CANCELLED.ordinal());
                    }
                    // startSample1 ends as the last sample at or before the start time, and
                    // endSample1 as the last at or before the end time.
                    if (currentTime <= correctedStartTime) {
                        // current sample is still before the new starttime
                        startSample1 = currentSample;
                    }
                    if (currentTime <= correctedEndTime) {
                        // current sample is after the new start time and still before the new endtime
                        endSample1 = currentSample;
                    } else {
                        // Leaves only the inner loop. Later entries break at once, since
                        // currentTime stops growing.
                        break;
                    }
                    currentTime += (double)entry.getDelta() / (double)track.getTrackMetaData().getTimescale();
                    currentSample++;
                    if (cancelled) {
                        return (TrimResult.CANCELLED.ordinal());
                    }
                }
            }
            movie.addTrack(new CroppedTrack(track, startSample1, endSample1));
            if (cancelled) {
                return (TrimResult.CANCELLED.ordinal());
            }
        }

        // writeMovie reports through the same ordinals.
        if (writeMovie(outFile, movie) == TrimResult.CANCELLED.ordinal()) {
            return (TrimResult.CANCELLED.ordinal());
        }
        file.close();
        return (TrimResult.SUCCESS.ordinal());        
        } finally {
            dataSource.close();
        }
    }
    /**
     * Sets whether a running trim should stop.
     * @param cancel true to cancel
     */
    public static void setCancelled(boolean cancel) {
        if (DEBUG) {
            Log.v("IsoParserMuxer", " setCancelled cancel = " + cancel);
        }
        // A running trim sees this at its next check, which may be between individual samples.
        Mp4Trimmer.cancelled = cancel;
    }
}
