/*
 * Thin wrappers over org.json's opt getters that return a default, or null, instead of throwing on
 * missing keys.
 */
package com.lz.localgamenxswxl.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description JSON 取值：缺少或为 null 的键返回默认值（数组和对象返回 null）
 */
public class JsonUtil {

    // 数字字符串也能读成 int
    public static int getIntInJson(JSONObject json, String key, int def) {
        return json.optInt(key, def);
    }

    public static String getStringInJson(JSONObject json, String key, String def) {
        if (json.isNull(key)) {
            return def;
        }
        // isNull is checked first because optString would turn a JSON null into the text "null".
        return json.optString(key, def);
    }

    public static JSONArray getJSONArrayInJson(JSONObject json, String key) {
        return json.optJSONArray(key);
    }

    public static JSONObject getJsonInJson(JSONObject json, String key) {
        return json.optJSONObject(key);
    }
}
