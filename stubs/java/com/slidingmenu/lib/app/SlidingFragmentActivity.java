/*
 * Stand-in for SlidingMenu's SlidingFragmentActivity (not served). The only subclass,
 * BaseSlidingMenuActivity, attaches no menu, so this is a plain support FragmentActivity.
 */
package com.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;

public class SlidingFragmentActivity extends FragmentActivity {
}
