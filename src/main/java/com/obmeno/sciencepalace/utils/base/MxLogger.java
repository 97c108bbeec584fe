/*
 * Static wrappers around android.util.Log at the error, debug and info levels.
 */
package com.obmeno.sciencepalace.utils.base;

import android.util.Log;

public class MxLogger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);

    }

    public static void e(String tag, String msg, Throwable ex) {
        Log.e(tag, msg, ex);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);

    }
    public static void d(String tag, String msg, Object obj) {
        // The message is prefixed with obj's simple class name, so obj must be non-null.
        Log.d(tag, obj.getClass().getSimpleName() + " " + msg);
    }
    /**
     * A Throwable argument binds to the more specific Throwable overload, which logs the stack
     * trace. Any other object only adds its class name.
     */
    public static void e(String tag, String msg, Object obj) {
        Log.e(tag, obj.getClass().getSimpleName() + " " + msg);
    }
}
