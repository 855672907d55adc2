/*
 * Stand-in for a device's TabHost.TabSpec, with ShadowDeviceTabHost: shadows nothing (listed in
 * shadows= of robolectric.properties, in place of Robolectric's TabSpec shadow), so the platform's
 * TabSpec keeps its indicator and content strategy as on a phone.
 */
package standin;

import org.robolectric.annotation.Implements;

@Implements(className = "android.widget.TabHost$TabSpec")
public class ShadowDeviceTabSpec {
}
