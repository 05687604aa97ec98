/*
 * Robolectric tests run the OAID channel's start-up through InitManager.init and check its log,
 * the dev_oaid cache entry and initFinish. A local certificate server starts on the first setUp;
 * every setUp rewrites the served PEM, points dh_server at it, clears dev_oaid and sets a known
 * oaid.
 */
package com.dh.platform.channel.oaid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.provider.Settings.Secure;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.InitManager;
import com.dh.server.CertServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DHPlatform2oaidTest {
    /**
     * What the DHLogger stub prints for an appstart event, expected after both a fetch and a cache
     * hit.
     */
    private static final String APPSTART = "appstart 101 {\"data\":{\"start_type\":\"3\"}}";
    private static Path servedCert;
    private static String serverUrl;
    private final ContextWrapper app = RuntimeEnvironment.getApplication();
    private final Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;

    @Before
    public void setUp() throws Exception {
        if (servedCert == null) {
            // CertServer serves <packageName>.cert.pem from its folder, so this file answers only
            // requests for package com.dh.demo.
            servedCert = Files.createTempDirectory("certs").resolve("com.dh.demo.cert.pem");
            serverUrl = "http://127.0.0.1:" + CertServer.start(0, servedCert.getParent().toFile()).getAddress().getPort();
        }
        // Tests delete or replace this file, so it is rewritten each time; this text passes the
        // stub's InitCert check.
        Files.writeString(servedCert, "-----BEGIN CERTIFICATE-----\nserved\n-----END CERTIFICATE-----");
        meta.putString("dh_server", serverUrl);
        // The stub cache is a static map, so values would leak between tests.
        CacheManager.put("dev_oaid", null);
        Secure.putString(app.getContentResolver(), "oaid", "device-oaid");
    }

    private String start(ContextWrapper context, String... expected) {
        // Reset first, so the assertion below proves this run set it.
        DHPlatform2oaid.initFinish = false;
        ShadowLog.clear();
        InitManager.init(context);
        assertTrue(DHPlatform2oaid.initFinish);
        String log = ShadowLog.getLogs().toString();
        for (String text : expected) {
            assertTrue(log, log.contains(text));
        }
        return log;
    }

    @Test
    public void servedCertificateCachesDeviceOaid() {
        long before = System.currentTimeMillis();
        String log = start(app, "get cert: ", "served", APPSTART);
        assertEquals("device-oaid", CacheManager.getString("dev_oaid"));
        long start = DHPlatform2oaid.startTimeMillis, end = DHPlatform2oaid.endTimeMillis;
        // E.g. start 1000 and end 1042 must lie within the test's own window and the log must say
        // "takes 42ms".
        assertTrue(log, before <= start && end <= System.currentTimeMillis() && log.contains("takes " + (end - start) + "ms"));
    }

    @Test
    public void failedDownloadFallsBackToBundledCertificate() throws Exception {
        // CertServer then answers 404 with an empty body, which DHHttpUtils passes to onFailure as
        // the code.
        Files.delete(servedCert);
        start(app, "get cert failed: 404");
        assertEquals("device-oaid", CacheManager.getString("dev_oaid"));
        CacheManager.put("dev_oaid", null);
        // An empty AssetManager leaves no bundled certificate to fall back on.
        start(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() { return new AssetManager(); }
        }, "cert load failed");
    }

    @Test
    public void cachedSwitchedOffNoUrlAndOldAndroidFetchNothing() {
        CacheManager.put("dev_oaid", "cached");
        start(app, "cache is cached", APPSTART);
        CacheManager.put("dev_oaid", null);
        meta.putBoolean("use_oaid", false);
        start(app, "skips");
        meta.putBoolean("use_oaid", true);
        meta.remove("dh_server");
        start(app, "cert url is empty");
        ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 26);
        start(app, "not supported");
        assertNull(CacheManager.getString("dev_oaid"));
    }

    @Test
    public void limitedDeviceAndRefusedCertificateAreReported() throws Exception {
        // The stub's IdSupplier reports limited when this setting is 1.
        Secure.putInt(app.getContentResolver(), "limit_ad_tracking", 1);
        start(app, "000000::SDK_CLIENT_OAID_LIMIT 401");
        assertNull(CacheManager.getString("dev_oaid"));
        // Text without PEM markers fails the stub's InitCert, so InitSdk returns 1008616 before
        // reaching the listener.
        Files.writeString(servedCert, "no certificate");
        start(app, "cert init failed", "000000::SDK_CLIENT_OAID_FAIL 401 {\"log\":\"1008616\",\"data\":{\"error_code\":\"1008616\"}}");
    }
}
