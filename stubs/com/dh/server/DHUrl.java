// Stand-in for the SDK's URL table.
package com.dh.server;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dh.framework.DHFramework;

import org.json.JSONObject;

public class DHUrl {
    public static String queryUrl(Context context, String name, JSONObject params) {
        String base = DHFramework.getInstance().getConf(context).DATA.getString("dh_server");
        if (TextUtils.isEmpty(base)) {
            return "";
        }
        Uri.Builder url = Uri.parse(base).buildUpon().appendPath(name);
        params.keys().forEachRemaining(key -> url.appendQueryParameter(key, params.optString(key)));
        return url.toString();
    }
}
