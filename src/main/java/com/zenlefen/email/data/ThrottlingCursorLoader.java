package com.zenlefen.email.data;

import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;

/**
 * A CursorLoader that reloads at most once per UPDATE_THROTTLE_MS however often its data changes.
 */
public class ThrottlingCursorLoader extends CursorLoader {

    public static final long UPDATE_THROTTLE_MS = 500;

    public ThrottlingCursorLoader(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        setUpdateThrottle(UPDATE_THROTTLE_MS);
    }
}
