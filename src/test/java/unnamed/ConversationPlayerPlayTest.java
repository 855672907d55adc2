/*
 * Plays a one-segment conversation message inside a list row under Robolectric. setUp builds a
 * ListView with a single row that carries a ConversationViewHolder and the animation layout. It
 * also builds a ConversationPlayer whose listeners append each callback to one ordered list.
 * message builds an avatar, a callout and an animation that all refer to the same user name. Each
 * test plays it for 500 ms of looper time and compares the recorded callbacks: created, callout
 * and stopped when the animation folder exists, or a single failure when it does not.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welvatix.controller.helper.internal.MobiAvatarInfoImpl;
import com.welvatix.controller.helper.internal.MobiAvatarScenarioImpl;
import com.welvatix.controller.helper.internal.MobiMessageInterfaceImpl;
import com.welvatix.controller.helper.internal.MobiMessageScenarioImpl;
import com.welvatix.controller.helper.internal.MobiMessageSegmentAnimationInformationImpl;
import com.welvatix.controller.helper.internal.MobiMessageSegmentAvatarInformationImpl;
import com.welvatix.controller.helper.internal.MobiMessageSegmentCallOutInformationImpl;
import com.welvatix.controller.helper.internal.MobiMessageSegmentInterfaceImpl;
import com.welvatix.qugo.R;
import com.welvatix.qugo.widget.QugoTextViewBold;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A conversation list item plays its message: ConversationPlayer starts it on ControllerConnection
 * and its PlayerControllerCallback turns the controller's callbacks (scene created, callout text,
 * stopped or failed) into the list's PlaybackListener and AnimationChangeListener calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationPlayerPlayTest {

    /**
     * Callback order matters, so events are appended in the order the listeners are called and
     * compared as a whole list.
     */
    private final List<String> events = new ArrayList<String>();
    private Activity activity;
    private RelativeLayout item;
    private ConversationPlayer player;

    @Before
    public void setUp() {
        // A real activity gives the player a context, a window and a files directory for the
        // avatar and animation folders.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the GPU depth the app probes once on a device
        activity.getSharedPreferences("QUGO_APPLICATION_PREFS", Context.MODE_PRIVATE).edit().putInt("GPU_DEPTH_BIT", 16).commit();
        item = new RelativeLayout(activity);
        RelativeLayout animationLayout = new RelativeLayout(activity);
        // The row holds a child with the animation layout id, which the player is given through
        // the row it plays in.
        animationLayout.setId(R.id.conversation_animation_relative_layout);
        item.addView(animationLayout, new RelativeLayout.LayoutParams(200, 200));
        // The holder is the row's tag, and its conversationId of 5 is the id every recorded event
        // carries.
        ConversationViewHolder holder = new ConversationViewHolder();
        holder.conversationId = 5;
        holder.textView = new QugoTextViewBold(activity);
        item.setTag(holder);
        ListView list = new ListView(activity);
        // The adapter always returns the same row, so the list lays out and attaches exactly the
        // view the tests pass to play.
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return 1; }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) { return item; }
        });
        activity.setContentView(list);
        // Drains the looper so the list has laid out and attached the row before the player is
        // created.
        shadowOf(Looper.getMainLooper()).idle();
        player = new ConversationPlayer(activity, new AnimationChangeListener() {
            public void onPackNameUpdated(ConversationViewHolder holder, String text) { events.add("callout " + text); }
            public void onPackFlagUpdated(ConversationViewHolder holder, boolean isNewPack) { }
            public void onPackNameRemoved(ConversationViewHolder holder, String path) { events.add("image " + path); }
            // as ConversationCursorAdapter does: the row's text is hidden while the scene plays
            public void onPackFlagRemoved(ConversationViewHolder holder, boolean visible) { holder.textView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE); }
        }, new PlaybackListener() {
            public void onSceneCreated(int conversationId, View parentView) { events.add("created " + conversationId); }
            public void onSceneStopped(int conversationId, View parentView) { events.add("stopped " + conversationId); }
            public void onLoadFailed(int conversationId, boolean wasAvatarFailed) { events.add("failed " + conversationId + " avatar " + wasAvatarFailed); }
        }, 2f);
    }

    /** One segment as ConversationCursorAdapter builds it: the sender's avatar, a callout, an animation. */
    private MobiMessageInterfaceImpl message(File animationPath) {
        // Files go under the activity's files directory, which Robolectric keeps per test, so
        // folders made by one test never reach the next.
        File meDir = new File(activity.getFilesDir(), "me");
        meDir.mkdirs();
        MobiAvatarInfoImpl avatar = new MobiAvatarInfoImpl();
        avatar.setAvatarFileName("mesh");
        avatar.setAvatarFilePath(meDir.getPath());
        // "ann" is also the callout speaker, the animation's avatar and the visible avatar below,
        // which ties every part of the segment to this one avatar.
        avatar.setUserName("ann");
        MobiAvatarScenarioImpl avatars = new MobiAvatarScenarioImpl();
        avatars.addAvatarInfo(avatar);
        MobiMessageScenarioImpl scenario = new MobiMessageScenarioImpl();
        scenario.setAvatarScenrio(avatars);
        // The segment is added to this panel, which is what the player receives.
        MobiMessageInterfaceImpl panel = new MobiMessageInterfaceImpl(7);
        panel.setScenario(scenario);
        MobiMessageSegmentInterfaceImpl segment = new MobiMessageSegmentInterfaceImpl();
        segment.setCallOutInformation(new MobiMessageSegmentCallOutInformationImpl("ann", "hi there"));
        MobiMessageSegmentAnimationInformationImpl animation = new MobiMessageSegmentAnimationInformationImpl();
        animation.setAvatar("ann");
        animation.setAnimationFileName("wave");
        // Only the folder path is given. The first test creates the folder and the second points
        // at one that was never made, which is the only difference between the two runs.
        animation.setAnimationFilePath(animationPath.getPath());
        MobiMessageSegmentAvatarInformationImpl avatarInfo = new MobiMessageSegmentAvatarInformationImpl();
        avatarInfo.addVisibleAvatar("ann");
        avatarInfo.addAnimation(animation);
        segment.setAvatarInformation(avatarInfo);
        panel.add(segment);
        return panel;
    }

    @Test
    public void playsMessageInListItemUntilStopped() {
        File animationDir = new File(activity.getFilesDir(), "an");
        animationDir.mkdirs();

        // The folder exists but is empty, and the test still expects playback to start and the
        // callout to be reported.
        player.play(item, message(animationDir), "0");
        // 500 ms of looper time lets the player's posted steps run up to the created and callout
        // callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(player.isPlaying());
        // Stopping is followed by a drain so the stopped callback, which may be posted, is
        // recorded before the list is compared.
        player.stop(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("created 5", "callout hi there", "stopped 5"), events);
        assertFalse(player.isPlaying());
    }

    @Test
    public void missingAnimationIsReportedAsAnimationLoadFailure() {
        player.play(item, message(new File(activity.getFilesDir(), "not-downloaded")), "0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Exactly one event: nothing was created or stopped, and the false flag reports that the
        // animation, not the avatar, failed to load.
        assertEquals(Arrays.asList("failed 5 avatar false"), events);
        assertFalse(player.isPlaying());
    }
}
