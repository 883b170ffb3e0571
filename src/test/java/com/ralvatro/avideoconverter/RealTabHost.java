/*
 * Replaces Robolectric's TabHost and TabSpec shadows with empty ones, so real tab code runs.
 */
package com.ralvatro.avideoconverter;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow fakes the tab widget; these empty shadows replace it so that the
 * real TabHost runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * Empty, so TabSpec's own methods run unshadowed.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
