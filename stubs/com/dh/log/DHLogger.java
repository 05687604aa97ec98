// Stand-in for the SDK's event reporter.
package com.dh.log;

import android.util.Log;

public class DHLogger {
    public static void log(String event, String code, String json) { Log.i("DHLogger", event + " " + code + " " + json); }

    public static void e(String event, String code, String json) { Log.e("DHLogger", event + " " + code + " " + json); }
}
