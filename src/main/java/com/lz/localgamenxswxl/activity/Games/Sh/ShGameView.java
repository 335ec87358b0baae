/*
 * Runs a loop-drawing puzzle board. A level is fetched from a server and built as point views,
 * line views between points, and numbered cells; the player wins when every shown number equals
 * the count of selected lines around its cell and all selected lines form one closed loop. initCfg
 * stores the mode and level family and calls standBy, which reads the saved level, clears the
 * board and requests that level. The reply is laid out as a square grid for "jingdian" or a zigzag
 * hexagonal grid for "fengwo". The start button works only once a level has arrived; it starts the
 * shared TimerManager and unlocks the board, and every line status change then runs
 * checkAnsResult, which on a win saves progress, spins the numbers and reports the elapsed seconds
 * to the delegate. Point, line and number views are recycled through three pools, and release must
 * be called when the screen closes.
 */
package com.lz.localgamenxswxl.activity.Games.Sh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.BaseActivity;
import com.lz.localgamenxswxl.activity.Games.Com.GameInterface;
import com.lz.localgamenxswxl.utils.AccountManager;
import com.lz.localgamenxswxl.utils.AudioManager;
import com.lz.localgamenxswxl.utils.DateTimeUtil;
import com.lz.localgamenxswxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamenxswxl.utils.JsonUtil;
import com.lz.localgamenxswxl.utils.RequestFailStausUtil;
import com.lz.localgamenxswxl.utils.ScreenUtils;
import com.lz.localgamenxswxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamenxswxl.utils.TimerManager;
import com.lz.localgamenxswxl.utils.ToastUtils;
import com.lz.localgamenxswxl.utils.ViewUtil;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * The board is drawn in three FrameLayout layers (points, lines, numbers) whose children are
 * placed only through leftMargin and topMargin, so every coordinate computed below is a pixel
 * offset inside its layer.
 */
public class ShGameView extends FitSizeFrameLayout {

    private ImageView iv_voice;
    private TextView tv_rule_tips;
    private TextView tv_time;
    /**
     * Overlay holding the start button; visible while a level waits to be started and hidden once
     * a round begins.
     */
    private FrameLayout btn_start_box;
    private FrameLayout btn_start;
    private LinearLayout btn_reset;
    private LinearLayout btn_tips;
    private FrameLayout fl_container;
    private FrameLayout fl_board;
    /**
     * Layer of line views; setGridCanClick toggles its enabled flag, and findShLineViewById
     * searches only this layer.
     */
    private FrameLayout fl_lines;
    private FrameLayout fl_numbers;
    /**
     * Layer of point views; findShPointViewById searches only this layer, so points must be added
     * here before any line that refers to them.
     */
    private FrameLayout fl_points;

    public Handler mHandler;

    /**
     * Receives passLevel with the timer's seconds after the win animation; null until initCfg, and
     * checked before use.
     */
    private GameInterface.IGameInterfaceDelegate delegate;

    /**
     * Pools of detached views waiting for reuse. Each list is created lazily by its get method,
     * and clearBoard only returns views those methods handed out, so a list exists before anything
     * is released into it.
     */
    private List<ShNumView> arrNumsPool;
    private List<ShLineView> arrLinesPool;
    private List<ShPointView> arrPointsPool;

    /**
     * onPageViewClick drops a click whenever check returns true for the clicked view.
     */
    public AntiShake mAntiShake = new AntiShake();
    /**
     * One listener serves the back, voice, start, reset and tips buttons, routing all of them
     * through onPageViewClick.
     */
    private View.OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            onPageViewClick(view);
        }
    };

    /**
     * Mode string; "mrtz" hides the tips button and keeps a won level from being saved.
     */
    private String mtype;
    /**
     * Level family: sent to the server as mtype, part of the saved-progress key, handed to newly
     * created point and line views, and "fengwo" also enlarges the container.
     */
    private String hardType;

    public ShGameView(Context context) {
        this(context, null);
    }

    public ShGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be a BaseActivity, because its handler is taken below, and an Activity,
     * because the back button finishes it.
     */
    public ShGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Lets child views draw outside this view's bounds.
        setClipChildren(false);

        View inflate = View.inflate(context, R.layout.view_game_sh, null);
        // The inflated layout becomes a child filling this view, which is why the findViewById
        // calls below find its views.
        addView(inflate,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

        View back_btn = findViewById(R.id.iv_back);
        back_btn.setOnClickListener(mClickListener);

        iv_voice = findViewById(R.id.iv_voice);
        iv_voice.setOnClickListener(mClickListener);

        tv_rule_tips = findViewById(R.id.tv_rule_tips);
        tv_time = findViewById(R.id.tv_time);

        btn_start_box = findViewById(R.id.btn_start_box);


        btn_start = findViewById(R.id.btn_start);
        btn_start.setOnClickListener(mClickListener);

        btn_reset = findViewById(R.id.btn_reset);
        btn_reset.setOnClickListener(mClickListener);

        btn_tips = findViewById(R.id.btn_tips);
        btn_tips.setOnClickListener(mClickListener);

        fl_container = findViewById(R.id.fl_container);

        fl_board = findViewById(R.id.fl_board);
        fl_lines = findViewById(R.id.fl_lines);
        fl_numbers = findViewById(R.id.fl_numbers);
        fl_points = findViewById(R.id.fl_points);

        mHandler = ((BaseActivity) context).mHandler;

        // TimerManager is a shared singleton; the listener set here shows each tick's seconds
        // through DateTimeUtil.second2TimeSecond, and release unregisters it again.
        TimerManager.getInstance().setListener(new TimerManager.IOnTimerDelegate() {
            @Override
            public void onChanged(int sec) {
                if (null != tv_time) {
                    tv_time.setText(DateTimeUtil.second2TimeSecond(sec));
                }
            }
        });

        //播放语音
        startPlayRuleVoice();
    }

    /**
     * Must be called when the hosting screen closes; stops the round timer and any rule voice
     * still playing.
     */
    public void release(){
        TimerManager.getInstance().stop();
        // The shared timer lets go of this board, so the closed screen can be freed.
        TimerManager.getInstance().setListener(null);
        AudioManager.getInstance(getContext()).stopVoice();
    }

    /**
     * Needs non-null mtype and hardType, since both are compared with equals. It ends by calling
     * standBy, which starts loading a level.
     */
    public void initCfg(String mtype, String hardType, GameInterface.IGameInterfaceDelegate delegate) {
        this.mtype = mtype;
        this.hardType = hardType;
        this.delegate = delegate;

        if (mtype.equals("mrtz")) {
            btn_tips.setVisibility(View.GONE);
        }

        // "fengwo" boards get a 344 x 294 dp container instead of the layout's own size, plus a
        // different tip colour.
        if (hardType.equals("fengwo")) {
            //修改字体颜色
            tv_rule_tips.setTextColor(Color.parseColor("#febc86"));


            ViewGroup.LayoutParams lp = fl_container.getLayoutParams();
            lp.width = ScreenUtils.dp2px(getContext(),344);
            lp.height = ScreenUtils.dp2px(getContext(),294);
            fl_container.setLayoutParams(lp);
        }

        standBy();
    }


    /**
     * 待机状态
     */
    public void standBy() {
        //显示开始按钮
        btn_start_box.setVisibility(View.VISIBLE);

        //重置进行时间
        tv_time.setText("00:00");

        // Clearing levelData first makes the start button ignore clicks until the requested level
        // arrives and setLevelData fills it again.
        levelData = null;

        clearBoard();

        // The next level is the last saved one plus one, defaulting to level 1 when nothing is
        // saved; saved 37 gives 38, and saved 800 gives 801, which the check below wraps back to
        // 1.
        int lastCount = AccountManager.getInstance(getContext()).getInt("mShUserLevel_" + hardType, 0) + 1;
        mIntLevel = lastCount > 800 ? 1 : lastCount;

        // Asynchronous: the reply reaches setLevelData through fl_board.post, so the board is
        // built only after the lock below has run.
        queryLevelCfg();

        setGridCanClick(false);
    }

    /**
     * 开始游戏
     */
    public void startRound() {
        // A new round always starts its displayed time from zero.
        tv_time.setText("00:00");
        // Starts the shared timer; its ticks reach tv_time through the listener set in the
        // constructor.
        TimerManager.getInstance().start();
        setGridCanClick(true);
    }

    /**
     * Locks or unlocks play: the line layer's enabled flag and the reset and tips buttons. The
     * back and voice buttons stay usable either way.
     */
    private void setGridCanClick(boolean canClick) {
        fl_lines.setEnabled(canClick);
        btn_reset.setClickable(canClick);
        btn_tips.setClickable(canClick);
    }

    /**
     * Plays the rule voice with a repeating four-frame speaker animation at 200 ms a frame; the
     * voice button stays unclickable until playback completes, so taps cannot restart the voice
     * mid-play.
     */
    public void startPlayRuleVoice() {
        iv_voice.setClickable(false);

        final AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.public_voice_0), 200);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.public_voice_1), 200);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.public_voice_2), 200);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.public_voice_3), 200);
        animationDrawable.start();

        iv_voice.setImageResource(R.mipmap.public_voice_0);
        iv_voice.setImageDrawable(animationDrawable);

        //播放语音
        AudioManager.getInstance(getContext()).playVoice(R.raw.sh_rule, new AudioManager.AudioManagerListener() {
            @Override
            public void onCompletion(int rawId) {
                // On completion the button is re-enabled and the static first frame replaces the
                // animation.
                iv_voice.setClickable(true);
                animationDrawable.stop();
                iv_voice.setImageResource(R.mipmap.public_voice_0);
            }
        });
    }

//------------------------------------------------------------------------------------游戏

    //关卡数
    private int mIntLevel = 0;
    /**
     * Shared Gson instance that parses each level reply into LevelDataBean.
     */
    public Gson mGson = new Gson();
    /**
     * Current level; null from standBy until a reply is applied, and onPageViewClick uses that
     * null to ignore the start button.
     */
    private LevelDataBean levelData;

    /**
     * Requests level mIntLevel of family hardType. Only a reply with status 0 builds a board. An
     * empty body is ignored, any other status goes to RequestFailStausUtil, and a network failure
     * only shows a toast, leaving the board empty and the start button inert until standBy runs
     * again.
     */
    private void queryLevelCfg() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "queryLevelConfig");
        params.put("mtype", hardType);
        params.put("level", "" + mIntLevel);
        HttpUtil.getInstance().postFormRequest(getContext(),
                "https://app.example//miniapp/sh/sh.ashx",
                params, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(final String result) throws Exception {
                        if (TextUtils.isEmpty(result)) return;

                        JSONObject obj = new JSONObject(result);
                        int status = JsonUtil.getIntInJson(obj, "status", -1);
                        if (status == 0) {
                            JSONObject levelObj = JsonUtil.getJsonInJson(obj, "levelData");
                            // The JSON keys of levelData must match the bean field names (mtype,
                            // points, lines_h, lines_v, grids) for Gson to fill them.
                            final LevelDataBean levelData = mGson.fromJson(levelObj.toString(), new TypeToken<LevelDataBean>() {
                            }.getType());
                            // Posted so that a reply landing before the first layout waits for it:
                            // the board is laid out from fl_board's width.
                            fl_board.post(new Runnable() {
                                @Override
                                public void run() {
                                    setLevelData(levelData);
                                }
                            });
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(getContext(), result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        ToastUtils.showShortToast("请检查当前网络!");
                    }
                });
    }


    /**
     * Entry point for a parsed level: clears the board and builds it in the layout named by the
     * level's own mtype, not by hardType. Any other mtype leaves the board empty. Reads fl_board's
     * current width, so it must run after layout.
     */
    public void setLevelData(LevelDataBean levelData) {
        this.levelData = levelData;

        clearBoard();

        if (levelData.getMtype().equals("jingdian")) {
            setLevelData_jingdian();
        }

        if (levelData.getMtype().equals("fengwo")) {
            setLevelData_fengwo();
        }

    }

    /**
     * Square grid. Points are spread evenly over fl_board's width, using the number of point rows
     * for both axes; lines are square views spanning two point centres; numbers sit in the cells.
     * Needs at least two point rows, as one row makes the gap divisor zero.
     */
    private void setLevelData_jingdian() {

        int wh = fl_board.getWidth();

        List<List<PointBean>> points = levelData.getPoints();

        int pointSize = ScreenUtils.getFitScreenSizeDp2Px(getContext(), 9);
        // Even spacing: gap = (width − rows × pointSize) / (rows − 1). With width 300 px, 6 rows
        // and a 9 px pointSize, gap = 246 / 5 = 49, so points sit at 0, 58, 116 … px.
        int gap = (wh - points.size() * pointSize) / (points.size() - 1);
        for (int h = 0; h < points.size(); h++) {
            for (int w = 0; w < points.get(h).size(); w++) {
                int pid = points.get(h).get(w).getPid();
                int x = w * (pointSize + gap);
                int y = h * (pointSize + gap);
                ShPointView point = getPointFromPool();
                point.setPid(pid);
                LayoutParams lp = new LayoutParams(pointSize, pointSize);
                lp.leftMargin = x;
                lp.topMargin = y;
                fl_points.addView(point, lp);
                // Records the same box on the point view; the line loops below place lines from
                // getFrameCenter.
                point.setRect(x, y, pointSize, pointSize);
            }
        }

        // Cell size between point edges, taken from the first horizontal line placed: centre
        // distance minus one point. With a 58 px pitch and 9 px points it is 49. It stays 0 if no
        // horizontal line is placed, which gives zero-size number views.
        int w=0;

        //横向线条
        List<List<LineBean>> lines_h = levelData.getLines_h();
        for (int h = 0; h < lines_h.size(); h++) {
            for (int w1 = 0; w1 < lines_h.get(h).size(); w1++) {
                int lid = lines_h.get(h).get(w1).getLid();
                int p1 = lines_h.get(h).get(w1).getP1();
                int p2 = lines_h.get(h).get(w1).getP2();
                int c = lines_h.get(h).get(w1).getC();

                // Lines whose point ids are not on the board are skipped, so line data must use
                // pids from points.
                ShPointView point1 = findShPointViewById(p1);
                ShPointView point2 = findShPointViewById(p2);
                if (point1 == null || point2 == null) {
                    continue;
                }

                Point pos1 = point1.getFrameCenter();
                Point pos2 = point2.getFrameCenter();

                // The square view is as wide as the centre distance and starts at the left point's
                // centre, raised by half its size so its middle runs through the row; centres at
                // (4,4) and (62,4) give a 58 px box at (4, −25).
                int wh1 = (pos2.x - pos1.x);
                int x = pos1.x;
                int y = pos1.y - wh1 / 2;

                ShLineView line = getLineVFromPool();
                line.setDirection(ShLineView.LineDirection.horizontal);
                line.setLid(lid);
                line.setPointV1(point1);
                line.setPointV2(point2);
                line.setCkAnswer(c==1);

                LayoutParams lp = new LayoutParams(wh1, wh1);
                lp.leftMargin = x;
                lp.topMargin = y;
                fl_lines.addView(line, lp);

                if (w == 0) {
                    w = pos2.x - pos1.x - pointSize;
                }
            }
        }

        //纵向线条
        List<List<LineBean>> lines_v = levelData.getLines_v();
        for (int h = 0; h < lines_v.size(); h++) {
            for (int w1 = 0; w1 < lines_v.get(h).size(); w1++) {
                int lid = lines_v.get(h).get(w1).getLid();
                int p1 = lines_v.get(h).get(w1).getP1();
                int p2 = lines_v.get(h).get(w1).getP2();
                int c = lines_v.get(h).get(w1).getC();

                //跟据ID 找出点1  点2
                ShPointView point1 = findShPointViewById(p1);
                ShPointView point2 = findShPointViewById(p2);

                if (point1 == null || point2 == null) {
                    continue;
                }

                Point pos1 = point1.getFrameCenter();
                Point pos2 = point2.getFrameCenter();

                // Mirrors the horizontal case: the box is as tall as the centre distance and is
                // moved left by half so its middle runs down the column.
                int wh1 = (pos2.y - pos1.y);
                int x = pos1.x - wh1 / 2;
                int y = pos1.y;

                ShLineView line = getLineVFromPool();
                line.setDirection(ShLineView.LineDirection.vertical);
                line.setLid(lid);
                line.setPointV1(point1);
                line.setPointV2(point2);
                line.setCkAnswer(c==1);

                LayoutParams lp = new LayoutParams(wh1, wh1);
                lp.leftMargin = x;
                lp.topMargin = y;
                fl_lines.addView(line, lp);
            }
        }

        List<List<GridBean>> grids = levelData.getGrids();
        for (int h = 0; h < grids.size(); h++) {
            for (int w1 = 0; w1 < grids.get(h).size(); w1++) {
                int n = grids.get(h).get(w1).getN();
                int s = grids.get(h).get(w1).getS();
                List<Integer> lines = grids.get(h).get(w1).getLines();

                // Cells with s == 0 get no number view, so checkAnsResult never checks them.
                if (s == 0) {
                    continue;
                }

                // Pitch is one point plus one cell, and a number starts one point size in from its
                // top-left point. With pitch 58 and 9 px points, row 1 column 2 lands at (125,
                // 67).
                int wh1 =  pointSize+ (w);
                int x = w1 * wh1 + (pointSize);
                int y = h * wh1 + (pointSize);

                ShNumView numV = getNumVFromPool();
                numV.setNumber(n);

                // Size and margins pass through ScreenUtils.getPxFromFitScreenSizePx, while point
                // and line positions are used as computed.
                LayoutParams lp = new LayoutParams(ScreenUtils.getPxFromFitScreenSizePx(getContext(), w), ScreenUtils.getPxFromFitScreenSizePx(getContext(), w));
                lp.leftMargin = ScreenUtils.getPxFromFitScreenSizePx(getContext(), x);
                lp.topMargin = ScreenUtils.getPxFromFitScreenSizePx(getContext(), y);
                fl_numbers.addView(numV, lp);

                // Each number keeps the line views of its own edges, found by id in fl_lines; this
                // is why all lines are added before any number. Unknown ids are dropped from the
                // list.
                List<ShLineView> tmpLineV = new ArrayList<>();
                for (Integer lid : lines) {
                    ShLineView lineV = findShLineViewById(lid);
                    if (null != lineV) {
                        tmpLineV.add(lineV);
                    }
                }
                numV.setArrLineV(tmpLineV);
            }
        }


        // The board is resized to a square of cells plus points: with 5 cell rows of 49 px and 6
        // point rows of 9 px it is 245 + 54 = 299, converted through getPxFromFitScreenSizePx.
        ViewGroup.LayoutParams lp = fl_board.getLayoutParams();
        lp.width = ScreenUtils.getPxFromFitScreenSizePx(getContext(), w * grids.size() + pointSize * points.size());
        lp.height = lp.width;
        fl_board.setLayoutParams(lp);
    }

    /**
     * Zigzag hexagonal grid. Points alternate up and down by dy within each row. Lines from
     * lines_h are tilted ±30° between neighbours, and lines from lines_v hang below a point.
     * Numbers sit in cells whose odd rows shift right by half a cell.
     */
    private void setLevelData_fengwo() {
        int wh = fl_board.getWidth();

        int pointSize = ScreenUtils.getFitScreenSizeDp2Px(getContext(), 9);

        // Column step w splits the width left after one point into 13 parts. Cell width ww is two
        // steps, and hh = ww/√3, the side of a regular hexagon that wide across its flats. With
        // width 300 and 9 px points: w = 22, ww = 44, hh = 25, dy = 12.
        int w = (wh - pointSize) / 13;
        int ww = w * 2;
        int hh = (int) (ww / Math.sqrt(3));
        int dy = hh / 2;

        List<List<PointBean>> points = levelData.getPoints();
        for (int h = 0; h < points.size(); h++) {
            for (int w1 = 0; w1 < points.get(h).size(); w1++) {
                int pid = points.get(h).get(w1).getPid();
                int x = w1 * w;
                int y = h * (hh + dy);

                // Zigzag: on even rows even columns drop by dy, on odd rows odd columns do. Row 0
                // puts column 0 at (0, 12) and column 1 at (22, 0); row 1, with row pitch hh + dy
                // = 37, puts column 0 at (0, 37) and column 1 at (22, 49).
                if (h % 2 == 0) {
                    if (w1 % 2 == 0) {
                        y = y + dy;
                    }
                } else {
                    if (w1 % 2 == 1) {
                        y = y + dy;
                    }
                }

                // The last point row is shifted right one step and its pattern flipped: even
                // columns rise by dy and odd ones fall by dy from the value set above.
                if (h == points.size() - 1) {
                    x = x + w;
                    if (w1 % 2 == 0) {
                        y = y - dy;
                    } else {
                        y = y + dy;
                    }
                }

                ShPointView point = getPointFromPool();
                point.setPid(pid);

                LayoutParams lp = new LayoutParams(pointSize, pointSize);
                lp.leftMargin = x;
                lp.topMargin = y;
                fl_points.addView(point, lp);
                point.setRect(x, y, pointSize, pointSize);
            }
        }

        int lineWidth = ScreenUtils.getFitScreenSizeDp2Px(getContext(), 1);

        //横向线条
        List<List<LineBean>> lines_h = levelData.getLines_h();
        for (int h = 0; h < lines_h.size(); h++) {
            for (int w1 = 0; w1 < lines_h.get(h).size(); w1++) {
                int lid = lines_h.get(h).get(w1).getLid();
                int p1 = lines_h.get(h).get(w1).getP1();
                int p2 = lines_h.get(h).get(w1).getP2();
                int c = lines_h.get(h).get(w1).getC();

                //跟据ID 找出点1  点2
                ShPointView point1 = findShPointViewById(p1);
                ShPointView point2 = findShPointViewById(p2);
                if (point1 == null || point2 == null) {
                    continue;
                }
                Point pos1 = point1.getFrameCenter();
                Point pos2 = point2.getFrameCenter();

                int x = pos1.x;
                // The box top is the midpoint of the two centres lifted by dy; centres at y 16 and
                // 4 give 16 − 6 − 12 = −2.
                int y = pos1.y - (pos1.y - pos2.y) / 2 - dy;

                ShLineView line = getLineVFromPool();
                line.setDirection(ShLineView.LineDirection.horizontal);
                line.setLid(lid);
                line.setPointV1(point1);
                line.setPointV2(point2);
                line.setCkAnswer(c==1);

                // When the first point is lower on screen the line tilts −30°, otherwise +30°;
                // each case is nudged one line width up or down.
                if (pos1.y > pos2.y) {
                    line.setRotation(-30);
                    y = y - lineWidth;
                } else {
                    line.setRotation(30);
                    y = y + lineWidth;
                }

                LayoutParams lp = new LayoutParams(hh, hh);
                lp.leftMargin = x;
                lp.topMargin = y;
                fl_lines.addView(line, lp);
            }
        }

        //纵向线条
        List<List<LineBean>> lines_v = levelData.getLines_v();
        for (int h = 0; h < lines_v.size(); h++) {
            for (int w1 = 0; w1 < lines_v.get(h).size(); w1++) {
                int lid = lines_v.get(h).get(w1).getLid();
                int p1 = lines_v.get(h).get(w1).getP1();
                int p2 = lines_v.get(h).get(w1).getP2();
                int c = lines_v.get(h).get(w1).getC();

                //跟据ID 找出点1  点2
                ShPointView point1 = findShPointViewById(p1);
                ShPointView point2 = findShPointViewById(p2);
                if (point1 == null || point2 == null) {
                    continue;
                }
                Point pos1 = point1.getFrameCenter();

                // Only the first point's centre is used: the hh-sized box starts there and is
                // moved left by dy, about half of hh, so it hangs down from that point.
                int x = pos1.x - dy;
                int y = pos1.y;

                ShLineView line = getLineVFromPool();
                line.setDirection(ShLineView.LineDirection.vertical);
                line.setLid(lid);
                line.setPointV1(point1);
                line.setPointV2(point2);
                line.setCkAnswer(c==1);

                LayoutParams lp = new LayoutParams(hh, hh);
                lp.leftMargin = x;
                lp.topMargin = y;
                fl_lines.addView(line, lp);


            }
        }

        List<List<GridBean>> grids = levelData.getGrids();
        // Numbers are inset by half a point so they line up with point centres.
        int offsetWh = pointSize / 2;
        for (int h = 0; h < grids.size(); h++) {
            for (int w1 = 0; w1 < grids.get(h).size(); w1++) {
                int n = grids.get(h).get(w1).getN();
                int s = grids.get(h).get(w1).getS();
                List<Integer> lines = grids.get(h).get(w1).getLines();

                if (s == 0) {
                    continue;
                }

                // Cell origin is column × ww and row × (hh + dy) + dy, both plus offsetWh, and odd
                // rows add w. With the figures above, row 1 column 0 lands at (26, 53).
                int x = w1 * ww + offsetWh;
                int y = h * (hh + dy) + dy + offsetWh;

                if (h % 2 == 1) {
                    x = x + w;
                }

                ShNumView numV = getNumVFromPool();
                numV.setNumber(n);

                LayoutParams lp = new LayoutParams(ScreenUtils.getPxFromFitScreenSizePx(getContext(), ww), ScreenUtils.getPxFromFitScreenSizePx(getContext(), hh));
                lp.leftMargin = ScreenUtils.getPxFromFitScreenSizePx(getContext(), x);
                lp.topMargin = ScreenUtils.getPxFromFitScreenSizePx(getContext(), y);
                fl_numbers.addView(numV, lp);

                List<ShLineView> tmpLineV = new ArrayList<>();
                for (Integer lid : lines) {
                    ShLineView lineV = findShLineViewById(lid);
                    if (null != lineV) {
                        tmpLineV.add(lineV);
                    }
                }
                numV.setArrLineV(tmpLineV);
            }
        }

        // Board size comes from the cell row count: width (rows + 0.5) × ww + pointSize, height
        // rows × hh + (rows + 1) × dy + pointSize; 5 rows give 251 × 206 before
        // getPxFromFitScreenSizePx.
        ViewGroup.LayoutParams lp = fl_board.getLayoutParams();
        lp.width = ScreenUtils.getPxFromFitScreenSizePx(getContext(), (int) ((grids.size() + 0.5) * ww + (pointSize)));
        lp.height = ScreenUtils.getPxFromFitScreenSizePx(getContext(), hh * grids.size() + dy * (grids.size() + 1) + (pointSize));
        fl_board.setLayoutParams(lp);
    }

    /**
     * Linear scan of fl_points for the first point with this pid; null when none matches. It is
     * called twice per line, so building cost grows with points × lines.
     */
    private ShPointView findShPointViewById(int id) {
        ShPointView ret = null;
        List<View> v = ViewUtil.getAllChildren(fl_points, ShPointView.class);
        for (View view : v) {
            ShPointView p = (ShPointView) view;
            if (p.getPid() == id) {
                ret = p;
                break;
            }
        }
        return ret;
    }

    /**
     * The same scan over fl_lines by lid; null when none matches.
     */
    private ShLineView findShLineViewById(int id) {
        ShLineView ret = null;
        List<View> v = ViewUtil.getAllChildren(fl_lines, ShLineView.class);
        for (View view : v) {
            ShLineView p = (ShLineView) view;
            if (p.getLid() == id) {
                ret = p;
                break;
            }
        }
        return ret;
    }

    /**
     * Detaches every point, line and number view and returns it to its pool; it runs before each
     * new level so views are reused instead of recreated.
     */
    public void clearBoard() {
        List<View> v1 = ViewUtil.getAllChildren(fl_points, ShPointView.class);
        for (View p : v1) {
            ShPointView p1 = (ShPointView) p;
            releasePointVToPool(p1);
        }

        List<View> v2 = ViewUtil.getAllChildren(fl_lines, ShLineView.class);
        for (View l : v2) {
            ShLineView l1 = (ShLineView) l;
            releaseLineVToPool(l1);
        }

        List<View> v3 = ViewUtil.getAllChildren(fl_numbers, ShNumView.class);
        for (View n : v3) {
            ShNumView n1 = (ShNumView) n;
            releaseNumVToPool(n1);
        }

    }

    /**
     * Puts every line back to UnSelect, clearing the player's lines and any tips; points and
     * numbers stay in place.
     */
    public void resetBoard() {
        List<View> v2 = ViewUtil.getAllChildren(fl_lines, ShLineView.class);
        for (View l : v2) {
            ShLineView l1 = (ShLineView) l;
            l1.setStatus(ShLineView.LineStatus.UnSelect);
        }
    }

    /**
     * Only called on attached children, so getParent is non-null.
     */
    private void releasePointVToPool(ShPointView view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);
        arrPointsPool.add(view);
    }

    private void releaseLineVToPool(ShLineView view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);
        arrLinesPool.add(view);

        // Lines are reset when pooled so a reused line starts unselected.
        view.setStatus(ShLineView.LineStatus.UnSelect);
    }

    private void releaseNumVToPool(ShNumView view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);
        arrNumsPool.add(view);
    }

    /**
     * Reuses the first pooled point or creates one for the current hardType; pooled points keep
     * the hardType they were created with.
     */
    private ShPointView getPointFromPool() {
        ShPointView ret = null;
        if (arrPointsPool == null) {
            arrPointsPool = new ArrayList<>();
        }
        if (arrPointsPool.size() > 0) {
            ret = arrPointsPool.get(0);
            arrPointsPool.remove(ret);
        } else {
            ret = new ShPointView(getContext());
            ret.setHardType(hardType);
        }
        return ret;
    }

    /**
     * Only newly created lines get the status callback that runs checkAnsResult; pooled lines
     * still carry theirs, so every line on the board reports its changes.
     */
    private ShLineView getLineVFromPool() {
        ShLineView ret = null;
        if (arrLinesPool == null) {
            arrLinesPool = new ArrayList<>();
        }
        if (arrLinesPool.size() > 0) {
            ret = arrLinesPool.get(0);
            arrLinesPool.remove(ret);
        } else {
            ret = new ShLineView(getContext(), hardType);
            ret.setmOnStatusChanged(new ShLineView.IOnStatusChanged() {
                @Override
                public void onChanged(ShLineView.LineStatus status) {
                    checkAnsResult();
                }
            });
        }
        return ret;
    }

    private ShNumView getNumVFromPool() {
        ShNumView ret = null;
        if (arrNumsPool == null) {
            arrNumsPool = new ArrayList<>();
        }
        if (arrNumsPool.size() > 0) {
            ret = arrNumsPool.get(0);

            // The win animation leaves numbers at 0.3 scale and 360° rotation, so both are reset
            // before reuse.
            ret.setScaleX(1.0f);
            ret.setScaleY(1.0f);
            ret.setRotation(0);

            arrNumsPool.remove(ret);
        } else {
            ret = new ShNumView(getContext());

            // Styling is set once at creation; pooled numbers keep it.
            ret.setTextColor(Color.parseColor("#b8852f"));
            ret.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            ret.setGravity(Gravity.CENTER);
        }
        return ret;
    }


    /**
     * Runs on every line status change and checks the cheapest test first: number counts, then
     * that something is selected, then that the selection is one closed loop. Any failure returns
     * silently; success locks the board.
     */
    private void checkAnsResult() {
        //每个格子周围选中的线条数等于格子上的数字
        List<View> arrNumV = ViewUtil.getAllChildren(fl_numbers, ShNumView.class);
        for (View view : arrNumV) {
            ShNumView numv = (ShNumView) view;
            List<ShLineView> arr = numv.getArrLineV();
            int count = 0;
            for (ShLineView line : arr) {
                // Only Selected counts; a Tips line around a number does not.
                if (line.getStatus() == ShLineView.LineStatus.Selected) {
                    count++;
                }
            }

            if (count != numv.getNumber()) {
                return;
            }
        }

        //检查最终结果是否封闭 且只有一个连通区域
        List<ShLineView> arrSelectLines = new ArrayList<>();
        List<View> arrLinesV = ViewUtil.getAllChildren(fl_lines, ShLineView.class);
        for (View view : arrLinesV) {
            ShLineView lineV = (ShLineView) view;
            if (lineV.getStatus() == ShLineView.LineStatus.Selected) {
                arrSelectLines.add(lineV);
            }
        }
        // An empty selection is never a win, and searchNextLinkLine needs at least one line to
        // seed from.
        if (arrSelectLines.size() == 0) {
            return;
        }

        //首先 遍历  连通的 线条
        List<ShPointView> userLinks = new ArrayList<>();
        // The walk removes each line it uses from arrSelectLines.
        boolean isClosed = searchNextLinkLine(arrSelectLines, userLinks);
        //是闭环
        if (!isClosed) {
            return;
        }else{
            //还有未链接过的 线条 所以不是唯一区域答案
            if(arrSelectLines.size()>0){
                return;
            }
        }

        //true 成功
        setGridCanClick(false);
        TimerManager.getInstance().stop();


        // In "mrtz" mode progress is not saved; otherwise the level just won is stored, so the
        // next standBy requests the one after it.
        if (!mtype.equals("mrtz")) {
            AccountManager.getInstance(getContext()).putInt("mShUserLevel_" + hardType, mIntLevel);
        }

        // Every number shrinks to 0.3 and spins once over 500 ms, all at the same time.
        List<Animator> animators = new ArrayList<>();
        List<View> arrNums = ViewUtil.getAllChildren(fl_numbers, ShNumView.class);
        for (View view : arrNums) {
            ShNumView numV = (ShNumView) view;
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(numV, "scaleX", 1, 0.3f);
            animScaleX.setDuration(500);
            animScaleX.setInterpolator(new LinearInterpolator());
            animators.add(animScaleX);

            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(numV, "scaleY", 1, 0.3f);
            animScaleY.setDuration(500);
            animScaleY.setInterpolator(new LinearInterpolator());
            animators.add(animScaleY);

            ObjectAnimator animRotation = ObjectAnimator.ofFloat(numV, "rotation", 0, 360);
            animRotation.setDuration(500);
            animRotation.setInterpolator(new LinearInterpolator());
            animators.add(animRotation);
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The delegate hears of the win only after the animation has ended.
                if (delegate != null) {
                    delegate.passLevel(TimerManager.getInstance().getSec());
                }
            }
        });
    }

    /**
     * Walks the selected lines from the last collected point, removing each used line from linesV,
     * and never backtracks. The first call seeds links with both ends of the first line, so linesV
     * must not be empty. Returns true once the path is back at its start and false at a dead end.
     * For a square A-B-C-D, links becomes A,B,C,D,A and all four lines are used. Recursion depth
     * equals the number of selected lines.
     */
    private boolean searchNextLinkLine(List<ShLineView> linesV, List<ShPointView> links) {
        if (links.size() == 0) {
            ShLineView l = linesV.get(0);
            links.add(l.getPointV1());
            links.add(l.getPointV2());
            linesV.remove(l);
            return searchNextLinkLine(linesV, links);
        }

        ShLineView next = null;
        // Only the newest end is extended, and the first selected line touching it is taken; where
        // three or more selected lines meet, the walk may reach a dead end and return false.
        ShPointView p2 = links.get(links.size() - 1);
        for (ShLineView l : linesV) {
            if (l.getPointV1() == p2 || l.getPointV2() == p2) {
                next = l;
                break;
            }
        }

        if (next == null) {
            return false;
        }
        if (next.getPointV1() == p2) {
            links.add(next.getPointV2());
        } else if (next.getPointV2() == p2) {
            links.add(next.getPointV1());
        }
        linesV.remove(next);

        // Point views are compared by identity; the walk is closed when it returns to its very
        // first point.
        if (links.get(0) == links.get(links.size() - 1)) {
            return true;
        }

        return searchNextLinkLine(linesV, links);
    }


    /**
     * Marks every answer line that is still UnSelect as Tips; selected lines, and selected lines
     * that are not part of the answer, are left as they are.
     */
    private void clickTips() {
        List<View> arrLinesV = ViewUtil.getAllChildren(fl_lines, ShLineView.class);
        for (View view : arrLinesV) {
            ShLineView lineV = (ShLineView) view;
            if (lineV.isCkAnswer()
                    && lineV.getStatus() == ShLineView.LineStatus.UnSelect) {
                lineV.setStatus(ShLineView.LineStatus.Tips);
            }
        }
    }

    private void onPageViewClick(View v) {
        // Anti-shake runs before any button action, so a rejected click does nothing.
        if (mAntiShake.check(v)) {
            return;
        }

        int nViewId = v.getId();
        if (nViewId == R.id.iv_back) {
            ((Activity) getContext()).finish();
            return;
        }
        if (nViewId == R.id.iv_voice) {
            startPlayRuleVoice();
            return;
        }

        if (nViewId == R.id.btn_start) {
            // Start is ignored until a level has loaded.
            if (levelData == null) {
                return;
            }
            btn_start_box.setVisibility(View.GONE);
            startRound();
            return;
        }
        if (nViewId == R.id.btn_reset) {
            resetBoard();
            return;
        }
        if (nViewId == R.id.btn_tips) {
            clickTips();
            return;
        }
    }


    /**
     * Gson target for the levelData object; mtype picks the layout in setLevelData, and points,
     * lines_h, lines_v and grids are lists of rows.
     */
    public class LevelDataBean {
        private String mtype;
        private List<List<PointBean>> points;
        private List<List<LineBean>> lines_h;
        private List<List<LineBean>> lines_v;
        private List<List<GridBean>> grids;

        public String getMtype() {
            return mtype;
        }

        public void setMtype(String mtype) {
            this.mtype = mtype;
        }

        public List<List<PointBean>> getPoints() {
            return points;
        }

        public void setPoints(List<List<PointBean>> points) {
            this.points = points;
        }

        public List<List<LineBean>> getLines_h() {
            return lines_h;
        }

        public void setLines_h(List<List<LineBean>> lines_h) {
            this.lines_h = lines_h;
        }

        public List<List<LineBean>> getLines_v() {
            return lines_v;
        }

        public void setLines_v(List<List<LineBean>> lines_v) {
            this.lines_v = lines_v;
        }

        public List<List<GridBean>> getGrids() {
            return grids;
        }

        public void setGrids(List<List<GridBean>> grids) {
            this.grids = grids;
        }
    }

    /**
     * One cell: n is the number shown, s == 0 hides the cell, and lines holds the lid of each edge
     * counted for it.
     */
    public class GridBean {
        private int gid;
        private int n;
        private int c;
        private int s;
        private List<Integer> lines;

        public int getGid() {
            return gid;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public int getN() {
            return n;
        }

        public void setN(int n) {
            this.n = n;
        }

        public int getC() {
            return c;
        }

        public void setC(int c) {
            this.c = c;
        }

        public int getS() {
            return s;
        }

        public void setS(int s) {
            this.s = s;
        }

        public List<Integer> getLines() {
            return lines;
        }

        public void setLines(List<Integer> lines) {
            this.lines = lines;
        }
    }

    /**
     * One segment: lid identifies it, p1 and p2 are the pids of its end points, and c == 1 marks
     * it as part of the answer that tips reveal.
     */
    public class LineBean {
        private int lid;
        private int p1;
        private int p2;
        private int c;

        public int getLid() {
            return lid;
        }

        public void setLid(int lid) {
            this.lid = lid;
        }

        public int getP1() {
            return p1;
        }

        public void setP1(int p1) {
            this.p1 = p1;
        }

        public int getP2() {
            return p2;
        }

        public void setP2(int p2) {
            this.p2 = p2;
        }

        public int getC() {
            return c;
        }

        public void setC(int c) {
            this.c = c;
        }
    }

    /**
     * A point, matched to line ends by pid.
     */
    public class PointBean {
        private int pid;

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }
    }

}
