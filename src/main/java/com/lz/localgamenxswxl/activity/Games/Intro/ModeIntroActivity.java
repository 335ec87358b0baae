/*
 * Shows an intro screen for one game mode picked by the "mtype" intent extra: it sets the name,
 * icon and three description texts, builds a row of difficulty items, and starts that mode's
 * activity with the chosen difficulty. initData fills listHardTypeBean through addHardTypeBean and
 * sets modeActivityClass. Tapping an item updates curHardTypeItemView and unlockScene, and
 * refreshLockStatus then switches between the lock icon with the VIP button and the start button.
 * The start button checks stamina for tiliScene before enterMode, which saves the chosen
 * difficulty under a per-mode key so the next visit selects it again.
 */
package com.lz.localgamenxswxl.activity.Games.Intro;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.BaseActivity;
import com.lz.localgamenxswxl.activity.Games.Fsfp.FsfpActivity;
import com.lz.localgamenxswxl.activity.Games.Fslx.FslxActivity;
import com.lz.localgamenxswxl.activity.Games.Fxjt.FxjtActivity;
import com.lz.localgamenxswxl.activity.Games.Fzkg.FzkgActivity;
import com.lz.localgamenxswxl.activity.Games.Hbnb.HbnbActivity;
import com.lz.localgamenxswxl.activity.Games.Hnt.HntActivity;
import com.lz.localgamenxswxl.activity.Games.Jxck.JxckActivity;
import com.lz.localgamenxswxl.activity.Games.Nxhrd.NxhrdActivity;
import com.lz.localgamenxswxl.activity.Games.Sh.ShActivity;
import com.lz.localgamenxswxl.activity.Games.Ztfs.ZtfsActivity;
import com.lz.localgamenxswxl.activity.Index.NoTiliFloatView;
import com.lz.localgamenxswxl.bean.HardTypeBean;
import com.lz.localgamenxswxl.bean.LockPointBean;
import com.lz.localgamenxswxl.interfac.IOnPaySuccess;
import com.lz.localgamenxswxl.utils.AccountManager;
import com.lz.localgamenxswxl.utils.CzVipManager;
import com.lz.localgamenxswxl.utils.FloatShowManager;
import com.lz.localgamenxswxl.utils.LockPointsManager;
import com.lz.localgamenxswxl.utils.TiliManager;

import java.util.ArrayList;
import java.util.List;

public class ModeIntroActivity extends BaseActivity
{
    /**
     * Activity that enterMode launches. It stays null when mtype matches none of the known modes,
     * and then enterMode does nothing.
     */
    private Class<?> modeActivityClass;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_intro);

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        btn_getvip = findViewById(R.id.btn_getvip);
        btn_start = findViewById(R.id.btn_start);
        btn_start.setOnClickListener(mClickListener);
        btn_getvip.setOnClickListener(mClickListener);
        tv_name = findViewById(R.id.tv_name);
        tv_xlnl = findViewById(R.id.tv_xlnl);
        tv_nxtx = findViewById(R.id.tv_nxtx);
        tv_wfsm = findViewById(R.id.tv_wfsm);
        iv_icon = findViewById(R.id.iv_icon);
        iv_lock = findViewById(R.id.iv_lock);
        ll_type_list = findViewById(R.id.ll_type_list);
        // A non-empty mtype is required. With a null or empty extra the activity finishes and
        // returns before initData, so no text, list or scene key is ever built from a missing
        // mode.
        mtype = getIntent().getStringExtra("mtype");
        if (TextUtils.isEmpty(mtype))
        {
            finish();
            return;
        }
        // Stamina scene key derived from the mode, e.g. "fzkg" becomes "tl_fzkg". It is passed to
        // TiliManager.hasTili and to the no-stamina float in onPageViewClick.
        tiliScene = "tl_" + mtype;
        initData();
    }

    /**
     * Difficulty entries for the current mode, in display order. Filled by addHardTypeBean and
     * possibly extended with empty placeholder beans before the item views are built.
     */
    private List<HardTypeBean> listHardTypeBean = new ArrayList<>();
    /**
     * Prefix only; the stored key appends mtype, e.g. "lastSelectedHardTypeKey_hnt", so each mode
     * remembers its own difficulty.
     */
    private String lastSelectedHardTypeKey = "lastSelectedHardTypeKey_";             //上一次选择的难度key

    /**
     * Relies on mtype already being set, because addHardTypeBean copies it into every bean.
     * onCreate assigns mtype before calling this.
     */
    private void initData()
    {
        String nxtx = "";

        String xlnl = "";

        String wfsm = "";

        // These are separate if blocks, not an else-if chain, but mtype can equal only one
        // literal, so at most one block runs. For an unknown mtype the texts stay empty, no
        // difficulties are added and no item row is built.
        if ("fzkg".equals(mtype))
        {
            tv_name.setText("反转开关");
            iv_icon.setImageResource(R.mipmap.li_imgs_1);
            addHardTypeBean("easy", "简单");
            addHardTypeBean("normal", "中等");
            addHardTypeBean("hard", "困难");
            modeActivityClass = FzkgActivity.class;

            xlnl = "反应抑制与快速转换";
            nxtx = "直接反向操作：这是最直观的“动作逆向”。训练对符号（开/关状态）的即时反应，并执行其反向指令。";
            wfsm = "看到“开”的锁，必须抑制直接点“开”按钮的本能，快速转换为选择“关”按钮。";
        }

        if ("jxck".equals(mtype))
        {
            tv_name.setText("镜像操控");
            iv_icon.setImageResource(R.mipmap.li_imgs_2);
            addHardTypeBean("easy", "简单");
            addHardTypeBean("normal", "中等");
            addHardTypeBean("hard", "困难");
            modeActivityClass = JxckActivity.class;

            xlnl = "空间映射与心理旋转";
            nxtx = "控制映射逆向：操作指令与结果呈空间镜像反向。需要大脑持续进行“命令→反向执行”的转换，打破了前庭与视觉的直接对应。";
            wfsm = "在脑海中建立当前操作与角色实际移动方向的反向映射关系（如按“上”键，角色向下走）。";
        }

        if ("fslx".equals(mtype))
        {
            tv_name.setText("反色连线");
            iv_icon.setImageResource(R.mipmap.li_imgs_3);
            addHardTypeBean("easy", "简单");
            addHardTypeBean("normal", "中等");
            addHardTypeBean("hard", "困难");
            modeActivityClass = FslxActivity.class;

            xlnl = "属性解构与匹配";
            nxtx = "属性筛选逆向：匹配规则不是“找相同”，而是“找形状相同但颜色相反”。这是一种在分类匹配标准上的逆向，要求放弃最直观的“全同匹配”，建立“一同一反”的新规则。";
            wfsm = "将图形的“形状”和“颜色”两个属性拆解，忽略相同属性（形状），专门匹配相反属性（颜色）。";
        }

        if ("fxjt".equals(mtype))
        {
            tv_name.setText("反向箭头");
            iv_icon.setImageResource(R.mipmap.li_imgs_4);
            addHardTypeBean("easy", "简单");
            addHardTypeBean("normal", "中等");
            addHardTypeBean("hard", "困难");
            modeActivityClass = FxjtActivity.class;

            xlnl = "指令反应抑制";
            nxtx = "方向矢量逆向：将输入的方向指令在心理上取反（180度转向），属于空间反应层面的逆向训练。";
            wfsm = "与“开还是关”类似，但维度变为二维方向。看到箭头，必须执行其相反的方向滑动。";
        }

        if ("fsfp".equals(mtype))
        {
            tv_name.setText("反色翻牌");
            iv_icon.setImageResource(R.mipmap.li_imgs_5);
            addHardTypeBean("easy", "简单");
            addHardTypeBean("normal", "中等");
            addHardTypeBean("hard", "困难");
            modeActivityClass = FsfpActivity.class;

            xlnl = "双重维度工作记忆与匹配";
            nxtx = "匹配规则的逆向与工作记忆结合：在经典翻牌（找相同）的基础上，增加了颜色维度的“相反”要求。大脑需要在记忆中同时比对两个属性（一正一逆），做出判断。";
            wfsm = "需要同时记住两张牌的位置、形状和颜色，匹配规则是“形状相同且颜色相反”。";
        }

        if ("nxhrd".equals(mtype))
        {
            tv_name.setText("逆向华容道");
            iv_icon.setImageResource(R.mipmap.li_imgs_6);
            // Hard types here are "lv" plus a size, e.g. "lv4" shown as "4×4", instead of
            // easy/normal/hard. The hard type string is what reaches the game activity.
            addHardTypeBean("lv3", "3×3");
            addHardTypeBean("lv4", "4×4");
            addHardTypeBean("lv5", "5×5");
            modeActivityClass = NxhrdActivity.class;

            xlnl = "目标导向的逆推规划";
            nxtx = "目标状态逆向：传统华容道是“从混乱到有序”，此为“从有序到目标混乱”。思维起点和终点互换，要求玩家以终为始，进行反向路径规划，这是最高阶的逆向思维之一。";
            wfsm = "起点是整齐状态，目标是打乱状态（或特定图案）。不能靠“复原”的惯性思维，而需从“目标”出发，反向规划打乱步骤。";
        }

        if ("ztfs".equals(mtype))
        {
            tv_name.setText("正听反说");
            iv_icon.setImageResource(R.mipmap.li_imgs_7);
            addHardTypeBean("easy", "简单");
            addHardTypeBean("normal", "中等");
            addHardTypeBean("hard", "困难");
            modeActivityClass = ZtfsActivity.class;

            xlnl = "序列记忆与顺序反转";
            nxtx = "信息序列的逆向：在时间轴或顺序轴上对信息进行整体反转。这不仅需要记忆，还需要对记忆内容进行主动的、结构化的操作。";
            wfsm = "先按顺序接收并暂存一串信息，然后在头脑中反转整个序列，再按新序列执行。";
        }

        if ("hnt".equals(mtype))
        {
            tv_name.setText("汉诺塔");
            iv_icon.setImageResource(R.mipmap.li_imgs_8);
            addHardTypeBean("lv3", "3×3");
            addHardTypeBean("lv4", "4×4");
            addHardTypeBean("lv5", "5×5");
            addHardTypeBean("lv6", "6×6");
            addHardTypeBean("lv7", "7×7");
            addHardTypeBean("lv8", "8×8");
            modeActivityClass = HntActivity.class;

            xlnl = "递归思维与中间状态构建";
            nxtx = "递归性逆向推理：解决汉诺塔的经典策略就是逆向递归：为了完成最终目标N，必须先完成子目标N-1；为了完成N-1，又必须先完成N-2……这是一种从最终目标倒推出第一步行动的深度逆向思维。";
            wfsm = "要将整个塔从A柱移到C柱，关键的第一步往往是“如何将最大的盘子移到终点”，这需要先将其上所有盘子移到作为“中间站”的B柱。";
        }

        if ("hbnb".equals(mtype))
        {
            tv_name.setText("黑白逆变");
            iv_icon.setImageResource(R.mipmap.li_imgs_9);
            addHardTypeBean("lv5", "5×5");
            addHardTypeBean("lv6", "6×6");
            addHardTypeBean("lv7", "7×7");
            addHardTypeBean("lv8", "8×8");
            modeActivityClass = HbnbActivity.class;

            xlnl = "全局影响分析与因果链逆推";
            nxtx = "操作因果链的逆向：这是“逆向华容道”的微观和连锁反应版。每个操作会产生扩散性影响，逆向思维体现在逆推整个因果网络，找到那个唯一能产生最终结果的初始操作序列。这是逻辑推理中极强的逆向训练。";
            wfsm = "每一次点击会影响自身及周边状态。需要从最终目标图案出发，反向推导出最后一步、倒数第二步……的状态，直至推出第一步点击哪里。";
        }

        if ("sh".equals(mtype))
        {
            tv_name.setText("数回");
            iv_icon.setImageResource(R.mipmap.li_imgs_10);
            // Only two entries, so the padding step below adds a placeholder cell for this mode.
            addHardTypeBean("jingdian", "简单");
            addHardTypeBean("fengwo", "困难");
            modeActivityClass = ShActivity.class;

            xlnl = "逻辑约束下的双向推导";
            nxtx = "约束条件的逆向排除：解题核心思维之一是\u00a0“反证法”或“排除法”\u00a0：如果某条线画上，会导致后续违反数字线索或形成多个回路，那么这条线就必须不画。这是一种在严格逻辑规则下，通过假设错误结果来反推正确操作的逆向思维。";
            wfsm = "数回游戏要求根据数字线索，画出连接所有点的唯一回路。解题时，既要从数字出发正向推导“哪些线必须画”，更要利用“单一路径”全局规则，从“哪些线绝对不能画”（否则会形成错误分支或环路）进行反向排除。";
        }

        // Each label such as "训练能力：" is four characters plus a full-width colon, five chars in
        // total. Spans 0..5 therefore color and bold exactly the label and leave the description
        // text plain.
        SpannableString ss_xlnl = new SpannableString("训练能力：" + xlnl);
        ss_xlnl.setSpan(new ForegroundColorSpan(Color.parseColor("#78ffe4")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss_xlnl.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xlnl.setText(ss_xlnl);


        SpannableString ss_nxtx = new SpannableString("逆向体现：" + nxtx);
        ss_nxtx.setSpan(new ForegroundColorSpan(Color.parseColor("#78ffe4")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss_nxtx.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_nxtx.setText(ss_nxtx);

        SpannableString ss_wfsm = new SpannableString("玩法说明：" + wfsm);
        ss_wfsm.setSpan(new ForegroundColorSpan(Color.parseColor("#78ffe4")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss_wfsm.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_wfsm.setText(ss_wfsm);

        // Item views are built only when the mode added at least one difficulty.
        if (listHardTypeBean.size() > 0)
        {
            if (listHardTypeBean.size() < 3)
            {
                // The bound 3 - size is re-evaluated on every pass while the list grows. With two
                // entries, as for "sh": i=0, 0<1 adds one bean giving size 3; then i=1, 1<0 stops.
                // The result is three equal-width cells.
                for (int i = 0; i < 3 - listHardTypeBean.size(); i++)
                {
                    listHardTypeBean.add(new HardTypeBean());
                }
            }

            //读取上一次选择的难度
            String lastSelectedHardType = AccountManager.getInstance(this).getString(lastSelectedHardTypeKey + mtype, listHardTypeBean.get(0).getHardType());

            for (HardTypeBean hardTypeBean : listHardTypeBean)
            {
                ModeIntroItemView itemView = new ModeIntroItemView(this);
                // Zero width with weight 1 splits the row evenly among all items, placeholders
                // included.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                ll_type_list.addView(itemView, lp);
                itemView.setHardTypeBean(hardTypeBean);
                // Every item starts unselected; selection only happens through the click listener
                // below, including the programmatic click for the remembered difficulty.
                itemView.setSelected(false);
                itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ModeIntroItemView targetItem = (ModeIntroItemView) v;
                        // Placeholder beans have no hard type, so taps on them are ignored and
                        // they can never become the current item.
                        if (TextUtils.isEmpty(targetItem.getHardTypeBean().getHardType()))
                        {
                            return;
                        }
                        if (curHardTypeItemView != null)
                        {
                            // Tapping the already selected item does nothing, so the lock state is
                            // not refreshed again.
                            if (curHardTypeItemView == targetItem)
                            {
                                return;
                            }
                            curHardTypeItemView.setSelected(false);
                        }
                        targetItem.setSelected(true);

                        curHardTypeItemView = targetItem;

                        // Lock lookup key made of the mode and the difficulty, e.g. "hnt_lv5".
                        // refreshLockStatus passes it to LockPointsManager.
                        unlockScene = mtype + "_" + targetItem.getHardTypeBean().getHardType();

                        refreshLockStatus();
                    }
                });
                // performClick runs the same listener as a real tap, so the remembered difficulty
                // is selected, unlockScene is set and the lock buttons are updated. If no bean
                // matches the stored value, nothing is selected and curHardTypeItemView stays
                // null.
                if (lastSelectedHardType.equals(hardTypeBean.getHardType()))
                {
                    itemView.performClick();
                }
            }
        }
    }

    /**
     * Appends one selectable difficulty tagged with the current mtype. Call order sets the
     * left-to-right order of the items.
     */
    private void addHardTypeBean(String hardType, String hardTypeName)
    {
        HardTypeBean hardTypeBean = new HardTypeBean();
        hardTypeBean.setMtype(mtype);
        hardTypeBean.setHardType(hardType);
        hardTypeBean.setHardTypeName(hardTypeName);
        listHardTypeBean.add(hardTypeBean);
    }

    private FrameLayout btn_getvip;
    private FrameLayout btn_start;
    private TextView tv_name;
    private TextView tv_xlnl;       //训练能力
    private TextView tv_nxtx;       //逆向体现
    private TextView tv_wfsm;       //玩法说明
    private ImageView iv_icon;
    /**
     * Currently selected difficulty item. It is null until the first selection, and enterMode and
     * onResume both check for that.
     */
    private ModeIntroItemView curHardTypeItemView;
    private LinearLayout ll_type_list;
    private String mtype;
    private String tiliScene;
    /**
     * Null until a difficulty is selected, which makes refreshLockStatus return without touching
     * the buttons.
     */
    private String unlockScene;

    private ImageView iv_lock;

    @Override
    protected void onResume()
    {
        // Called when the screen returns from a game, so the selected item's best result shown by
        // refreshBestCj is up to date.
        super.onResume();
        if (curHardTypeItemView != null)
        {
            curHardTypeItemView.refreshBestCj();
        }
    }

    /**
     * Locktype 0 means the difficulty is always playable. For 1 or 2, isUnlock decides between
     * showing the start button and showing the lock icon with the VIP button. Any other locktype
     * leaves the views as they are. Also called after a VIP payment succeeds.
     */
    public void refreshLockStatus()
    {
        if (TextUtils.isEmpty(unlockScene))
        {
            return;
        }

        LockPointBean lockPointBean = LockPointsManager.getInstance(this).checkUnLockStatus(unlockScene);

        if (lockPointBean.getLocktype() == 0)
        {
            iv_lock.setVisibility(View.GONE);
            btn_getvip.setVisibility(View.GONE);
            btn_start.setVisibility(View.VISIBLE);
        } else if (lockPointBean.getLocktype() == 1 || lockPointBean.getLocktype() == 2)
        {
            if (lockPointBean.isUnlock())
            {
                iv_lock.setVisibility(View.GONE);
                btn_getvip.setVisibility(View.GONE);
                btn_start.setVisibility(View.VISIBLE);
            } else
            {
                iv_lock.setVisibility(View.VISIBLE);
                btn_getvip.setVisibility(View.VISIBLE);
                btn_start.setVisibility(View.GONE);
            }
        }
    }

    private void enterMode()
    {
        // Needs both a selected difficulty and a known mode class; otherwise the tap does nothing.
        if (curHardTypeItemView != null && modeActivityClass != null)
        {
            // The difficulty is saved before the game starts, so the next time this mode opens,
            // initData selects it again.
            AccountManager.getInstance(ModeIntroActivity.this).putString(lastSelectedHardTypeKey + mtype, curHardTypeItemView.getHardTypeBean().getHardType());
            Intent intent = new Intent(ModeIntroActivity.this, modeActivityClass);
            // The game activity receives the raw hard type string, e.g. "easy" or "lv4", under
            // "hardType".
            intent.putExtra("hardType", curHardTypeItemView.getHardTypeBean().getHardType());
            startActivity(intent);
        }
    }

    @Override
    protected void onPageViewClick(View v)
    {
        // When mAntiShake.check returns true the click is dropped before any id is handled.
        if (mAntiShake.check(v))
        {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back)
        {
            finish();
        } else if (id == R.id.btn_start)
        {
            // Without stamina for this mode's scene, a float offers ways to get more, and only its
            // success callback enters the mode. Closing it does nothing, so the user stays on this
            // screen with the same selection.
            if (!TiliManager.getInstance(ModeIntroActivity.this).hasTili(tiliScene))
            {
                NoTiliFloatView floatCZ = new NoTiliFloatView(ModeIntroActivity.this);
                floatCZ.setTiliScene(tiliScene, "今日体力已用完，看视频恢复体力", "今日体力已用完，开通会员畅玩", false);
                floatCZ.setComplete(new NoTiliFloatView.INoTiliFloatComplete()
                {
                    @Override
                    public void success()
                    {
                        enterMode();
                    }

                    @Override
                    public void close()
                    {
                    }
                });
                FloatShowManager.getInstance().ShowFC(ModeIntroActivity.this, floatCZ);
            } else
            {
                enterMode();
            }
        } else if (id == R.id.btn_getvip)
        {
            // After a successful payment the lock state is read again, so a difficulty unlocked by
            // the purchase switches to the start button without reselecting it.
            CzVipManager.getInstance().openCzVipPage(new IOnPaySuccess()
            {
                @Override
                public void onSuccess()
                {
                    refreshLockStatus();
                }
            });
        }
    }
}
