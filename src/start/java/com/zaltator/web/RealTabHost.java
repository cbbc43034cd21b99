package com.zaltator.web;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric setting (named in robolectric.properties): lets the framework's own TabHost run, as
 * on a phone. Robolectric's built-in TabHost shadow keeps the tabs in a list and never puts their
 * indicators on the TabWidget, which would leave the tab bar empty; the same for its TabSpec.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
