/*
 * Turns a failed response body into a toast. It shows the server's msg if present, otherwise a
 * title with the status code, and only the title when the body is not JSON.
 */
package com.lz.localgamenxswxl.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * @Description 处理 status 不为 0 的返回：提示服务器的 msg（URL 解码），没有 msg 时提示状态码
 */
public class RequestFailStausUtil {

    public static void handlerRequestErrorStatus(Context context, String result) {
        handlerRequestErrorStatus(context, result, false);
    }

    // isPay 为 true 时（下单失败）没有 msg 的提示写“下单失败”
    public static void handlerRequestErrorStatus(Context context, String result, boolean isPay) {
        String title = isPay ? "下单失败" : "请求失败";
        try {
            JSONObject json = new JSONObject(result);
            String msg = JsonUtil.getStringInJson(json, "msg", "");
            if (!TextUtils.isEmpty(msg)) {
                // URLDecoder also turns each + into a space.
                ToastUtils.showShortToast(context, URLDecoder.decode(msg));
            } else {
                // For {"status":3} this shows "请求失败（3）"; when status is missing, the code shown is
                // -1.
                ToastUtils.showShortToast(context, title + "（" + JsonUtil.getIntInJson(json, "status", -1) + "）");
            }
        } catch (JSONException e) {
            ToastUtils.showShortToast(context, title);
        }
    }
}
