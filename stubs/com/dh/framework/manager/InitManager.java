// Stand-in for the SDK framework's start step.
package com.dh.framework.manager;

import android.content.Context;

import java.util.ArrayList;

public class InitManager {
    private static final ArrayList<CacheManager.Observer> OBSERVERS = new ArrayList<>();

    public static void registerObserver(CacheManager.Observer observer) { OBSERVERS.add(observer); }

    public static void init(Context context) { OBSERVERS.forEach(observer -> observer.init(context)); }
}
