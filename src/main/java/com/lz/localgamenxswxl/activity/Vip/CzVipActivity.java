/*
 * Shows a VIP purchase screen with up to three product cards filled from a server item list, and
 * opens a payment float for the card the user taps. initView wires the clicks and starts the wares
 * request. It requests the user's VIP status only when the WeChat-login flag is set, and it reads
 * from IndexActivity whether the agreement checkbox must be ticked. A card tap goes through
 * onPageViewClick, which clears the old selection and selects the tapped card if it is buyable.
 * gotoBuy then checks login, buyability and agreement before showing SelectPayTypeFloatView.
 * mFrameCurrentSelect is the state shared by the click handler, the select/unselect helpers and
 * gotoBuy.
 */
package com.lz.localgamenxswxl.activity.Vip;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.BaseActivity;
import com.lz.localgamenxswxl.activity.Index.IndexActivity;
import com.lz.localgamenxswxl.bean.ClickBean;
import com.lz.localgamenxswxl.bean.VipInfoBean;
import com.lz.localgamenxswxl.bean.VipWaresBean;
import com.lz.localgamenxswxl.interfac.IOnSuccess;
import com.lz.localgamenxswxl.utils.AccountManager;
import com.lz.localgamenxswxl.utils.ApkFile;
import com.lz.localgamenxswxl.utils.AppManager;
import com.lz.localgamenxswxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamenxswxl.utils.ClickUtil;
import com.lz.localgamenxswxl.utils.CzVipManager;
import com.lz.localgamenxswxl.utils.FloatShowManager;
import com.lz.localgamenxswxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamenxswxl.utils.RequestFailStausUtil;
import com.lz.localgamenxswxl.utils.ScreenUtils;
import com.lz.localgamenxswxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamenxswxl.utils.ToastUtils;
import com.lz.localgamenxswxl.view.CheckBoxView;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值VIP界面
 */
public class CzVipActivity extends BaseActivity {
    private LinearLayout mLinearStartCz;
    private TextView mTextVipInfo;
    private TextView tv_no_vip_info;
    private CzVipWaresView mFrameCz1;
    private CzVipWaresView mFrameCz2;
    private CzVipWaresView mFrameCz3;

    /**
     * At most one card is selected at a time, and null means none. Only setWaresItemSelected sets
     * it to a card, and only to one that has an item whose canbuy is not "0".
     */
    private CzVipWaresView mFrameCurrentSelect;
    private View mViewCzJianGe1;
    private View mViewCzJianGe2;
    private View mViewCzJianGe3;
    private View mViewCzJianGe4;
    private List<VipWaresBean.ItemsBean> mListWares;

    private int mIntScreenWidth;

    private LinearLayout mLinearNotConfirm;
    private LinearLayout mLinearNeedConfirmArea;
    private CheckBoxView cb_xieyi;


    //是否需要显示确认付款弹窗
    private String mStringShow_pay_confirm;

    /**
     * Bound to the main looper and passed to the payment float; finish clears every pending
     * callback and message on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean isCreateOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_czvip);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        mIntScreenWidth = ScreenUtils.getScreenWidth(this);


        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.ll_kefu).setOnClickListener(mClickListener);

        mTextVipInfo = findViewById(R.id.tv_vip_info);
        tv_no_vip_info = findViewById(R.id.tv_no_vip_info);
        mFrameCz1 = findViewById(R.id.fl_cz1);
        mFrameCz2 = findViewById(R.id.fl_cz2);
        mFrameCz3 = findViewById(R.id.fl_cz3);
        mFrameCz1.setOnClickListener(mClickListener);
        mFrameCz2.setOnClickListener(mClickListener);
        mFrameCz3.setOnClickListener(mClickListener);

        // Only these two spacers are looked up, and getVipWares hides them together with cards 2
        // and 3.
        mViewCzJianGe2 = findViewById(R.id.view_cz_jiange2);
        mViewCzJianGe3 = findViewById(R.id.view_cz_jiange3);

        // The wares request starts before the agreement views and mStringShow_pay_confirm are set
        // up; gotoBuy reads those only when a card is tapped.
        getVipWares();

        mLinearNotConfirm = findViewById(R.id.ll_not_confirm_area);

        TextView tv_huiyuan_xieyi = findViewById(R.id.tv_huiyuanxieyi);
        TextView tv_yonghu_xieyi = findViewById(R.id.tv_yonghuxieyi);
        tv_huiyuan_xieyi.setOnClickListener(mClickListener);
        tv_yonghu_xieyi.setOnClickListener(mClickListener);

        //需要确认的区域
        mLinearNeedConfirmArea = findViewById(R.id.ll_need_confirm_area);
        cb_xieyi = findViewById(R.id.cb_xieyi);
        findViewById(R.id.tv_huiyuanxieyi_confirm).setOnClickListener(mClickListener);


        //从首页读取是否需要确认付款
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        // If AppManager has no IndexActivity, mStringShow_pay_confirm stays null, which takes the
        // no-confirm branch below and also skips the checkbox test in gotoBuy.
        if (null != activity) {
            mStringShow_pay_confirm = ((IndexActivity) activity).getmStringShow_pay_confirm();
        }

        // Only the exact string "1" shows the checkbox area; null or any other value shows the
        // plain area.
        if ("1".equals(mStringShow_pay_confirm)) {
            mLinearNeedConfirmArea.setVisibility(View.VISIBLE);
            mLinearNotConfirm.setVisibility(View.GONE);
        } else {
            mLinearNeedConfirmArea.setVisibility(View.GONE);
            mLinearNotConfirm.setVisibility(View.VISIBLE);

        }


        // Without WeChat login the status request is skipped and the no-VIP text is shown; a later
        // login from gotoBuy calls getUserVipData through its success callback.
        if (SharedPreferencesUtil.getInstance(this).getIsWxLogin()) {
            getUserVipData();
        } else {
            mTextVipInfo.setVisibility(View.GONE);
            tv_no_vip_info.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Posts action getUserVipInfo. On status 0 it stores isvip == "1" in SharedPreferences and
     * shows either the expiry line or the no-VIP text. Any other status goes to
     * RequestFailStausUtil. A network failure or an empty body leaves the views as they were.
     */
    private void getUserVipData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "getUserVipInfo");

        HttpUtil.getInstance().postFormRequest(this, "https://app.vipserver.example//miniapp/com/vip/vip.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {

            }

            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                VipInfoBean bean = mGson.fromJson(result, VipInfoBean.class);
                if (bean.getStatus() == 0) {
                    //0是正常
                    String isvip = bean.getIsvip();
                    boolean isVip = "1".equals(isvip);
                    SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip(isVip);
                    if (isVip) {
                        String expire_date = bean.getExpire_date();
                        // Html.fromHtml renders any markup that comes in expire_date instead of
                        // showing it as literal text.
                        mTextVipInfo.setText(Html.fromHtml("VIP特权有效期：" + expire_date));
                        mTextVipInfo.setVisibility(View.VISIBLE);
                        tv_no_vip_info.setVisibility(View.GONE);
                    } else {
                        mTextVipInfo.setVisibility(View.GONE);
                        tv_no_vip_info.setVisibility(View.VISIBLE);
                    }

                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this, result);
                }

            }
        });
    }

    private void setPriceParams(FrameLayout frameCz1, TextView textNPrice, TextView textDayPrice, LinearLayout llOldPrice, TextView textOPrice, TextView mTextItem1Name) {
        frameCz1.setVisibility(View.GONE);
        textNPrice.setVisibility(View.INVISIBLE);
        llOldPrice.setVisibility(View.INVISIBLE);
        textOPrice.setMaxWidth(scaleSize(70));
    }

    /**
     * Posts action getVipWares and maps the first items onto the three cards in order; items after
     * the third are ignored. For example, with two items card 3 and its spacer are hidden, and
     * cards 1 and 2 get items 0 and 1.
     */
    private void getVipWares() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "getVipWares");

        HttpUtil.getInstance().postFormRequest(this, "https://app.vipserver.example//miniapp/com/vip/vip.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {

            }

            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VipWaresBean bean = mGson.fromJson(result, VipWaresBean.class);
                if (bean == null) {
                    return;
                }
                if (bean.getStatus() == 0) {
                    mListWares = bean.getItems();

                    // An empty or missing list leaves the cards with no bean, so
                    // setWaresItemSelected returns early for every tap and no purchase can start.
                    if (mListWares == null || mListWares.size() <= 0) {
                        return;
                    }

                    int size = mListWares.size();
                    if (size == 1) {
                        mFrameCz2.setVisibility(View.GONE);
                        mFrameCz3.setVisibility(View.GONE);
                        mViewCzJianGe2.setVisibility(View.GONE);
                        mViewCzJianGe3.setVisibility(View.GONE);

                        mFrameCz1.setWaresBean(mListWares.get(0));

                    } else if (size == 2) {
                        mFrameCz3.setVisibility(View.GONE);
                        mViewCzJianGe3.setVisibility(View.GONE);

                        mFrameCz1.setWaresBean(mListWares.get(0));
                        mFrameCz2.setWaresBean(mListWares.get(1));

                    } else if (size >= 3) {
                        mFrameCz1.setWaresBean(mListWares.get(0));
                        mFrameCz2.setWaresBean(mListWares.get(1));
                        mFrameCz3.setWaresBean(mListWares.get(2));
                    }
                    //默认选择第一个
                    if (mFrameCurrentSelect == null) {
                        setWaresItemSelected(mFrameCz1);
                    }


                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this, result);
                }


            }
        });
    }

    /**
     * Returns without selecting when the card has no item or its item has canbuy "0", so a failed
     * call leaves mFrameCurrentSelect as it was.
     */
    private void setWaresItemSelected(CzVipWaresView view) {
        //商品尚未加载
        if (view.getWaresBean() == null) {
            return;
        }
        //不可选的状态下
        String canbuy = view.getWaresBean().getCanbuy();
        if ("0".equals(canbuy)) {
            return;
        }
        view.setChecked(true);
        mFrameCurrentSelect = view;
    }

    /**
     * Clears mFrameCurrentSelect whichever view is passed in; callers pass the current selection.
     */
    private void setWaresItemUnSelect(CzVipWaresView view) {
        view.setChecked(false);
        mFrameCurrentSelect = null;
    }


    /**
     * super.finish runs first. The pay-success callback registered in CzVipManager is then called
     * whenever AccountManager reports VIP usable, including when the user only pressed back.
     */
    @Override
    public void finish() {
        super.finish();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (AccountManager.getInstance(this).canUseVip()) {
            if (CzVipManager.getInstance().getmOnPaySuccess() != null) {
                CzVipManager.getInstance().getmOnPaySuccess().onSuccess();
            }
        }
    }

    @Override
    protected void onPageViewClick(View v) {
        // A true result from mAntiShake.check drops the click before any branch runs.
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_huiyuanxieyi:
            case R.id.tv_huiyuanxieyi_confirm:
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebView");
                    jsonObject.put("url", "https://app.vipserver.example//miniapp/com/page/vip_fwxy.aspx");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(this, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.tv_yonghuxieyi:
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(this, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_kefu:
                // The feedback entry needs the WeChat package installed; otherwise a toast is
                // shown and nothing opens.
                if (!ApkFile.isAPKinstall(this, "com.tencent.mm")) {
                    ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
                    return;
                }
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("OpenWxfk");
                ClickUtil.click(this, clickBean);


                break;

            default:
                break;

            // The old selection is cleared first so at most one card is checked. If the tapped
            // card's item has canbuy "0", no card is left selected and gotoBuy returns at its
            // first check.
            case R.id.fl_cz1:
                if (mFrameCurrentSelect != null) {
                    setWaresItemUnSelect(mFrameCurrentSelect);
                }
                setWaresItemSelected(mFrameCz1);
                gotoBuy();
                break;
            case R.id.fl_cz2:
                if (mFrameCurrentSelect != null) {
                    setWaresItemUnSelect(mFrameCurrentSelect);
                }
                setWaresItemSelected(mFrameCz2);
                gotoBuy();
                break;
            case R.id.fl_cz3:
                if (mFrameCurrentSelect != null) {
                    setWaresItemUnSelect(mFrameCurrentSelect);
                }
                setWaresItemSelected(mFrameCz3);
                gotoBuy();
                break;
        }
    }

    /**
     * The checks run in order: a selection exists, WeChat login, the item is present, the item is
     * buyable, and the agreement is accepted when required. Only then is the pay-type float shown.
     */
    private void gotoBuy() {
        if (mFrameCurrentSelect == null) {
            return;
        }
        boolean wxLogin = SharedPreferencesUtil.getInstance(this).getIsWxLogin();
        if (!wxLogin) {
            //未登录情况下
            LoginVipView loginVipView = new LoginVipView(this, new IOnSuccess() {
                @Override
                public void success() {
                    getUserVipData();
                }
            });
            FloatShowManager.getInstance().ShowFC(this, loginVipView);
            return;
        }

        VipWaresBean.ItemsBean waresBean = mFrameCurrentSelect.getWaresBean();
        if (waresBean == null) {
            return;
        }


        String canbuyState = waresBean.getCanbuy();
        if ("0".equals(canbuyState)) {
            //不可购买的状态下
            String msg = waresBean.getBuymsg();
            if (!TextUtils.isEmpty(msg)) {
                // buymsg arrives URL-encoded and is decoded before the toast; an empty message
                // returns with no toast.
                ToastUtils.showShortToast(URLDecoder.decode(msg));
            }
            return;
        }


        //需要同意会员协议的情况下
        if ("1".equals(mStringShow_pay_confirm)) {
            if (!cb_xieyi.isChecked()) {
                //没有同意会员协议的情况下
                ToastUtils.showShortToast("请先同意会员服务协议");
                return;
            }
        }


        SelectPayTypeFloatView selectPayTypeFloatView = new SelectPayTypeFloatView(this);
        // On pay_success the VIP flag is saved locally and finish runs, which also tries the
        // pay-success callback. close does nothing, so the current selection stays as it was.
        selectPayTypeFloatView.setConfig(waresBean, mHandler, new SelectPayTypeFloatView.ISelectPayTypeFloatDelegate() {
            @Override
            public void pay_success() {
                //支付成功了才成功了，不然继续是之前的状态
                SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip(true);
                ToastUtils.showShortToast("VIP升级成功，已开启无限畅玩");
                finish();
            }

            @Override
            public void close() {
            }
        });
        FloatShowManager.getInstance().ShowFC(this, selectPayTypeFloatView);


    }


}
