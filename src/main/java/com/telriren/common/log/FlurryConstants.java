/*
 * String constants naming the session, viewer, template and deck identifier parameters and the
 * time since creation in seconds and in hours.
 */
package com.telriren.common.log;

public class FlurryConstants {
    public static String SESSION_VID = "sessionVID";
    public static String VIEWER_VID = "viewerVID";

    public static String TIME_CREATED_SECS = "timeSinceCreatedSeconds";
    public static String TIME_CREATED_HOURS = "timeSinceCreatedHours";

    public static String TEMPLATE_VID = "templateVID";
    public static String DECK_VID = "deckVID";
}
