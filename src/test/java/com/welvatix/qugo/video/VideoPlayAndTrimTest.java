/*
 * Tests the video screens under Robolectric against small test videos copied into a temporary
 * folder. The editor tests select a range on the editor's RangeSeekBar as fractions of the video.
 * They read the millisecond bounds from the result intent, or the player position after a handle
 * is released, and feed the bounds to VideoResampler. mp4parser then reads back the written clip
 * to count its samples. Further tests cover a document URI the editor cannot resolve, a trim
 * cancelled through Mp4Trimmer's static flag, and handing a received video to an external player.
 */
package com.welvatix.qugo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.welvatix.qugo.R;
import com.welvatix.qugo.widget.RangeSeekBar;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.Mp4Trimmer;
import unnamed.TrimResult;
import unnamed.VideoResampler;

/**
 * Videos: play a received one, and trim one before sending. Trim: the editor hands back the chosen range, and VideoResampler (over
 * Mp4Trimmer) writes a clip that covers it. tenkeys.mp4: one video track of ten 1 s samples whose
 * first byte is the sample's index, sync samples at 0, 3, 6 and 9 s; halfkeys.mp4: the same with
 * twenty 0.5 s samples, sync samples every 1.5 s (0, 1.5, 3 ... 9 s).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayAndTrimTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so copies and clips
     * never leak between tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    File video() throws Exception {
        return video("tenkeys.mp4");
    }

    /**
     * Copies a classpath resource under /video/ into the temporary folder and returns the copy.
     */
    File video(String name) throws Exception {
        // newFile creates an empty file and fails if the name is already used in this folder, so
        // each name can be copied only once per test.
        File file = dir.newFile(name);
        try (InputStream in = getClass().getResourceAsStream("/video/" + name)) {
            // REPLACE_EXISTING is required because newFile has already created the target; without
            // it the copy would throw FileAlreadyExistsException.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /**
     * Parses the MP4 with mp4parser and fails the test unless it holds exactly one track, which it
     * then returns.
     */
    static Track onlyTrack(File mp4) throws Exception {
        List<Track> tracks = MovieCreator.build(new FileDataSourceImpl(mp4)).getTracks();
        assertEquals(1, tracks.size());
        return tracks.get(0);
    }

    /**
     * Depth-first search of the view tree in child order; returns the first RangeSeekBar found, or
     * null when there is none.
     */
    static RangeSeekBar<Float> findSeekBar(View view) {
        if (view instanceof RangeSeekBar) {
            return (RangeSeekBar<Float>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RangeSeekBar<Float> found = findSeekBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void editorRangeIsTrimmedToAClipCoveringIt() throws Exception {
        File source = video("halfkeys.mp4");
        Intent intent = new Intent().putExtra("VIDEO_URL", Uri.fromFile(source).toString());
        VideoEnCodeEditorActivity editor = Robolectric.buildActivity(VideoEnCodeEditorActivity.class, intent).setup().get();
        RangeSeekBar<Float> range = findSeekBar(editor.getWindow().getDecorView());
        // The handles take fractions of the video, so 0.35 and 0.47 of the ten-second file are
        // 3500 ms and 4700 ms, the bounds asserted below.
        range.setSelectedMinValue(0.35f);
        range.setSelectedMaxValue(0.47f);
        // Pressing the done item makes the editor set its result and finish, which is what the
        // shadow reads back.
        shadowOf(editor).clickMenuItem(R.id.video_editing_done);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        List<String> params = result.getStringArrayListExtra("outputVideoParams");
        // Start and end travel as strings at positions 4 and 5 of the result list.
        long start = Long.parseLong(params.get(4));
        long end = Long.parseLong(params.get(5));
        assertEquals(3500, start);
        assertEquals(4700, end);

        File clip = new File(dir.getRoot(), "clip.mp4");
        // The source is the URI carried on the result intent, and the bounds are the ones just
        // read.
        VideoResampler resampler = new VideoResampler(result.getData(), clip.getPath(), 16, 16, 16, 16,
                0, 0, start, end, false);
        assertEquals(TrimResult.SUCCESS.ordinal(), resampler.execute());
        // cut at the sync samples around the range: 3 s (back from 3.5 s) to 6 s (on from 4.7 s,
        // past the one at 4.5 s)
        Track track = onlyTrack(clip);
        // The clip runs from 3 s to 6 s, which is 3 s of 0.5 s samples, so it holds 6 samples. Its
        // first sample is the one at 3.0 / 0.5 = index 6, whose first byte is therefore 6.
        assertEquals(6, track.getSamples().size());
        assertEquals(6, track.getSamples().get(0).asByteBuffer().get(0));
        assertEquals(3000, track.getDuration());
    }

    @Test
    public void draggedHandleShowsItsFrameOfTheWholeVideo() throws Exception {
        File source = video("halfkeys.mp4");
        // Gives Robolectric's media player a 10000 ms duration and no preparation delay for this
        // file, so seeking to a handle's position works without a real decoder.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Intent intent = new Intent().putExtra("VIDEO_URL", Uri.fromFile(source).toString());
        VideoEnCodeEditorActivity editor = Robolectric.buildActivity(VideoEnCodeEditorActivity.class, intent).setup().get();
        // Lets the player preparation that the editor started during setup complete before the
        // handles move.
        shadowOf(Looper.getMainLooper()).idle();
        RangeSeekBar<Float> range = findSeekBar(editor.getWindow().getDecorView());
        range.setSelectedMinValue(0.35f);
        // Each handle is released separately so the editor reacts to the left one and then the
        // right one. The right one is at 0.47 × 10000 ms = 4700 ms.
        lift(range);
        range.setSelectedMaxValue(0.47f);
        lift(range);
        // after the left handle, the right: the editor shows its frame, 4.7 s into the whole video
        assertEquals(4700, editor.mediaPlayer.getCurrentPosition());
    }

    /**
     * Sends a press and release at x 10000, y 0, then drains the main looper so work posted on
     * release, such as a seek, has run before the caller asserts.
     */
    static void lift(RangeSeekBar<Float> range) {
        range.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10000, 0, 0));
        range.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10000, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoFromTheDownloadsAppThatCannotBePlacedClosesTheEditor() throws Exception {
        // A documents provider is registered under the downloads authority, with the
        // documents-provider intent filter, so the platform treats the picked URI as a document
        // URI.
        ProviderInfo downloads = new ProviderInfo();
        downloads.authority = "com.android.providers.downloads.documents";
        downloads.packageName = "com.android.providers.downloads";
        downloads.name = "DownloadStorageProvider";
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addOrUpdateProvider(downloads);
        pm.addIntentFilterForProvider(new ComponentName(downloads.packageName, downloads.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // newer phones name a download "msf:<id>"
        Uri picked = DocumentsContract.buildDocumentUri(downloads.authority, "msf:31");
        VideoEnCodeEditorActivity editor = Robolectric.buildActivity(VideoEnCodeEditorActivity.class,
                new Intent().putExtra("VIDEO_URL", picked.toString())).setup().get();
        // The editor must finish during setup and explain why with a toast instead of showing an
        // empty editor.
        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(R.string.video_cannot_open_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledTrimWritesNothingAndTheNextTrimRuns() throws Exception {
        File source = video();
        File clip = new File(dir.getRoot(), "clip.mp4");
        // The flag is static, so it affects the trim on the next line.
        Mp4Trimmer.setCancelled(true);
        assertEquals(TrimResult.CANCELLED.ordinal(), Mp4Trimmer.trimMovie(source, clip, 0, 2000));
        // Either outcome is accepted: the clip file was never created, or it exists but holds no
        // bytes.
        assertTrue(!clip.exists() || clip.length() == 0);
        // Run right after the cancelled trim, this resample must still succeed, so a cancel does
        // not carry over to the next trim.
        VideoResampler resampler = new VideoResampler(Uri.fromFile(source), clip.getPath(), 16, 16, 16, 16,
                0, 0, 0, 2000, false);
        assertEquals(TrimResult.SUCCESS.ordinal(), resampler.execute());
    }

    @Test
    public void receivedVideoGoesToThePlayerAppWhenThereIsOne() throws Exception {
        String url = Uri.fromFile(video()).toString();
        // The same action, data and type the viewer is expected to build, so the resolve info
        // registered below matches it.
        Intent player = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/mp4");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.player";
        app.activityInfo.name = "Player";
        // With one activity resolving the view intent, the viewer has an external player to hand
        // the video to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(player, app);

        VideoViewerActivity viewer = Robolectric.buildActivity(VideoViewerActivity.class,
                new Intent().putExtra("URI_PLAYED", url)).setup().get();
        // The viewer starts that player during setup and finishes itself, as the next assertions
        // check.
        Intent started = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(url), started.getData());
        assertTrue(viewer.isFinishing());
    }
}
