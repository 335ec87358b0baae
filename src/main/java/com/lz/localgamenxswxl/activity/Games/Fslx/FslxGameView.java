/*
 * Runs one round of a matching game: a top row and a bottom row of cells each show the same set of
 * image beans, and the player links a top cell to the bottom cell holding the same bean. initCfg
 * builds the cells for the difficulty and ends in standBy, and the start button calls startRound,
 * which starts the shared timer and deals again. Taps go through clickTopGrid or clickBottomGrid
 * to checkLinkResult, which draws the link on the lines overlay and, once every pair is linked,
 * reports the timer seconds to the delegate. The two current-selection fields are shared by those
 * handlers and by the delayed tasks posted on mHandler.
 */
package com.lz.localgamenxswxl.activity.Games.Fslx;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.BaseActivity;
import com.lz.localgamenxswxl.activity.Games.Com.GameInterface;
import com.lz.localgamenxswxl.utils.AudioManager;
import com.lz.localgamenxswxl.utils.DateTimeUtil;
import com.lz.localgamenxswxl.utils.RandomUtils;
import com.lz.localgamenxswxl.utils.ScreenUtils;
import com.lz.localgamenxswxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamenxswxl.utils.TimerManager;
import com.lz.localgamenxswxl.view.FitSizeFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FslxGameView extends FitSizeFrameLayout {
    /**
     * onPageViewClick drops a tap on back, voice or start whenever this filter's check returns
     * true.
     */
    public AntiShake mAntiShake = new AntiShake();
    private String hardType;
    private String mtype;
    private TextView tv_time;
    private LinearLayout ll_girds_top;
    private LinearLayout ll_girds_bottom;
    private FslxLinesView linesView;
    private ImageView iv_voice;
    private FrameLayout btn_start_box;
    private FrameLayout btn_start;
    private GameInterface.IGameInterfaceDelegate delegate;
    /**
     * The top cell chosen and waiting for a bottom partner, or null; a correct link clears it at
     * once, a wrong one through the delayed task.
     */
    private FslxTopGridView curSelectedTopGridView;
    private FslxBottomGridView curSelectedBottomGridView;
    /**
     * Kept in dealing order; initTimu shuffles this list, which does not move any view on screen,
     * because each cell's column stays in its colIndex.
     */
    private List<FslxTopGridView> listTopGridView = new ArrayList<>();
    private List<FslxBottomGridView> listBottomGridView = new ArrayList<>();
    /**
     * Six background colors; one is picked per deal and applied to every cell.
     */
    private List<Integer> listColors = new ArrayList<>();
    /**
     * Ten image beans; a deal uses as many as there are columns after shuffling, so up to ten
     * columns can be served.
     */
    private List<FslxImgBean> listImgs = new ArrayList<>();
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };
    /**
     * Taken from the hosting BaseActivity; the win delay and the wrong-link pause are posted on
     * it.
     */
    public Handler mHandler;

    public FslxGameView(Context context) {
        this(context, null);
    }

    public FslxGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FslxGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        View view = View.inflate(context, R.layout.view_game_fslx, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);

        view.findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        iv_voice = view.findViewById(R.id.iv_voice);
        iv_voice.setOnClickListener(mClickListener);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        ll_girds_top = (LinearLayout) view.findViewById(R.id.ll_girds_top);
        ll_girds_bottom = (LinearLayout) view.findViewById(R.id.ll_girds_bottom);
        linesView = (FslxLinesView) view.findViewById(R.id.linesView);
        btn_start_box = (FrameLayout) view.findViewById(R.id.btn_start_box);
        btn_start = (FrameLayout) view.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(mClickListener);

        // The context has to be a BaseActivity, or this cast throws.
        mHandler = ((BaseActivity)context).mHandler;

        // Each tick writes the seconds, formatted by DateTimeUtil, into the time label; the
        // listener stays on the shared instance until release replaces it.
        TimerManager.getInstance().setListener(new TimerManager.IOnTimerDelegate() {
            @Override
            public void onChanged(int sec) {
                if(tv_time != null){
                    tv_time.setText(DateTimeUtil.second2TimeSecond(sec));
                }
            }
        });

        // Plays the rule audio as soon as the board exists; the voice button stays disabled until
        // the audio ends.
        startPlayRuleVoice();
        //准备数据
        listColors.add(Color.parseColor("#3250bb"));
        listColors.add(Color.parseColor("#6d60bf"));
        listColors.add(Color.parseColor("#71b96b"));
        listColors.add(Color.parseColor("#3f82ff"));
        listColors.add(Color.parseColor("#1ca3ca"));
        listColors.add(Color.parseColor("#e2a35f"));

        listImgs.add(new FslxImgBean(R.mipmap.fslx_z1,R.mipmap.fslx_f1));
        listImgs.add(new FslxImgBean(R.mipmap.fslx_z2,R.mipmap.fslx_f2));
        listImgs.add(new FslxImgBean(R.mipmap.fslx_z3,R.mipmap.fslx_f3));
        listImgs.add(new FslxImgBean(R.mipmap.fslx_z4,R.mipmap.fslx_f4));
        listImgs.add(new FslxImgBean(R.mipmap.fslx_z5,R.mipmap.fslx_f5));
        listImgs.add(new FslxImgBean(R.mipmap.fslx_z6,R.mipmap.fslx_f6));
        listImgs.add(new FslxImgBean(R.mipmap.fslx_z7,R.mipmap.fslx_f7));
        listImgs.add(new FslxImgBean(R.mipmap.fslx_z8,R.mipmap.fslx_f8));
        listImgs.add(new FslxImgBean(R.mipmap.fslx_z9,R.mipmap.fslx_f9));
        listImgs.add(new FslxImgBean(R.mipmap.fslx_z10,R.mipmap.fslx_f10));

    }

    public void release() {
        TimerManager.getInstance().stop();
        // The shared timer lets go of this board, so the closed screen can be freed.
        TimerManager.getInstance().setListener(null);
        AudioManager.getInstance(getContext()).stopVoice();
    }


    /**
     * Easy or any unrecognised hardType gives 4 columns, normal 6 and hard 8; hardType must not be
     * null, since equals is called on it. Each column gets one top and one bottom cell whose
     * colIndex equals its position in the row, which checkLinkResult relies on to place line ends.
     * A second call would add another set of cells after the first.
     */
    public void initCfg(String mtype, String hardType, GameInterface.IGameInterfaceDelegate delegate) {
        this.mtype = mtype;
        this.hardType = hardType;
        this.delegate = delegate;

        int gridCount = 4;
        if (hardType.equals("easy")) {
            gridCount = 4;
        } else if (hardType.equals("normal")) {
            gridCount = 6;
        } else if (hardType.equals("hard")) {
            gridCount = 8;
        }

        for(int i = 0;i < gridCount;i++){
            FslxTopGridView gridView = new FslxTopGridView(getContext());
            gridView.setGridStatus(GameInterface.GridStatus.Normal);
            gridView.setColIndex(i);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            ll_girds_top.addView(gridView,layoutParams);
            listTopGridView.add(gridView);
            // Setting a click listener makes a cell clickable, so standBy has to run after this
            // loop to lock every cell until start is pressed.
            gridView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickTopGrid((FslxTopGridView) v);
                }
            });

            FslxBottomGridView gridView2 = new FslxBottomGridView(getContext());
            gridView2.setGridStatus(GameInterface.GridStatus.Normal);
            gridView2.setColIndex(i);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            ll_girds_bottom.addView(gridView2,layoutParams2);
            listBottomGridView.add(gridView2);
            gridView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickBottomGrid((FslxBottomGridView) v);
                }
            });

        }
        standBy();
    }

    /**
     * Shows the start overlay over a fresh deal with no lines and locked cells; the timer is not
     * started here.
     */
    public void standBy() {
        btn_start_box.setVisibility(View.VISIBLE);
        tv_time.setText("00:00");
        initTimu();
        linesView.clearLines();
        setGridCanClick(false);
    }

    /**
     * Runs when start is tapped; it deals again, so the pairs differ from the layout shown during
     * standby, then unlocks the cells and forgets any earlier selection.
     */
    public void startRound() {
        tv_time.setText("00:00");
        TimerManager.getInstance().start();
        initTimu();
        setGridCanClick(true);
        curSelectedTopGridView = null;
        curSelectedBottomGridView = null;
    }


    /**
     * Top and bottom lists are shuffled independently, then index i of each list receives
     * listImgs.get(i), so every bean in use sits on one top and one bottom cell at unrelated
     * columns. Example with 4 columns: if the top list becomes [col2, col0, col3, col1] and the
     * bottom [col1, col3, col0, col2], the first bean goes to top column 2 and bottom column 1.
     * Every cell ends in Normal.
     */
    private void initTimu(){
        Collections.shuffle(listColors);
        Collections.shuffle(listImgs);
        Collections.shuffle(listTopGridView);
        Collections.shuffle(listBottomGridView);

        // One index from RandomUtils between 0 and size-1 picks the color that fills the
        // background of every cell in this deal.
        int bgColor = listColors.get(RandomUtils.getRandom(0,listColors.size()-1));

        // Needs both lists to be the same length, which initCfg ensures by adding cells in pairs,
        // and listImgs to hold at least that many beans.
        for(int i = 0;i < listTopGridView.size();i++){
            FslxTopGridView gridView = listTopGridView.get(i);
            FslxBottomGridView gridView2 = listBottomGridView.get(i);

            gridView.setBgColor(bgColor);
            gridView2.setBgColor(bgColor);

            gridView.setImgBean(listImgs.get(i));
            gridView2.setImgBean(listImgs.get(i));

            gridView.setGridStatus(GameInterface.GridStatus.Normal);
            gridView2.setGridStatus(GameInterface.GridStatus.Normal);
        }
    }

    /**
     * A cell that is not clickable does not deliver its click listener, which is how standBy, the
     * wrong-link pause and the win lock input. Right cells are unlocked again too; the click
     * handlers ignore them by status.
     */
    private void setGridCanClick(boolean canClick){
        for (FslxTopGridView view: listTopGridView) {
            view.setClickable(canClick);
        }

        for (FslxBottomGridView view: listBottomGridView) {
            view.setClickable(canClick);
        }
    }


    /**
     * Accepts only a Normal cell other than the current choice, so taps on Right, Wrong or
     * Selected cells do nothing. A new top choice returns the previous one to Normal. If a bottom
     * cell is already chosen the pair is judged at once and the tapped cell goes straight to Right
     * or Wrong without passing through Selected; otherwise it is marked Selected and waits.
     */
    private void clickTopGrid(FslxTopGridView tappedView){
        if(tappedView.getGridStatus() == GameInterface.GridStatus.Right){
            return;
        }

        if(tappedView != curSelectedTopGridView && tappedView.getGridStatus() == GameInterface.GridStatus.Normal){
            if(curSelectedTopGridView != null){
                curSelectedTopGridView.setGridStatus(GameInterface.GridStatus.Normal);
            }

            curSelectedTopGridView = tappedView;
            AudioManager.getInstance(getContext()).playVoice(R.raw.jxck_right);
            if(curSelectedBottomGridView == null){
                tappedView.setGridStatus(GameInterface.GridStatus.Selected);
            }else{
                checkLinkResult();
            }
        }
    }


    /**
     * Mirrors clickTopGrid for the bottom row, with the roles of the two selection fields swapped.
     */
    private void clickBottomGrid(FslxBottomGridView tappedView){
        if(tappedView.getGridStatus() == GameInterface.GridStatus.Right){
            return;
        }

        if(tappedView != curSelectedBottomGridView && tappedView.getGridStatus() == GameInterface.GridStatus.Normal){
            if(curSelectedBottomGridView != null){
                curSelectedBottomGridView.setGridStatus(GameInterface.GridStatus.Normal);
            }

            curSelectedBottomGridView = tappedView;
            AudioManager.getInstance(getContext()).playVoice(R.raw.jxck_right);
            if(curSelectedTopGridView == null){
                tappedView.setGridStatus(GameInterface.GridStatus.Selected);
            }else{
                checkLinkResult();
            }
        }
    }


    //检查连线结果
    private void checkLinkResult(){
        // The line is built before judging so both branches share it. Cells are taken as equal in
        // width and laid from the overlay's left edge, so x is the column centre: width 150 at
        // colIndex 2 gives 150 × 2.5 = 375. The top end sits 12 scaled px below the overlay's top,
        // the bottom end 12 scaled px above its bottom.
        FslxLinesView.LineBean lineBean = new FslxLinesView.LineBean();
        lineBean.setFromPoint(new Point((int)(curSelectedTopGridView.getWidth() * (curSelectedTopGridView.getColIndex() + 0.5f)),
                ScreenUtils.getFitScreenSizePx2Px(getContext(),12)));
        lineBean.setToPoint(new Point((int)(curSelectedBottomGridView.getWidth() * (curSelectedBottomGridView.getColIndex() + 0.5f))
                ,linesView.getHeight() - ScreenUtils.getFitScreenSizePx2Px(getContext(),12)));

        // Compares bean references, not image ids: a match is the one bean initTimu gave to both
        // cells.
        if(curSelectedTopGridView.getImgBean() == curSelectedBottomGridView.getImgBean()){
            //连对了
            curSelectedTopGridView.setGridStatus(GameInterface.GridStatus.Right);
            curSelectedBottomGridView.setGridStatus(GameInterface.GridStatus.Right);
            AudioManager.getInstance(getContext()).playVoice(R.raw.answer_right);
            lineBean.setColor(Color.parseColor("#53ff8c"));
            curSelectedTopGridView = null;
            curSelectedBottomGridView = null;

            // Checking the top row is enough because cells turn Right in top-bottom pairs, so both
            // rows finish together.
            boolean allRight = true;
            for (FslxTopGridView view: listTopGridView) {
                if(view.getGridStatus() != GameInterface.GridStatus.Right){
                    allRight = false;
                    break;
                }
            }

            // On the last pair the timer stops and input is locked; after 1200 ms the delegate
            // gets the seconds read from the timer at that moment.
            if(allRight){
                TimerManager.getInstance().stop();
                setGridCanClick(false);
                //延时
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(delegate != null){
                            delegate.passLevel(TimerManager.getInstance().getSec());
                        }
                    }
                },1200);
            }

        }else{
            //连错了
            curSelectedTopGridView.setGridStatus(GameInterface.GridStatus.Wrong);
            curSelectedBottomGridView.setGridStatus(GameInterface.GridStatus.Wrong);
            AudioManager.getInstance(getContext()).playVoice(R.raw.answer_error);
            lineBean.setColor(Color.parseColor("#ff5959"));
            // Every cell is locked during the 2000 ms pause, so no tap can replace the two
            // selection fields that the delayed task reads and resets.
            setGridCanClick(false);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    curSelectedTopGridView.setGridStatus(GameInterface.GridStatus.Normal);
                    curSelectedBottomGridView.setGridStatus(GameInterface.GridStatus.Normal);
                    curSelectedTopGridView = null;
                    curSelectedBottomGridView = null;
                    // LineBean does not override equals, so removal finds this exact object by
                    // reference.
                    linesView.removeLine(lineBean);
                    setGridCanClick(true);

                }
            },2000);


        }
        // Added last in both branches; a correct line stays until clearLines, which standBy calls,
        // and a wrong one is removed by the delayed task.
        linesView.addLine(lineBean);
    }

    /**
     * Loops a four-frame speaking animation, 200 ms per frame, on the voice button while the rule
     * audio plays; the button stays unclickable until AudioManager reports completion, which also
     * restores the still icon.
     */
    public void startPlayRuleVoice(){
        iv_voice.setClickable(false);
        final AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.public_voice_0), 200);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.public_voice_1), 200);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.public_voice_2), 200);
        animationDrawable.addFrame(getContext().getResources().getDrawable(R.mipmap.public_voice_3), 200);
        animationDrawable.start();
        iv_voice.setImageResource(R.mipmap.public_voice_0);
        iv_voice.setImageDrawable(animationDrawable);
        AudioManager.getInstance(getContext()).playVoice(R.raw.fslx_rule, new AudioManager.AudioManagerListener() {
            @Override
            public void onCompletion(int rawId) {
                iv_voice.setClickable(true);
                animationDrawable.stop();
                iv_voice.setImageResource(R.mipmap.public_voice_0);
            }
        });
    }


    /**
     * Back closes the hosting Activity, voice replays the rule, and start hides the overlay before
     * beginning a round.
     */
    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_back) {
            ((Activity) getContext()).finish();
        } else if (id == R.id.iv_voice) {
            startPlayRuleVoice();
        } else if (id == R.id.btn_start) {
            btn_start_box.setVisibility(View.GONE);
            startRound();
        }
    }

    /**
     * Pairs two drawable ids; the top cell shows zImgId. As an inner class each instance keeps a
     * reference to this game view. Matching uses the object itself, so two beans with equal ids
     * would still not match.
     */
    public class FslxImgBean {
        private int zImgId;
        private int fImgId;

        public int getzImgId() {
            return zImgId;
        }

        public void setzImgId(int zImgId) {
            this.zImgId = zImgId;
        }

        public int getfImgId() {
            return fImgId;
        }

        public void setfImgId(int fImgId) {
            this.fImgId = fImgId;
        }

        public FslxImgBean(int zImgId, int fImgId) {
            this.zImgId = zImgId;
            this.fImgId = fImgId;
        }


    }

}
