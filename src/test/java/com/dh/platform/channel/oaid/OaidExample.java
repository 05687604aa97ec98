/*
 * Runs start-up as an app would: stores an app id, loads DHPlatform2oaid by name so its static
 * initializers run before InitManager.init, then prints the cached OAID and initFinish.
 */
package com.dh.platform.channel.oaid;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.InitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The example app: the framework's part at app start.
@RunWith(RobolectricTestRunner.class)
public class OaidExample {
    @Test
    public void start() throws Exception {
        CacheManager.put("dh_appId", "1001");
        Class.forName("com.dh.platform.channel.oaid.DHPlatform2oaid");
        InitManager.init(RuntimeEnvironment.getApplication());
        System.out.println("dev_oaid: " + CacheManager.getString("dev_oaid") + ", initFinish: " + DHPlatform2oaid.initFinish);
    }
}
