package com.welvatix.qugo.contentcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.view.View;

import com.welvatix.qugo.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The comic preview's filter buttons (ComicPreviewerFilter over gpuimage's GPUImageView). */
@RunWith(RobolectricTestRunner.class)
public class ComicFilterPart2Test {

    @Test
    public void eachFilterButtonPutsItsOwnFilterOnThePreview() {
        Intent intent = new Intent().putIntegerArrayListExtra(
                "com.welvatix.qugo.conversation.ConversationActivity.SELECTED_CONVERSATION_COMIC",
                new ArrayList<Integer>(List.of(1, 2)));
        // a phone with OpenGL ES 2, which GPUImage requires
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setDeviceConfigurationInfo(gles2);
        ComicCreationActivity activity = Robolectric.buildActivity(ComicCreationActivity.class, intent).setup().get();
        ComicPreviewerFilter dialog = new ComicPreviewerFilter();
        dialog.showWithSize(activity.getFragmentManager(), "preview", 200, 200);
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getView();
        GPUImageView preview = (GPUImageView) view.findViewById(R.id.gpuimage);

        view.findViewById(R.id.Hefe).performClick();
        GPUImageFilter hefe = preview.getFilter();
        view.findViewById(R.id.Hudson).performClick();
        GPUImageFilter hudson = preview.getFilter();
        assertNotSame(hefe, hudson);
        view.findViewById(R.id.Orig).performClick();
        assertEquals(GPUImageFilter.class, preview.getFilter().getClass());
        view.findViewById(R.id.Hudson).performClick();
        assertEquals(hudson.getClass(), preview.getFilter().getClass());
    }
}
