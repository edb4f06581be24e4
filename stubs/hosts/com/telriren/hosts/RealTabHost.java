package com.telriren.hosts;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The phone's TabHost is the platform's own: Robolectric's built-in shadow of it keeps tabs in a
 * list of its own and finds the TabWidget only in an activity's content, which a tab host inside
 * a fragment (the viewer screen's) is not yet part of. These shadows implement nothing, so every
 * TabHost and TabSpec call runs the real code. Named in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
