/*
 * Shows the daily challenge ranking and starts today's challenge. On every resume it posts two
 * form requests to the same endpoint. The queryMrtzRanking reply refills the shared list behind
 * MrtzRankAdapter and fills in the user's own row. The queryMrtzToday reply stores today's mtype,
 * hardtype and cjtype in fields. The start button reads those fields to launch MrtzActivity. Until
 * the second reply has arrived, mMrtzMtype is empty and a click does nothing.
 */
package com.lz.localgamenxswxl.activity.Games.Mrtz;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.BaseActivity;
import com.lz.localgamenxswxl.bean.Config;
import com.lz.localgamenxswxl.bean.RankBean;
import com.lz.localgamenxswxl.utils.DateTimeUtil;
import com.lz.localgamenxswxl.utils.GlideUtils.GlideUtil;
import com.lz.localgamenxswxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamenxswxl.utils.JsonUtil;
import com.lz.localgamenxswxl.utils.RequestFailStausUtil;
import com.lz.localgamenxswxl.utils.ToastUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 每日挑战
 */
public class MrtzRankActivity extends BaseActivity {

    /**
     * Container for the ranking; it stays invisible until the first successful ranking reply.
     */
    private LinearLayout mLinearRankList;
    /**
     * Same list object the adapter was built with; replies clear and refill it in place, so the
     * adapter never needs a new reference.
     */
    private List<RankBean.ItemsBean> mListRank;
    private MrtzRankAdapter mAdapter;

    private ImageView iv_my_head;
    private TextView tv_my_rank, tv_my_cj;
    private FrameLayout btn_start;
    private ImageView btn_start_bg;
    private TextView btn_start_text;


    /**
     * Today's challenge settings from queryMrtzToday. An empty mMrtzMtype means they have not
     * loaded yet, and the start button then ignores clicks.
     */
    private String mMrtzMtype = "";
    private String mMrtzHardtype = "";
    private int mMrtzCjtype = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mrtz_rank);
        initView();
    }

    /**
     * Both requests run again each time the screen comes back to the front, so after playing, the
     * list and the user's row show the new result. The two replies are independent and can arrive
     * in either order.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getRankListData();
        getMrtzData();
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(mClickListener);


        mLinearRankList = (LinearLayout) findViewById(R.id.ll_rank_list);
        mLinearRankList.setVisibility(View.INVISIBLE);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListRank = new ArrayList<>();

        mAdapter = new MrtzRankAdapter(this, R.layout.item_mrtz_rank, mListRank);
        recyclerView.setAdapter(mAdapter);

        iv_my_head = (ImageView) findViewById(R.id.iv_my_head);
        tv_my_rank = (TextView) findViewById(R.id.tv_my_rank);
        tv_my_cj = (TextView) findViewById(R.id.tv_my_cj);
        btn_start = (FrameLayout) findViewById(R.id.btn_start);
        btn_start_bg = (ImageView) findViewById(R.id.btn_start_bg);
        btn_start_text = (TextView) findViewById(R.id.btn_start_text);

        btn_start.setOnClickListener(mClickListener);
    }


    /**
     * Fetches the ranking. Status 0 replaces the list, reveals the container and updates the
     * user's row. Any other status goes to the shared error handler. The failure callback is
     * empty, so a network error leaves whatever was shown before.
     */
    private void getRankListData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryMrtzRanking");

        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.postFormRequest(MrtzRankActivity.this, "https://app.example//miniapp/nxswxl/nxswxl.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                if (TextUtils.isEmpty(result))
                    return;

                RankBean rankBean = mGson.fromJson(result, RankBean.class);
                if (rankBean.getStatus() == 0) {

                    // The list is cleared before adding so a refresh never appends duplicates.
                    // notifyDataSetChanged must follow, because the adapter reads this same list.
                    mListRank.clear();
                    mListRank.addAll(rankBean.getItems());

                    mLinearRankList.setVisibility(View.VISIBLE);

                    mAdapter.notifyDataSetChanged();

                    RankBean.MyinfoBean bean = rankBean.getMyinfo();
                    setMyinfoData(bean);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(MrtzRankActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    /**
     * Resets the user's row to the not-yet-played state with a clickable start button. It switches
     * to the played state only when rank and cj are both non-empty and cj is not "0". For example,
     * user_cj "0" keeps the default texts and the clickable button.
     */
    private void setMyinfoData(RankBean.MyinfoBean bean) {
        tv_my_cj.setText("还没有挑战哦");
        btn_start_text.setText("去挑战");
        btn_start_text.setTextColor(Color.parseColor("#2347ab"));
        btn_start_bg.setImageResource(R.mipmap.index_an1);

        btn_start.setClickable(true);

        // A reply without myinfo keeps the default state set just above.
        if (bean == null)
            return;
        String user_rank = bean.getUser_rank();
        String user_cj = bean.getUser_cj();
        if (!TextUtils.isEmpty(user_rank) && !TextUtils.isEmpty(user_cj)) {

            if (user_cj.equals("0"))
                return;

            String head = bean.getHeadurl();
            if (!TextUtils.isEmpty(head))
                GlideUtil.loadCircleBitmap(this, iv_my_head, URLDecoder.decode(head));

            BigDecimal decimal = new BigDecimal(bean.getUser_cj());

            int cjType = bean.getCjtype();
            // cjtype 1 is a score: "85.50" is stripped to "85.5" plus the score suffix. Otherwise
            // a millisecond-type mtype shows the decimal with "s". Any other mtype is parsed as
            // whole seconds and formatted by second2TimeSecond.
            if (cjType == 1) {
                //1 是分数
                tv_my_cj.setText(decimal.stripTrailingZeros().toPlainString() + "分");
            } else {
                if (Config.MType.isMilliSecondType(bean.getMtype())) {
                    tv_my_cj.setText(decimal.stripTrailingZeros().toPlainString() + "s");
                } else {
                    tv_my_cj.setText(DateTimeUtil.second2TimeSecond(Long.parseLong(bean.getUser_cj())));
                }
            }
            // Once today's result exists, the button switches to its second image and text and is
            // made unclickable, so only one attempt per day starts from here.
            tv_my_rank.setText("第" + bean.getUser_rank() + "名");
            btn_start_text.setText("明日再战");
            btn_start_text.setTextColor(Color.parseColor("#2e7bc7"));
            btn_start_bg.setImageResource(R.mipmap.index_an2);

            btn_start.setClickable(false);
        }
    }

    /**
     * Fetches today's challenge settings. A missing status reads as -1 and is treated as a
     * failure; a missing cjtype defaults to 1, the score type. A network failure shows a toast
     * asking the user to check the connection.
     */
    private void getMrtzData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryMrtzToday");

        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.postFormRequest(MrtzRankActivity.this, "https://app.example//miniapp/nxswxl/nxswxl.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                if (TextUtils.isEmpty(result))
                    return;

                JSONObject tmpJson = new JSONObject(result);
                int status = JsonUtil.getIntInJson(tmpJson, "status", -1);
                if (status == 0) {

                    mMrtzMtype = JsonUtil.getStringInJson(tmpJson, "mtype", "");
                    mMrtzHardtype = JsonUtil.getStringInJson(tmpJson, "hardtype", "");
                    mMrtzCjtype = JsonUtil.getIntInJson(tmpJson, "cjtype", 1);

                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(MrtzRankActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }


    @Override
    protected void onPageViewClick(View v) {
        // Clicks that mAntiShake.check flags are dropped before any handling.
        if (mAntiShake.check(v)) return;

        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_start) {
            // Today's settings have not arrived, so there is nothing to start yet.
            if (TextUtils.isEmpty(mMrtzMtype))
                return;

            // Passes today's settings to MrtzActivity under the keys mtype, hardType and cjType.
            Intent it = new Intent(this, MrtzActivity.class);
            it.putExtra("mtype", mMrtzMtype);
            it.putExtra("hardType", mMrtzHardtype);
            it.putExtra("cjType", mMrtzCjtype);
            startActivity(it);
        }
    }
}
