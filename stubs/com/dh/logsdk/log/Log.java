// Stand-in for the SDK framework's logger.
package com.dh.logsdk.log;

public class Log {
    public static void d(String tag, String msg) { android.util.Log.d(tag, msg); }

    public static void w(String tag, String msg) { android.util.Log.w(tag, msg); }

    public static void e(String tag, String msg) { android.util.Log.e(tag, msg); }
}
