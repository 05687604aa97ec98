// Stand-in for the SDK framework's HTTP client.
package com.dh.framework.utils;

import android.content.Context;
import android.net.Uri;

import com.dh.framework.callback.DHHttpCallBack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;

public class DHHttpUtils {
    public static void get(Context context, String url, ConcurrentHashMap<String, String> params,
            DHHttpCallBack<String> callBack, int timeoutSeconds, int retries) {
        Uri.Builder query = Uri.parse(url).buildUpon();
        params.forEach(query::appendQueryParameter);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
            if (connection.getResponseCode() == 200) {
                callBack.onSuccess(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            } else {
                callBack.onFailure(null, connection.getResponseCode(), connection.getResponseMessage());
            }
        } catch (IOException error) {
            callBack.onFailure(error, -1, error.toString());
        }
    }
}
