package com.ixvavel.IxvavelMobileApp;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tab views out of the TabWidget and never selects a
 * tab; with these empty shadows (robolectric.properties names them for every test) the platform's
 * TabHost runs, as the marketplace and profile tab hosts need.
 */
@Implements(TabHost.class)
public class PlatformTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
