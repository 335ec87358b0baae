/*
 * Sends form POST requests through one shared OkHttpClient, adding the current userid to every
 * form. Results are delivered to a DataCallBack on the main thread. Non-2xx responses and body
 * read errors take the same failure path as network errors. A system property can redirect the
 * scheme, host and port of every request while leaving paths unchanged.
 */
package com.lz.localgamenxswxl.utils.HTTPUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lz.localgamenxswxl.utils.AccountManager;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Description 网络请求：表单 POST，自动加上 userid；两个回调都在主线程，每个请求只回调其中一个
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";
    private static HttpUtil instance;
    /**
     * All requests share this one client, and with it its connection pool and dispatcher.
     */
    private OkHttpClient mOkHttpClient = new OkHttpClient();

    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    /**
     * @param params 可以为 null
     * @param unused 未使用
     */
    public void postFormRequest(Context context, String url, Map<String, String> params, String unused, final DataCallBack callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        // Appended after the caller's params, so a caller-supplied userid entry is sent as well,
        // giving two userid fields.
        builder.add("userid", AccountManager.getInstance(context).getUserid());
        final Request request = new Request.Builder().url(serverUrl(url)).post(builder.build()).build();
        // Bound to the main looper, so both callbacks run on the UI thread even though OkHttp
        // calls back on its own thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.requestFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String result;
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException that goes to requestFailure; for
                        // example, status 500 gives "HTTP 500".
                        throw new IOException("HTTP " + response.code());
                    }
                    result = response.body().string();
                } catch (IOException e) {
                    // Calls this callback's own onFailure, which posts requestFailure to the main
                    // thread. The return keeps requestSuccess from also running.
                    onFailure(call, e);
                    return;
                } finally {
                    // Closes the response in every case, releasing the connection. By this point
                    // string() has already read the whole body.
                    response.close();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // requestSuccess 里抛出的异常只记录，不再往外传
                        try {
                            callBack.requestSuccess(result);
                        } catch (Exception e) {
                            Log.e(TAG, "requestSuccess: " + request.url(), e);
                        }
                    }
                });
            }
        });
    }

    // 设置了系统属性 lz.server（如 http://127.0.0.1:8080）时，只替换协议、主机和端口，路径（以"//"开头）和参数不变
    private static String serverUrl(String url) {
        String server = System.getProperty("lz.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        return server + url.substring(url.indexOf('/', url.indexOf("://") + 3));
    }

    public interface DataCallBack {
        void requestSuccess(String result) throws Exception;

        /**
         * Receives the built request and the cause: a network error, a non-2xx status or a failed
         * body read.
         */
        void requestFailure(Request request, IOException e);
    }
}
