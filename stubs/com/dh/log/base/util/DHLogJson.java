// Stand-in for the SDK's event JSON builder.
package com.dh.log.base.util;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class DHLogJson {
    private final Map<String, Object> json = new LinkedHashMap<>();
    private final Map<String, String> data = new LinkedHashMap<>();

    public static DHLogJson Json() { return new DHLogJson(); }

    public DHLogJson data(String key, String value) {
        data.put(key, value);
        json.put("data", data);
        return this;
    }

    public DHLogJson log(String text) {
        json.put("log", text);
        return this;
    }

    public String toJson() { return new JSONObject(json).toString(); }
}
