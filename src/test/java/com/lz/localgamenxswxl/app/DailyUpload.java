package com.lz.localgamenxswxl.app;

import android.content.Context;

import com.lz.localgamenxswxl.utils.HTTPUtils.HttpUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * A daily challenge result for the user of the app, uploaded as MrtzActivity does after a run
 * (a 反转开关 run of cj seconds); the reply comes after the test's next wait.
 */
final class DailyUpload {

    static void send(Context context, String cj) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "updateMrtzSuccess");
        params.put("mtype", "fzkg");
        params.put("hardtype", "easy");
        params.put("cjtype", "2");
        params.put("cj", cj);
        HttpUtil.getInstance().postFormRequest(context, "https://server.example//miniapp/nxswxl/nxswxl.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }
}
