/*
 * Shows a floating panel where the user picks WeChat, Alipay or QR payment for one VIP item and
 * then starts that payment. After construction, setConfig must supply the item, a Handler and a
 * delegate, and it fills the name and price labels. Every click goes through one shared listener
 * into onPageViewClick, which is debounced and then closes the panel, changes selectedPayType, or
 * calls gotoBuy. gotoBuy dispatches on selectedPayType. WeChat creates an order over HTTP and
 * passes it to the WeChat SDK, while Alipay and QR open further floating views. A success on any
 * path closes this panel and calls the delegate's pay_success.
 */
package com.lz.localgamenxswxl.activity.Vip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayApi;
import com.google.gson.Gson;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Index.IndexActivity;
import com.lz.localgamenxswxl.bean.VipWaresBean;
import com.lz.localgamenxswxl.bean.WxPayCreateOrderBean;
import com.lz.localgamenxswxl.interfac.IOnPaySuccess;
import com.lz.localgamenxswxl.utils.ApkFile;
import com.lz.localgamenxswxl.utils.AppManager;
import com.lz.localgamenxswxl.utils.FloatShowManager;
import com.lz.localgamenxswxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamenxswxl.utils.RequestFailStausUtil;
import com.lz.localgamenxswxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamenxswxl.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

/*
选择支付方式
 */
public class SelectPayTypeFloatView extends FrameLayout {
    /**
     * Used only to parse the order-creation response in gotoWxPay.
     */
    public Gson mGson = new Gson();
    /**
     * Null until setConfig runs, and gotoBuy does nothing while it is null.
     */
    private VipWaresBean.ItemsBean waresBean;
    private ISelectPayTypeFloatDelegate delegate;
    /**
     * Supplied by setConfig. It schedules the reset of isCreateOrder after a WeChat order response
     * and is passed on to the Alipay and QR views.
     */
    private Handler mHandler;

    /**
     * One listener shared by every clickable view, so all routing by view id happens in
     * onPageViewClick.
     */
    private View.OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };
    public AntiShake mAntiShake;
    private TextView tv_nprice, tv_oprice, tv_waresname;
    /**
     * Each method has an "off" view and an "ok" image, and selectPayType shows exactly one ok
     * image plus the other two off views.
     */
    private View v_pay_type_wx_off;
    private View v_pay_type_zfb_off;
    private View v_pay_type_qr_off;
    private ImageView iv_pay_type_wx_ok;
    private ImageView iv_pay_type_zfb_ok;
    private ImageView iv_pay_type_qr_ok;

    /**
     * 0 is WeChat, 1 is Alipay and 2 is QR. Any other value is treated as WeChat by both
     * selectPayType and gotoBuy.
     */
    private int selectedPayType;// 当前选择的支付方式

    public SelectPayTypeFloatView(Context context) {
        this(context, null, 0);
    }

    public SelectPayTypeFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layoutId = R.layout.view_float_select_paytype_h;
        View view = View.inflate(this.getContext(), layoutId, null);
        // The later findViewById calls search this FrameLayout, so they only find the inflated
        // views because the layout is added here first.
        this.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mAntiShake = new AntiShake();

        view.findViewById(R.id.fl_root).setOnClickListener(mClickListener);
        view.findViewById(R.id.iv_close).setOnClickListener(mClickListener);

        tv_nprice = (TextView) findViewById(R.id.tv_nprice);
        tv_oprice = (TextView) findViewById(R.id.tv_oprice);
        tv_waresname = (TextView) findViewById(R.id.tv_waresname);
        // ORs the strike-through flag into the existing paint flags so the flags already set are
        // kept.
        tv_oprice.getPaint().setFlags(tv_oprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 加删除线

        findViewById(R.id.ll_pay_type_wx).setOnClickListener(mClickListener);
        findViewById(R.id.ll_pay_type_zfb).setOnClickListener(mClickListener);
        findViewById(R.id.ll_pay_type_qr).setOnClickListener(mClickListener);

        v_pay_type_wx_off = findViewById(R.id.v_pay_type_wx_off);
        v_pay_type_zfb_off = findViewById(R.id.v_pay_type_zfb_off);
        v_pay_type_qr_off = findViewById(R.id.v_pay_type_qr_off);

        iv_pay_type_wx_ok = (ImageView) findViewById(R.id.iv_pay_type_wx_ok);
        iv_pay_type_zfb_ok = (ImageView) findViewById(R.id.iv_pay_type_zfb_ok);
        iv_pay_type_qr_ok = (ImageView) findViewById(R.id.iv_pay_type_qr_ok);

        // Starts with WeChat selected, so gotoBuy goes to WeChat if the user never picks another
        // method.
        selectPayType(0);

        findViewById(R.id.btn_go_pay).setOnClickListener(mClickListener);

        AlipayApi.registerApp(context, "");

    }


    /**
     * 配置参数
     *
     * @param waresBean
     */
    public void setConfig(VipWaresBean.ItemsBean waresBean, Handler mHandler, ISelectPayTypeFloatDelegate delegate) {
        // All three fields are stored before the null check, so a null item still keeps the
        // handler and delegate.
        this.waresBean = waresBean;
        this.mHandler = mHandler;
        this.delegate = delegate;

        // A null item hides the panel at once and leaves the labels untouched.
        if (waresBean == null) {
            Close();
            return;
        }

        // Each of the three fields becomes "" when null or empty and is otherwise URL-decoded. For
        // example, "9%2E9" becomes "9.9" and "+" turns into a space.
        String waresname = waresBean.getWaresname();
        if (TextUtils.isEmpty(waresname)) {
            waresname = "";
        } else {
            waresname = URLDecoder.decode(waresname);
        }
        String nprice = waresBean.getNprice();
        if (TextUtils.isEmpty(nprice)) {
            nprice = "";
        } else {
            nprice = URLDecoder.decode(nprice);
        }
        String oprice = waresBean.getOprice();
        if (TextUtils.isEmpty(oprice)) {
            oprice = "";
        } else {
            oprice = URLDecoder.decode(oprice);
        }

        tv_nprice.setText(nprice);
        // Only the struck-through old price gets the "¥" prefix, so an empty oprice shows "¥"
        // alone.
        tv_oprice.setText("¥" + oprice);
        tv_waresname.setText(waresname);
    }


    private void selectPayType(int payType) {
        selectedPayType = payType;
        if (payType == 1) {
            // 支付宝
            iv_pay_type_wx_ok.setVisibility(GONE);
            v_pay_type_wx_off.setVisibility(VISIBLE);

            iv_pay_type_zfb_ok.setVisibility(VISIBLE);
            v_pay_type_zfb_off.setVisibility(GONE);

            iv_pay_type_qr_ok.setVisibility(GONE);
            v_pay_type_qr_off.setVisibility(VISIBLE);
        } else if (payType == 2) {
            // 二维码支付
            iv_pay_type_wx_ok.setVisibility(GONE);
            v_pay_type_wx_off.setVisibility(VISIBLE);

            iv_pay_type_zfb_ok.setVisibility(GONE);
            v_pay_type_zfb_off.setVisibility(VISIBLE);

            iv_pay_type_qr_ok.setVisibility(VISIBLE);
            v_pay_type_qr_off.setVisibility(GONE);
        } else {
            // 微信
            iv_pay_type_wx_ok.setVisibility(VISIBLE);
            v_pay_type_wx_off.setVisibility(GONE);

            iv_pay_type_zfb_ok.setVisibility(GONE);
            v_pay_type_zfb_off.setVisibility(VISIBLE);

            iv_pay_type_qr_ok.setVisibility(GONE);
            v_pay_type_qr_off.setVisibility(VISIBLE);
        }
    }

    /*
    关闭浮层
     */
    private void Close() {
        // Only hides this view and does not notify the delegate, so callers that need a
        // notification make it themselves.
        FloatShowManager.getInstance().HideFC(SelectPayTypeFloatView.this);
    }


    // 去购买
    private void gotoBuy() {
        if (waresBean == null) return;
        // A canbuy of exactly "0" blocks the purchase and shows the decoded buymsg if there is
        // one. Any other value, including null, lets the purchase go ahead.
        String canbuy = waresBean.getCanbuy();
        if ("0".equals(canbuy)) {
            String buymsg = waresBean.getBuymsg();
            if (!TextUtils.isEmpty(buymsg)) {
                ToastUtils.showShortToast(URLDecoder.decode(buymsg));
            }
            return;
        }

        if (selectedPayType == 1) {
            // 支付宝
            gotoAliPay();
        } else if (selectedPayType == 2) {
            // 二维码支付
            gotoQrPay();
        } else {
            // 微信
            gotoWxPay();
        }

    }

    /**
     * Blocks duplicate WeChat order requests. It is set before the request and cleared on network
     * failure or 3 seconds after a response arrives.
     */
    private boolean isCreateOrder;

    private void gotoWxPay() {
        // 判断是否安装了微信
        if (!ApkFile.isAPKinstall(getContext(), "com.tencent.mm")) {
            ToastUtils.showShortToast("您的设备未安装微信客户端");
            return;
        }
        if (isCreateOrder) return;
        isCreateOrder = true;

        HashMap<String, String> params = new HashMap<>();
        // The item id is the only form parameter sent when creating the order.
        params.put("waresid", waresBean.getWaresid());


        HttpUtil.getInstance().postFormRequest(getContext(), "https://app.gamehost.example//miniapp/com/vip/pay/wx/createOrder.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                if (mHandler != null) {
                    // The reset is scheduled before the body is inspected, so it runs whatever the
                    // response holds, and taps within those 3000 ms are ignored.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCreateOrder = false;
                        }
                    }, 3000);
                }

                if (TextUtils.isEmpty(result)) return;
                WxPayCreateOrderBean wxPayCreateOrderBean = mGson.fromJson(result, WxPayCreateOrderBean.class);
                if (wxPayCreateOrderBean == null) return;
                int status = wxPayCreateOrderBean.getStatus();
                // Status 0 means the order was created. Any other status is passed, with the raw
                // result, to RequestFailStausUtil.
                if (status == 0) {
                    WxPayCreateOrderBean.OrderDataBean orderDataBean = wxPayCreateOrderBean.getOrderData();
                    if (orderDataBean == null) return;
                    String appid = orderDataBean.getAppid();
                    String partnerid = orderDataBean.getPartnerid();
                    String prepayid = orderDataBean.getPrepayid();
                    String packageValue = orderDataBean.getPackagevalue();
                    String noncestr = orderDataBean.getNoncestr();
                    String timestamp = orderDataBean.getTimestamp();
                    String sign = orderDataBean.getSign();
                    String orderid = orderDataBean.getOrderid();

                    // If any signing field is null or empty, the method returns without a message.
                    if (TextUtils.isEmpty(appid)) return;
                    if (TextUtils.isEmpty(partnerid)) return;
                    if (TextUtils.isEmpty(prepayid)) return;
                    if (TextUtils.isEmpty(packageValue)) return;
                    if (TextUtils.isEmpty(noncestr)) return;
                    if (TextUtils.isEmpty(timestamp)) return;
                    if (TextUtils.isEmpty(sign)) return;
                    if (TextUtils.isEmpty(orderid)) return;


                    // The SDK is created and registered with the appid from this order response
                    // rather than a fixed id.
                    IWXAPI api = WXAPIFactory.createWXAPI(getContext(), appid, false);
                    api.registerApp(appid);

                    PayReq req = new PayReq();
                    req.appId = appid;
                    req.partnerId = partnerid;
                    // Only prepayid, packageValue and sign are URL-decoded, while the other fields
                    // are passed as received. extData carries the order id back with the result.
                    req.prepayId = URLDecoder.decode(prepayid);
                    req.packageValue = URLDecoder.decode(packageValue);
                    req.nonceStr = noncestr;
                    req.timeStamp = timestamp;
                    req.sign = URLDecoder.decode(sign);
                    req.extData = orderid;

                    api.sendReq(req);

                    // The success callback is registered on IndexActivity only after sendReq. If
                    // that activity is not found, this path never reports success.
                    Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                    if (activity != null) {
                        IndexActivity indexActivity = (IndexActivity) activity;
                        indexActivity.setiOnPaySuccess(new IOnPaySuccess() {
                            @Override
                            public void onSuccess() {
                                Close();
                                if (delegate != null) delegate.pay_success();
                            }
                        });
                    }

                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(getContext(), result, true);
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Clears the guard immediately so the user can retry after a network error.
                isCreateOrder = false;
            }
        });

    }

    private void gotoQrPay() {
        // The QR view receives the same item and handler and is shown over the current screen.
        // getContext() must be an Activity, otherwise the cast in ShowFC throws.
        QrPayFloatView qrPayFloatView = new QrPayFloatView(getContext());
        qrPayFloatView.setConfig(waresBean, mHandler, new QrPayFloatView.IQrPayFloatDelegate() {
            @Override
            public void pay_success() {
                Close();
                if (delegate != null) delegate.pay_success();
            }

            // Empty, so closing the QR view leaves this panel open for choosing again.
            @Override
            public void close() {

            }
        });
        FloatShowManager.getInstance().ShowFC((Activity) getContext(), qrPayFloatView);
    }

    private void gotoAliPay() {
        // Follows the same pattern as gotoQrPay: the Alipay view's success closes this panel and
        // reports to the delegate.
        AliPayFloatView aliPayFloatView = new AliPayFloatView(getContext());
        aliPayFloatView.setConfig(waresBean, mHandler, new AliPayFloatView.IAliPayFloatDelegate() {
            @Override
            public void pay_success() {
                Close();
                if (delegate != null) delegate.pay_success();
            }

            // Empty, so dismissing the Alipay view returns to this panel.
            @Override
            public void close() {

            }
        });
        FloatShowManager.getInstance().ShowFC((Activity) getContext(), aliPayFloatView);
    }


    /**
     * 页面所有的点击事件
     * @param view
     */
    private void onPageViewClick(View view) {
        // 防抖
        if (mAntiShake.check(view)) return;

        int id = view.getId();
        // Tapping the background or the close icon hides the panel and then calls the delegate's
        // close. The three payment rows only change the selection.
        if (id == R.id.fl_root || id == R.id.iv_close) {
            Close();
            if (delegate != null) delegate.close();
        } else if (id == R.id.ll_pay_type_wx) {
            selectPayType(0);
        } else if (id == R.id.ll_pay_type_zfb) {
            selectPayType(1);
        } else if (id == R.id.ll_pay_type_qr) {
            selectPayType(2);
        } else if (id == R.id.btn_go_pay) {
            gotoBuy();
        }
    }


    /**
     * close is called when the user dismisses the panel, and pay_success after a payment by any of
     * the three methods succeeds.
     */
    public interface ISelectPayTypeFloatDelegate {
        void close();

        void pay_success();
    }

}
