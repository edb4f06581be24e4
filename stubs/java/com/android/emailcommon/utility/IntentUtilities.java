/*
 * Stand-in for the outside email library's com.android.emailcommon.utility.IntentUtilities (no
 * registry serves it).
 */
package com.android.emailcommon.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class IntentUtilities {

    /** Starts the activity as the root of a new task, clearing the one it was in. */
    public static Intent createRestartAppIntent(Context context,
            Class<? extends Activity> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
}
