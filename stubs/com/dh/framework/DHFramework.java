// Stand-in for the SDK framework, configured by <meta-data>.
package com.dh.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class DHFramework {
    public static class Conf {
        public Bundle DATA = new Bundle();
    }

    public static DHFramework getInstance() { return new DHFramework(); }

    public Conf getConf(Context context) {
        Conf conf = new Conf();
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            conf.DATA = data != null ? data : conf.DATA;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return conf;
    }
}
