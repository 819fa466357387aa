/*
 * Wraps Android's Log so that every message goes out under one shared tag. The caller's tag is
 * moved into the message text as "tag: msg". Each method returns whatever the matching Log call
 * returns.
 */
package com.belrinor.bluetoothmesh.adk.internal.util;

import android.util.Log;

public class Logger {

    /**
     * The shared tag embeds a fixed version string, so all of this SDK's output can be filtered on
     * a single tag.
     */
    private static final String TAG = String.format("BTMesh(%s)", "2.3.3.0");

    /**
     * The private constructor blocks instances, so the class is used only through its static
     * methods.
     */
    private Logger(){}

    /**
     * Given tag "Net" and msg "up", this returns "Net: up".
     */
    private static String tagMsg(String tag, String msg) {
        return String.format("%s: %s", tag, msg);
    }

    public static int v(String tag, String msg) {
        return Log.v(TAG, tagMsg(tag,msg));
    }

    public static int v(String tag, String msg, Throwable thr) {
        return Log.v(TAG, tagMsg(tag, msg), thr);
    }

    public static int d(String tag, String msg) {
        return Log.d(TAG, tagMsg(tag, msg));
    }

    public static int d(String tag, String msg, Throwable thr) {
        return Log.d(TAG, tagMsg(tag, msg), thr);
    }

    public static int i(String tag, String msg) {
        return Log.i(TAG, tagMsg(tag, msg));
    }

    public static int i(String tag, String msg, Throwable thr) {
        return Log.i(TAG, tagMsg(tag, msg), thr);
    }

    public static int w(String tag, String msg) {
        return Log.w(TAG, tagMsg(tag, msg));
    }

    public static int w(String tag, String msg, Throwable thr) {
        return Log.w(TAG, tagMsg(tag, msg), thr);
    }

    /**
     * With only a throwable, the caller's tag becomes the whole message text. The wtf overload
     * with a throwable works the same way.
     */
    public static int w(String tag, Throwable thr) {
        return Log.w(TAG, tag, thr);
    }

    public static int e(String tag, String msg) {
        return Log.e(TAG, tagMsg(tag, msg));
    }

    public static int e(String tag, String msg, Throwable thr) {
        return Log.e(TAG, tagMsg(tag, msg), thr);
    }

    public static int wtf(String tag, String msg) {
        return Log.wtf(TAG, tagMsg(tag, msg));
    }

    public static int wtf(String tag, Throwable thr) {
        return Log.wtf(TAG, tag, thr);
    }

    public static int wtf(String tag, String msg, Throwable thr) {
        return Log.wtf(TAG, tagMsg(tag, msg), thr);
    }
}
