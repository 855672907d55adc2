/*
 * Stand-in for a device's TabHost: Robolectric's own TabHost shadow keeps the tab specs in a list,
 * adds each tab's label to the TabHost itself and never builds the tabs' content, so no page of a
 * tab appears. This shadow (listed in shadows= of robolectric.properties) takes its place and
 * shadows nothing, so the platform's TabHost runs as on a phone: labels in the TabWidget, content
 * from the TabContentFactory in the tab content frame. ShadowDeviceTabSpec does the same for TabSpec.
 */
package standin;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowDeviceTabHost extends ShadowViewGroup {
}
