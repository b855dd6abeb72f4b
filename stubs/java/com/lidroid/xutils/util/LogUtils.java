// Replacement for the xUtils 2.x library (com.lidroid.xutils), which no registry serves: only what this app calls.
package com.lidroid.xutils.util;

import android.util.Log;

/** Log lines tagged with the calling class and method; info and warning lines can be switched off. */
public class LogUtils {
    public static boolean allowI = true;
    public static boolean allowW = true;

    private LogUtils() {
    }

    private static String callerTag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        return className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName();
    }

    public static void i(String content) {
        if (allowI) Log.i(callerTag(), String.valueOf(content));
    }

    public static void w(String content) {
        if (allowW) Log.w(callerTag(), String.valueOf(content));
    }

    public static void e(String content) {
        // Error lines ignore every switch here, unlike xUtils' LogUtils, which checks allowE
        // before logging them.
        Log.e(callerTag(), String.valueOf(content));
    }
}
