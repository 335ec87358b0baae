/*
 * Shows a payment panel whose flow starts in setConfig. setConfig creates an order for the chosen
 * ware and paytype, shows the returned QR code and price, then polls the order every 2 seconds on
 * the caller's Handler. isClosed is the shared stop flag: the close button, a paid result and
 * detaching from the window all set it, and each reply and each scheduled poll checks it first.
 * setConfig must run before the close button is used, because that button calls the delegate that
 * setConfig stores.
 */
package com.lz.localgamenxswxl.activity.Vip;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.bean.VipWaresBean;
import com.lz.localgamenxswxl.interfac.CustClickListener;
import com.lz.localgamenxswxl.utils.FloatShowManager;
import com.lz.localgamenxswxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamenxswxl.utils.JsonUtil;
import com.lz.localgamenxswxl.utils.RequestFailStausUtil;
import com.lz.localgamenxswxl.utils.ToastUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

/**
 * @Description 二维码支付浮层：向服务器下单，显示支付二维码与价格，每2秒查询一次订单，已支付则回调pay_success。
 * AliPayFloatView与之相同，只是paytype和标题不同。
 */
public class QrPayFloatView extends FrameLayout {

    /**
     * Order creation and order queries share this endpoint and are separated by the action
     * parameter.
     */
    private static final String URL_VIP = "https://app.vipserver.example//miniapp/com/vip/vip.ashx";
    private String paytype;
    private Handler mHandler;
    private IQrPayFloatDelegate delegate;
    private String orderid;
    // 浮层关闭（或随页面移除）后不再查询
    private boolean isClosed;

    /**
     * This one instance is never removed from mHandler, so the isClosed check is what stops a poll
     * still pending after the panel is gone.
     */
    private Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isClosed) queryPayOrder();
        }
    };

    public QrPayFloatView(Context context) {
        // Plain QR payment uses paytype "qr"; subclasses pass their own paytype and title through
        // the protected constructor.
        this(context, "qr", "二维码支付");
    }

    protected QrPayFloatView(Context context, String paytype, String title) {
        super(context);
        this.paytype = paytype;
        View view = View.inflate(context, R.layout.view_float_qr_pay, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        view.findViewById(R.id.btn_close).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Set before hiding, so any reply still in flight is dropped.
                isClosed = true;
                FloatShowManager.getInstance().HideFC(QrPayFloatView.this);
                delegate.close();
            }
        });
    }

    /**
     * 配置参数并下单
     */
    public void setConfig(VipWaresBean.ItemsBean waresBean, Handler mHandler, IQrPayFloatDelegate delegate) {
        // The Handler comes from the caller, so polls run on whatever looper it belongs to.
        this.mHandler = mHandler;
        this.delegate = delegate;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "createPayOrder");
        params.put("waresid", waresBean.getWaresid());
        params.put("paytype", paytype);
        HttpUtil.getInstance().postFormRequest(getContext(), URL_VIP, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The user may close the panel before the order exists; the reply is then ignored
                // and no polling starts.
                if (isClosed) return;
                JSONObject jsonObject = new JSONObject(result);
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) != 0) {
                    // This error path passes an extra true argument, which the query error path
                    // does not.
                    RequestFailStausUtil.handlerRequestErrorStatus(getContext(), result, true);
                    return;
                }
                // Kept for queryPayOrder; a reply without orderid yields an empty id that is still
                // sent.
                orderid = JsonUtil.getStringInJson(jsonObject, "orderid", "");
                String qrurl = URLDecoder.decode(JsonUtil.getStringInJson(jsonObject, "qrurl", ""));
                String price = URLDecoder.decode(JsonUtil.getStringInJson(jsonObject, "price", ""));
                Glide.with(getContext()).load(qrurl).into((ImageView) findViewById(R.id.iv_qr));
                ((TextView) findViewById(R.id.tv_price)).setText("¥" + price);
                // The first query waits 2 seconds, and each unpaid or failed reply schedules the
                // next, so there is a single chain of polls.
                mHandler.postDelayed(queryRunnable, 2000);
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }

    /**
     * 查询订单，未支付则2秒后再查
     */
    private void queryPayOrder() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryPayOrder");
        params.put("orderid", orderid);
        HttpUtil.getInstance().postFormRequest(getContext(), URL_VIP, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (isClosed) return;
                JSONObject jsonObject = new JSONObject(result);
                // Nothing is rescheduled on this branch, so an error status ends polling.
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) != 0) {
                    RequestFailStausUtil.handlerRequestErrorStatus(getContext(), result);
                    return;
                }
                // paystatus is compared as a string, so only "1" counts as paid; a missing field
                // defaults to "0" and keeps polling.
                if ("1".equals(JsonUtil.getStringInJson(jsonObject, "paystatus", "0"))) {
                    // Set before hiding and calling pay_success, so no later reply can repeat the
                    // success callback.
                    isClosed = true;
                    FloatShowManager.getInstance().HideFC(QrPayFloatView.this);
                    delegate.pay_success();
                } else {
                    mHandler.postDelayed(queryRunnable, 2000);
                }
            }

            // 网络出错时继续查询
            @Override
            public void requestFailure(Request request, IOException e) {
                mHandler.postDelayed(queryRunnable, 2000);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching from the window stops polling even if the close button was never clicked.
        isClosed = true;
        super.onDetachedFromWindow();
    }

    /**
     * pay_success runs after a paid query; close runs only from the close button and not after a
     * payment.
     */
    public interface IQrPayFloatDelegate {
        void pay_success();

        void close();
    }
}
