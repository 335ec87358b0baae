/*
 * Runs the home screen panel. It inflates the main layout and wires buttons to the profile, VIP,
 * help, story, report, daily challenge and ranking screens. It also links three level tabs to a
 * horizontal scroll view. Tapping a tab scrolls to that tab's section, and a manual scroll picks
 * the tab whose section has come into view; a timed flag stops the tab-driven scroll from
 * reselecting tabs as it passes sections. The host must call onResumePage, which enables clicks
 * and requests user info, VIP status and today's challenge, filling the views from each callback.
 */
package com.lz.localgamenxswxl.activity.Index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Games.Mrtz.MrtzActivity;
import com.lz.localgamenxswxl.activity.Games.Mrtz.MrtzRankActivity;
import com.lz.localgamenxswxl.activity.Index.story.StoryActivity;
import com.lz.localgamenxswxl.activity.Mine.MineActivity;
import com.lz.localgamenxswxl.activity.Report.ReportActivity;
import com.lz.localgamenxswxl.activity.Vip.CzVipActivity;
import com.lz.localgamenxswxl.bean.Config;
import com.lz.localgamenxswxl.bean.UserInfoBean;
import com.lz.localgamenxswxl.bean.VipInfoBean;
import com.lz.localgamenxswxl.interfac.CustClickListener;
import com.lz.localgamenxswxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamenxswxl.utils.DateTimeUtil;
import com.lz.localgamenxswxl.utils.GlideUtils.GlideUtil;
import com.lz.localgamenxswxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamenxswxl.utils.JsonUtil;
import com.lz.localgamenxswxl.utils.RequestFailStausUtil;
import com.lz.localgamenxswxl.utils.ScreenUtils;
import com.lz.localgamenxswxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamenxswxl.utils.ToastUtils;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;
import com.lz.localgamenxswxl.view.MyHorizontalScrollViewWithListener;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

public class IndexView extends FitSizeFrameLayout {

    /**
     * Construction context, used for every activity start and most requests.
     */
    private Context mContext;
    /**
     * Debounce helper checked before anything else in onPageViewClick.
     */
    private AntiShake mAntiShake = new AntiShake();
    private Gson mGson = new Gson();
    /**
     * tab_cur holds the currently selected tab. initView sets it to the first tab, so it is
     * non-null after construction.
     */
    private IndexTabView tab_rumen, tab_jinjie, tab_gaojie,tab_cur;
    private LinearLayout ll_mrtz;
    /**
     * Level sections in the scroll view. Their widths and left edges decide scroll targets and
     * which tab a scroll position selects.
     */
    private FrameLayout fl_rumen, fl_jinjie, fl_gaojie;
    private MyHorizontalScrollViewWithListener mScrollView;
    /**
     * Starts false and is only ever set to true, by onResumePage. Until then every click routed to
     * onPageViewClick is ignored.
     */
    private boolean mBooleanCanClick;
    private TextView tv_mrtz_mycj, tv_mrtz_qwzj,
            tv_mrtz_mycj_title, tv_mrtz_qwzj_title,
            btn_mrtz_start_text;
    private FrameLayout btn_mrtz_start;
    private ImageView btn_mrtz_start_bg;
    private ImageView iv_vip_status;

    /**
     * Width of the list frame, filled in after the first layout pass. It stays 0 before that.
     */
    private int rkListWidth = 0;

    /**
     * Today's challenge parameters from getMrtzData. The start button forwards them, so before a
     * successful response they are the empty strings and 0 set here.
     */
    private String mMrtzMtype = "";
    private String mMrtzHardtype = "";
    private int mMrtzCjtype = 0;

    /**
     * Shared listener for every wired view. Each click goes into onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };




    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        View view = View.inflate(context, R.layout.index_view, null);
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        iv_vip_status = (ImageView) findViewById(R.id.iv_vip_status);
        view.findViewById(R.id.btn_mine).setOnClickListener(mClickListener);
        view.findViewById(R.id.fl_vip).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_help).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_story).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_report).setOnClickListener(mClickListener);


        tab_rumen = (IndexTabView) view.findViewById(R.id.tab_rumen);
        tab_jinjie = (IndexTabView) view.findViewById(R.id.tab_jinjie);
        tab_gaojie = (IndexTabView) view.findViewById(R.id.tab_gaojie);
        tab_rumen.setOnClickListener(mClickListener);
        tab_jinjie.setOnClickListener(mClickListener);
        tab_gaojie.setOnClickListener(mClickListener);
        // Selects the first tab without scrolling, so tab_cur is set before any scroll callback or
        // tap can run.
        selectTab(tab_rumen,false);

        final FrameLayout fl_rk_list = (FrameLayout) findViewById(R.id.fl_rk_list);
        // The width is read inside a posted runnable because getWidth returns 0 until the view has
        // been laid out.
        fl_rk_list.post(new Runnable() {
            @Override
            public void run() {
                rkListWidth = fl_rk_list.getWidth();
            }
        });
        mScrollView = (MyHorizontalScrollViewWithListener) findViewById(R.id.scrollview);
        mScrollView.setOnScrollListener(new MyHorizontalScrollViewWithListener.OnScrollListener() {
            @Override
            public void onScroll(int scrollX) {
                // Every scroll position change reselects a tab from the position, unless checkTab
                // sees a tab-triggered scroll still running.
                checkTab(scrollX);
            }
        });

        ll_mrtz = (LinearLayout) view.findViewById(R.id.ll_mrtz);
        fl_rumen = (FrameLayout) view.findViewById(R.id.fl_rumen);
        fl_jinjie = (FrameLayout) view.findViewById(R.id.fl_jinjie);
        fl_gaojie = (FrameLayout) view.findViewById(R.id.fl_gaojie);

        tv_mrtz_mycj_title = (TextView) view.findViewById(R.id.tv_mrtz_mycj_title);
        tv_mrtz_mycj = (TextView) view.findViewById(R.id.tv_mrtz_mycj);
        tv_mrtz_qwzj_title = (TextView) view.findViewById(R.id.tv_mrtz_qwzj_title);
        tv_mrtz_qwzj = (TextView) view.findViewById(R.id.tv_mrtz_qwzj);
        btn_mrtz_start = (FrameLayout) view.findViewById(R.id.btn_mrtz_start);
        btn_mrtz_start_bg = (ImageView) view.findViewById(R.id.btn_mrtz_start_bg);
        btn_mrtz_start_text = (TextView) view.findViewById(R.id.btn_mrtz_start_text);
        btn_mrtz_start.setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_mrtz_phb).setOnClickListener(mClickListener);

    }

    /**
     * Each call enables clicks and re-requests the data, so the screen refreshes every time the
     * host resumes.
     */
    public void onResumePage() {
        mBooleanCanClick = true;
        // Logged-in users get both the user and the VIP request. Otherwise the avatar and VIP
        // badge reset to their defaults and no request is sent.
        if (SharedPreferencesUtil.getInstance(mContext).getIsWxLogin()) {
            getUserData();
            getUserVipData();
        }
        else
        {
            ((ImageView) findViewById(R.id.iv_user_head)).setImageResource(R.mipmap.mrtx);
            iv_vip_status.setImageResource(R.mipmap.index_vip_g);
        }
        // The challenge request and the lock refresh run whether or not the user is logged in.
        getMrtzData();
        refreshLockStatus();
    }

    /**
     * 获取用户vip状态
     */
    public void getUserVipData() {
        // Posts the getUserVipInfo action. Status 0 updates the cached VIP flag and the badge; any
        // other status hands the raw response to the shared error handler. A network failure
        // leaves everything unchanged.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");
        HttpUtil.getInstance()
                .postFormRequest(mContext, "https://app.example//miniapp/com/vip/vip.ashx", params, "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        VipInfoBean bean = mGson.fromJson(result, VipInfoBean.class);
                        if (bean.getStatus() == 0) {

                            String isvip = bean.getIsvip();
                            // Only the exact string "1" counts as VIP, so null or any other value
                            // stores false and shows the grey badge.
                            SharedPreferencesUtil.getInstance(mContext).setIsVip("1".equals(isvip));
                            if("1".equals(isvip)){
                                iv_vip_status.setImageResource(R.mipmap.index_vip_k);
                            }
                            else
                            {
                                iv_vip_status.setImageResource(R.mipmap.index_vip_g);
                            }
                            refreshLockStatus();
                        }
                        else
                        {
                            RequestFailStausUtil.handlerRequestErrorStatus(mContext,result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });



    }



    /**
     * Posts getUserInfo. Status 0 loads the avatar as a circle, or the default avatar when the
     * head URL is empty or null. Other statuses go to the shared error handler, and network
     * failures are ignored.
     */
    public void getUserData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserInfo");
        HttpUtil.getInstance()
                .postFormRequest(mContext, "https://app.example//webservice/account/UserInfo.ashx", params, "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        UserInfoBean bean = mGson.fromJson(result, UserInfoBean.class);
                        if (bean.getStatus() == 0) {
                            ImageView iv_user_head = (ImageView) findViewById(R.id.iv_user_head);
                            String headurl = bean.getHeadurl();
                            if (!TextUtils.isEmpty(headurl)) {
                                // The head URL is decoded with URLDecoder's single-argument
                                // overload before Glide loads it.
                                GlideUtil.loadCircleBitmap(mContext, iv_user_head, URLDecoder.decode(headurl));
                            }
                            else
                            {
                                iv_user_head.setImageResource(R.mipmap.mrtx);
                            }
                        }
                        else
                        {
                            RequestFailStausUtil.handlerRequestErrorStatus(mContext,result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });
    }


    private void getMrtzData() {
        // Requests today's challenge. Status 0 stores the challenge parameters, formats the
        // player's result and the best result overall, and sets the start button to either its
        // start state or its come-back-tomorrow state.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryMrtzToday");
        HttpUtil.getInstance().postFormRequest(
                getContext(),
                "https://app.example//miniapp/nxswxl/nxswxl.ashx",
                params,
                "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result)) return;

                        JSONObject json = new JSONObject(result);
                        int status = JsonUtil.getIntInJson(json, "status", -1);
                        if (status == 0) {
                            mMrtzMtype = JsonUtil.getStringInJson(json, "mtype", "");
                            mMrtzHardtype = JsonUtil.getStringInJson(json, "hardtype", "");
                            mMrtzCjtype = JsonUtil.getIntInJson(json, "cjtype", 1);
                            int tz_success = JsonUtil.getIntInJson(json, "tz_success", 0);
                            String today_cj = JsonUtil.getStringInJson(json, "today_cj", "");
                            String qwzj_cj = JsonUtil.getStringInJson(json, "qwzj_cj", "");

                            // An empty value becomes zero. A non-numeric string makes the
                            // BigDecimal constructor throw NumberFormatException, which ends this
                            // callback before any view changes.
                            BigDecimal today_cj_num = TextUtils.isEmpty(today_cj) ? BigDecimal.ZERO : new BigDecimal(today_cj);
                            BigDecimal qwzj_cj_num = TextUtils.isEmpty(qwzj_cj) ? BigDecimal.ZERO : new BigDecimal(qwzj_cj);

                            // An empty value or the exact string "0" shows "--" in the dimmer
                            // color. Any other value is formatted and shown brighter.
                            if (!TextUtils.isEmpty(today_cj) && !today_cj.equals("0")) {
                                // cjtype 1 is a score with the 分 suffix; for example "85.50"
                                // becomes 85.5 and is shown as "85.5分". Any other cjtype is a
                                // time: shown with an "s" suffix for modes that Config.MType
                                // reports as millisecond types, and formatted by DateTimeUtil
                                // otherwise.
                                if (mMrtzCjtype == 1) {
                                    tv_mrtz_mycj.setText(today_cj_num.stripTrailingZeros().toPlainString() + "分");
                                } else {
                                    if (Config.MType.isMilliSecondType(mMrtzMtype)) {
                                        tv_mrtz_mycj.setText(today_cj_num.stripTrailingZeros().toPlainString() + "s");
                                    } else {
                                        // Long.parseLong needs a whole number here, so a decimal
                                        // such as "12.5" throws and ends the callback.
                                        tv_mrtz_mycj.setText(DateTimeUtil.second2TimeSecond(Long.parseLong(today_cj)));
                                    }
                                }
                                tv_mrtz_mycj.setTextColor(Color.parseColor("#d6e2fd"));
                                tv_mrtz_mycj_title.setTextColor(Color.parseColor("#d6e2fd"));
                            } else {
                                tv_mrtz_mycj.setText("--");
                                tv_mrtz_mycj.setTextColor(Color.parseColor("#89a7eb"));
                                tv_mrtz_mycj_title.setTextColor(Color.parseColor("#89a7eb"));
                            }
                            // Same empty, zero and format rules as above, applied to the
                            // best-result fields.
                            if (!TextUtils.isEmpty(qwzj_cj) && !qwzj_cj.equals("0")) {
                                if (mMrtzCjtype == 1) {
                                    tv_mrtz_qwzj.setText(qwzj_cj_num.stripTrailingZeros().toPlainString() + "分");
                                } else {
                                    if (Config.MType.isMilliSecondType(mMrtzMtype)) {
                                        tv_mrtz_qwzj.setText(qwzj_cj_num.stripTrailingZeros().toPlainString() + "s");
                                    } else {
                                        tv_mrtz_qwzj.setText(DateTimeUtil.second2TimeSecond(Long.parseLong(qwzj_cj)));
                                    }
                                }
                                tv_mrtz_qwzj.setTextColor(Color.parseColor("#d6e2fd"));
                                tv_mrtz_qwzj_title.setTextColor(Color.parseColor("#d6e2fd"));
                            } else {
                                tv_mrtz_qwzj.setText("--");
                                tv_mrtz_qwzj.setTextColor(Color.parseColor("#89a7eb"));
                                tv_mrtz_qwzj_title.setTextColor(Color.parseColor("#89a7eb"));
                            }

                            // tz_success 1 means today's attempt is used up: the button shows
                            // come-back-tomorrow text and becomes unclickable. Any other value
                            // restores the start look and makes it clickable again.
                            if (tz_success == 1) {
                                btn_mrtz_start_text.setText("明日再战");
                                btn_mrtz_start_text.setTextColor(Color.parseColor("#2e7bc7"));
                                btn_mrtz_start_bg.setImageResource(R.mipmap.index_an2);
                                // A non-clickable view does not fire its click listener, so the
                                // start handler cannot run until a later response sets this back
                                // to true.
                                btn_mrtz_start.setClickable(false);
                            } else {
                                btn_mrtz_start_text.setText("开始挑战");
                                btn_mrtz_start_text.setTextColor(Color.parseColor("#2347ab"));
                                btn_mrtz_start_bg.setImageResource(R.mipmap.index_an1);
                                btn_mrtz_start.setClickable(true);
                            }
                        }
                        else {
                            RequestFailStausUtil.handlerRequestErrorStatus(getContext(),result);
                        }

                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // Only this request toasts on a network failure; the user and VIP requests
                        // stay silent.
                        ToastUtils.showShortToast("请检查当前网络");
                    }
                }
        );
    }

    /**
     * Deselects the old tab and selects the new one, scrolling to its section only when asked.
     * Choosing the tab that is already current returns early, so tapping it does not scroll again.
     */
    private void selectTab(IndexTabView tab,boolean scrollto) {
        if (tab_cur != null) {
            if(tab_cur == tab){
                return;
            }
            tab_cur.setSelected(false);
        }
        tab.setSelected(true);
        tab_cur = tab;
        if (scrollto) {
            scrollToFlag(tab_cur);
        }
    }

    /**
     * True for 500 ms after a tab-triggered scroll, so checkTab does not reselect tabs while the
     * smooth scroll passes other sections.
     */
    private boolean isScrollingToFlag = false;

    /**
     * 根据滚动距离显示选中
     */
    private void checkTab(int scrollX) {
        if (isScrollingToFlag) {
            return;
        }

        // A section counts as reached once its left edge is within one screen width of the scroll
        // position, checked from the last section back. For example, on a 1080 px screen with the
        // last section at left 3000, any scrollX above 1920 selects the last tab.
        float screenWidth = ScreenUtils.getScreenWidth(getContext());
        //手动滚动
        selectTab(scrollX>fl_gaojie.getLeft()-screenWidth?tab_gaojie:scrollX>fl_jinjie.getLeft()-screenWidth?tab_jinjie:tab_rumen,false);
    }


    /**
     * 滚动到标签的位置
     */
    private void scrollToFlag(IndexTabView tab) {
        // The first tab scrolls to 0, the middle tab to the end of the first section minus 100
        // fit-scaled dp, and the last tab to the start of the last section. For example, widths of
        // 600 and 1200 with 100dp as 300 px give a middle-tab target of 1500. The sums assume the
        // sections sit side by side in the order challenge, first, second, third.
        float width_mrtz = ll_mrtz.getWidth();
        float width_rumen = fl_rumen.getWidth();
        float width_jinjie = fl_jinjie.getWidth();
        float width_gaojie = fl_gaojie.getWidth();
        float targetX = 0;
        if (tab == tab_jinjie) {
            targetX = width_mrtz + width_rumen - ScreenUtils.getFitScreenSizeDp2Px(getContext(), 100);
        }
        else if (tab == tab_gaojie) {
            targetX = width_mrtz + width_rumen + width_jinjie ;
        }
        // The flag is set before the scroll starts, so the scroll callbacks it triggers are
        // ignored. It clears 500 ms later whether or not the scroll has finished.
        isScrollingToFlag = true;
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                isScrollingToFlag = false;
            }
        }, 500);
        mScrollView.smoothScrollTo((int) targetX, 0);
    }

    private void refreshLockStatus() {
    }

    /**
     * Sends clicks to their screen by view id. Taps the debounce flags and taps before the first
     * onResumePage are dropped.
     */
    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }

        if(!mBooleanCanClick){
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_mine) {
            Intent intent = new Intent(mContext, MineActivity.class);
            mContext.startActivity(intent);

        } else if (id == R.id.fl_vip) {
            Intent intent = new Intent(mContext, CzVipActivity.class);
            mContext.startActivity(intent);

        } else if (id == R.id.btn_help) {
            Intent intent = new Intent(mContext, HelpActivity.class);
            mContext.startActivity(intent);

        } else if (id == R.id.btn_story) {
            Intent intent = new Intent(mContext, StoryActivity.class);
            mContext.startActivity(intent);

        } else if (id == R.id.btn_report) {
            Intent intent = new Intent(mContext, ReportActivity.class);
            mContext.startActivity(intent);

        } else if (id == R.id.btn_mrtz_start) {
            // Passes the stored challenge parameters, which are still the empty defaults if
            // getMrtzData has not succeeded yet.
            Intent intent = new Intent(mContext, MrtzActivity.class);
            intent.putExtra("mtype", mMrtzMtype);
            intent.putExtra("hardType", mMrtzHardtype);
            intent.putExtra("cjType", mMrtzCjtype);
            mContext.startActivity(intent);

        } else if (id == R.id.btn_mrtz_phb) {
            Intent intent = new Intent(mContext, MrtzRankActivity.class);
            mContext.startActivity(intent);
        } else if (v instanceof IndexTabView) {
            selectTab((IndexTabView) v,true);
        }
    }





}
