/*
 * Thin wrapper over android.util.Log that drops messages above a configured level and formats the
 * rest with String.format; the overloads without a level log at DEBUG.
 */
package com.telriren.common.log;

import android.util.Log;

import com.telriren.api.debug.CsDebug;

public class CsLog {

    public static void log(CsDebug.LogLevel level, String tag, String format, Object... args) {
        // Messages whose level value exceeds CsDebug.MAX_LOG_LEVEL are discarded before any
        // formatting work is done.
        if (level.val > CsDebug.MAX_LOG_LEVEL.val) {
            return;
        }

        switch (level) {
        case DEBUG:
            Log.d(tag, String.format(format, args));
            break;
        case ERROR:
            Log.e(tag, String.format(format, args));
            break;
        case INFO:
            Log.i(tag, String.format(format, args));
            break;
        case VERBOSE:
            Log.v(tag, String.format(format, args));
            break;
        case WARN:
            Log.w(tag, String.format(format, args));
            break;
        default:
            break;
        }
    }

    /**
     * The format string still goes through String.format, so a literal percent sign must be
     * written as %%.
     */
    public static void log(String tag, String format) {
        log(CsDebug.LogLevel.DEBUG, tag, format, (Object[]) null);
    }

    public static void log(String tag, String format, Object... args) {
        log(CsDebug.LogLevel.DEBUG, tag, format, args);
    }
}
