/*
 * Resolves the device OAID once at app start and caches it under "dev_oaid". A static block
 * registers an InitManager observer whose init reuses a cached value, skips when config disables
 * the lookup or the API level is 26 or lower, or else fetches a certificate from the server in
 * getCert. That certificate, or a bundled asset certificate when the HTTP request fails, goes to
 * initOaid, which initialises the identifier SDK and caches the OAID from its callback. Every path
 * through init ends by setting the shared public initFinish flag.
 */
package com.dh.platform.channel.oaid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.InitManager;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.server.DHUrl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DHPlatform2oaid {
    static {
        // Static blocks run in textual order, so the native library is loaded when the class is
        // first initialised, before the observer below is registered.
        System.loadLibrary("msaoaidsec");
    }

    static final String TAG = "DHUnion#OAID";
    /**
     * Set when any init path ends, whether or not an OAID was obtained; nothing in this class
     * resets it to false.
     */
    public static boolean initFinish = false;

    public String sdkVersion() {
        return "2.5.1";
    }

    static {
        InitManager.registerObserver(new CacheManager.Observer() {
            @Override
            public void init(Context context) {
                Log.d(TAG, "start");
                // A non-empty cached OAID skips the SDK entirely, but the same appstart event that
                // a fresh lookup logs is still sent.
                String oaid = CacheManager.getString("dev_oaid");

                if (!TextUtils.isEmpty(oaid)) {
                    Log.d(TAG, "cache is " + oaid);
                    DHLogger.log("appstart", "101", DHLogJson.Json().data("start_type", "3").toJson());

                    setInitFinish();
                } else {
                    // Defaults to true when the config has no "use_oaid" key, so the lookup runs
                    // unless it is explicitly disabled.
                    boolean use_oaid = DHFramework.getInstance().getConf(context).DATA.getBoolean("use_oaid", true);
                    if (!use_oaid) {
                        Log.w(TAG, "skips");
                        setInitFinish();
                    } else {
                        // IMSDID 需要 API > 26
                        if (Build.VERSION.SDK_INT <= 26) {
                            Log.e(TAG, "not supported");
                            setInitFinish();
                        } else {
                            Log.d(TAG, "start get cert");
                            // Catching Throwable here means an error while building the request
                            // still marks init finished instead of leaving the flag false.
                            try {
                                getCert(context);
                            } catch (Throwable error) {
                                setInitFinish();
                                Log.e(TAG, error.toString());
                            }
                        }
                    }
                }
            }

            @Override
            public int initType() {
                return 1001;
            }
        });
    }

    private static void setInitFinish() {
        DHPlatform2oaid.initFinish = true;
    }

    // 证书动态化：从服务端获取证书，失败时回退到 assets 中的证书
    private static void getCert(final Context context) {
        JSONObject json = new JSONObject();
        try {
            // A JSONException is only printed, and the URL query still runs with whatever fields
            // were put.
            json.put("appId", CacheManager.getString("dh_appId"));
            json.put("packageName", context.getPackageName());
        } catch (JSONException error) {
            error.printStackTrace();
        }

        String oaidUrl = DHUrl.queryUrl(context, "oaidCert", json);
        // An empty URL finishes init at once; the asset certificate is not tried on this path.
        if (TextUtils.isEmpty(oaidUrl)) {
            Log.e(TAG, "cert url is empty");
            setInitFinish();
        } else {
            Log.d(TAG, "cert url is " + oaidUrl);
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
            // The current time as the "t" parameter makes each request URL distinct.
            params.put("t", System.currentTimeMillis() + "");
            DHHttpUtils.get(context, oaidUrl, params, new DHHttpCallBack<String>(context, false, false) {
                @Override
                public void onSuccess(String cert) {
                    Log.d(TAG, "get cert: " + cert);

                    initOaid(context, cert);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Log.e(TAG, "get cert failed: " + errorNo + ", " + strMsg);
                    // Only an HTTP failure falls back to the asset certificate; a successful
                    // response goes to initOaid unchecked.
                    initOaidFromAssets(context);
                }
            }, 5, 1);
        }
    }

    private static void initOaidFromAssets(Context context) {
        try {
            // The asset name is the package name plus ".cert.pem", so package com.example.app
            // reads assets/com.example.app.cert.pem.
            String assetFileName = context.getPackageName() + ".cert.pem";
            String cert;
            try (InputStream is = context.getAssets().open(assetFileName);
                    BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder builder = new StringBuilder();
                String line;
                // readLine strips line terminators, so a '\n' is appended after every line to keep
                // the PEM layout, including a trailing newline.
                while ((line = in.readLine()) != null) {
                    builder.append(line);
                    builder.append('\n');
                }
                cert = builder.toString();
            }
            initOaid(context, cert);
        } catch (Throwable e) {
            Log.e(TAG, "cert load failed");
            setInitFinish();
        }
    }

    /**
     * Both timestamps are static and shared across calls; endTimeMillis is set only when the SDK
     * callback runs.
     */
    public static long startTimeMillis;
    public static long endTimeMillis;

    private static void initOaid(Context context, String cert) {
        boolean isCertInit = false;
        try {
            isCertInit = MdidSdkHelper.InitCert(context, cert);
        } catch (Throwable error) {
            Log.e(TAG, error.toString());
        }
        // A failed certificate init is only logged, and InitSdk is still attempted.
        if (!isCertInit) {
            Log.w(TAG, "cert init failed");
        }

        startTimeMillis = System.currentTimeMillis();
        try {
            int code = MdidSdkHelper.InitSdk(context, true, true, false, false, new IIdentifierListener() {
                @Override
                public void onSupport(IdSupplier idSupplier) {
                    endTimeMillis = System.currentTimeMillis();
                    if (idSupplier == null) {
                        setInitFinish();
                        Log.e(TAG, "supplier is null");
                    } else {
                        // A limited supplier logs an event and caches nothing, so the next start
                        // runs the lookup again.
                        if (idSupplier.isLimited()) {
                            DHLogger.e("000000::SDK_CLIENT_OAID_LIMIT", "401", DHLogJson.Json().log("").toJson());
                        } else {
                            String result = idSupplier.getOAID();
                            Log.d(TAG, "result is " + result);
                            // Caching here is what sends later starts down the cached branch in
                            // init.
                            CacheManager.put("dev_oaid", result);
                            DHLogger.log("appstart", "101", DHLogJson.Json().data("start_type", "3").toJson());
                        }
                    }
                }
            });
            Log.d(TAG, "finish " + code);
            // Any return code other than 1008610 is reported as a failure event carrying that
            // code.
            if (code != 1008610) {
                DHLogger.e("000000::SDK_CLIENT_OAID_FAIL", "401", DHLogJson.Json().log(code + "").data("error_code", code + "").toJson());
            }

        } catch (Throwable error) {
            Log.e(TAG, error.toString());
        } finally {
            // The finally block marks init finished as soon as InitSdk returns or throws, without
            // waiting for onSupport, and logs the duration from whatever endTimeMillis holds then.
            Log.d(TAG, "takes " + (endTimeMillis - startTimeMillis) + "ms");
            setInitFinish();
        }
    }
}
