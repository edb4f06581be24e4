/*
 * Static Roboto typefaces shared across the app through fields reachable from anywhere.
 */
package com.telriren.common.appstate;

import android.graphics.Typeface;

public class UIAttributeRegistry {
    public static Typeface sRobotoLight;
    public static Typeface sRobotoRegular;
    public static Typeface sRobotoMedium;
    public static Typeface sRobotoCondensedRegular;
    public static Typeface sRobotoCondensedBold;
}
