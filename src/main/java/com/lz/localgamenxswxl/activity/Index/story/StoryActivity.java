/*
 * Shows a horizontally paged list of story cards fetched from the server and remembers the last
 * viewed card across visits. onCreate wires the RecyclerView with a PagerSnapHelper so one card
 * settles per swipe. It then calls queryStoryList, which refills mListStory, numbers each item and
 * jumps to the saved index. A scroll listener keeps mIntCurrentPosition and the stored index in
 * AccountManager in step with the snapped card. btn_front and btn_next step one card either way
 * and are hidden at the ends.
 */
package com.lz.localgamenxswxl.activity.Index.story;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.BaseActivity;
import com.lz.localgamenxswxl.bean.StoryBean;
import com.lz.localgamenxswxl.utils.AccountManager;
import com.lz.localgamenxswxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamenxswxl.utils.JsonUtil;
import com.lz.localgamenxswxl.utils.RequestFailStausUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoryActivity extends BaseActivity {
    /**
     * AccountManager int key holding the index of the last snapped card. It is read after each
     * successful fetch and written during every scroll.
     */
    private static String storyUserCurXhKey = "storyUserCurXhKey";
    private ImageView btn_front;
    private ImageView btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        btn_front = findViewById(R.id.btn_front);
        btn_next = findViewById(R.id.btn_next);
        btn_front.setOnClickListener(mClickListener);
        btn_next.setOnClickListener(mClickListener);

        recyclerview_cards = findViewById(R.id.recyclerview_cards);
        recyclerview_cards.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        // queryStoryList refills this same list object with clear and addAll rather than replacing
        // the reference, and then calls notifyDataSetChanged.
        mAdapter_cards = new StoryAdapter(this, R.layout.item_story,mListStory);
        recyclerview_cards.setAdapter(mAdapter_cards);

        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerview_cards);//单页滚动
        OverScrollDecoratorHelper.setUpOverScroll(recyclerview_cards,OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);//回弹效果

        recyclerview_cards.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //得到当前显示的卡片
                View centerView = snapHelper.findSnapView(recyclerView.getLayoutManager());
                if (centerView != null) {
                    //得到当前的position
                    int position = recyclerView.getLayoutManager().getPosition(centerView);
                    // This runs on every scroll callback, so the stored index is rewritten many
                    // times during a swipe, not only once the card settles.
                    mIntCurrentPosition = position;
                    AccountManager.getInstance(StoryActivity.this).putInt(storyUserCurXhKey,position);

                    // The first card hides btn_front and the last card hides btn_next. With one
                    // card both are hidden: size 1 gives position 0, which is both <= 0 and >= 0.
                    if(position <= 0){
                        btn_front.setVisibility(View.GONE);
                    }else{
                        btn_front.setVisibility(View.VISIBLE);
                    }


                    if(position >= mListStory.size()-1){
                        btn_next.setVisibility(View.GONE);
                    }else{
                        btn_next.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        queryStoryList();
    }

    private RecyclerView recyclerview_cards;
    private List<StoryBean> mListStory = new ArrayList<>();
    private StoryAdapter mAdapter_cards;

    private int mIntCurrentPosition;

    /**
     * Posts action=queryStoryList as a form request. Only status 0 with an items array replaces
     * the list. An empty body or a missing items array leaves the current list untouched, and any
     * other status is passed to RequestFailStausUtil.
     */
    public void queryStoryList(){
        HashMap<String, String> body = new HashMap<>();
        body.put("action","queryStoryList");

        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/nxswxl/nxswxl.ashx", body, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if(TextUtils.isEmpty(result)){
                    return;
                }

                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0){
                    JSONArray items = JsonUtil.getJSONArrayInJson(jsonObject,"items");
                    if(items == null){
                        return;
                    }
                    List<StoryBean> itemList = mGson.fromJson(items.toString(),new TypeToken<List<StoryBean>>(){}.getType());

                    mListStory.clear();
                    mListStory.addAll(itemList);

                    // Numbers are 1-based for display: with 5 items, index 0 gets cur_xh 1, and
                    // every item gets total_xh 5.
                    for(int i = 0; i < mListStory.size(); i++){
                        StoryBean bean = mListStory.get(i);
                        bean.setCur_xh(i+1);
                        bean.setTotal_xh(mListStory.size());
                    }

                    mAdapter_cards.notifyDataSetChanged();

                    // Restores the saved card without animation, defaulting to 0 when nothing is
                    // stored. The arrows are then set directly from that index using the same edge
                    // rules as the scroll listener.
                    int curxhPosition = AccountManager.getInstance(StoryActivity.this).getInt(storyUserCurXhKey,0);
                    recyclerview_cards.scrollToPosition(curxhPosition);

                    if(curxhPosition <= 0){
                        btn_front.setVisibility(View.GONE);
                    }else{
                        btn_front.setVisibility(View.VISIBLE);
                    }

                    if(curxhPosition >= mListStory.size()-1){
                        btn_next.setVisibility(View.GONE);
                    }else{
                        btn_next.setVisibility(View.VISIBLE);
                    }

                }else{
                    RequestFailStausUtil.handlerRequestErrorStatus(StoryActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    @Override
    protected void onPageViewClick(View v) {
        if (mAntiShake.check(v))
            return;
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_front:
                // Steps back one card with animation; the guard keeps the target at index 0 or
                // above.
                if(mIntCurrentPosition >0){
                    recyclerview_cards.smoothScrollToPosition(mIntCurrentPosition - 1);
                }
                break;
            case R.id.btn_next:
                // Steps forward one card; the snap helper and the scroll listener then update
                // mIntCurrentPosition and the arrows.
                if(mIntCurrentPosition < mListStory.size()){
                    recyclerview_cards.smoothScrollToPosition(mIntCurrentPosition + 1);
                }
                break;
        }
    }
}
