// Stand-in for the SDK framework's cache.
package com.dh.framework.manager;

import android.content.Context;

import java.util.HashMap;

public class CacheManager {
    private static final HashMap<String, String> CACHE = new HashMap<>();

    public interface Observer {
        void init(Context context);

        int initType();
    }

    public static String getString(String key) { return CACHE.get(key); }

    public static void put(String key, String value) { CACHE.put(key, value); }
}
