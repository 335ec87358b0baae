/*
 * A bottom tab bar that pairs a row of custom item views with an EasyNavigationBar hosting one
 * fragment per menu entry. The constructor inflates the layout, adds one MainTabbarItemView per
 * MenuBean in arrMenuCfg tagged with its index, and selects the first. startMainPage then passes
 * titles, icons and fragments to the navigation bar and builds it. Clicks and toMenuPage both
 * switch the bar with selectTab and then call startMenuAnimator, which keeps the item views in
 * step with the bar.
 */
package com.lz.localgamenxswxl.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamenxswxl.R;
import com.lz.localgamenxswxl.activity.Index.IndexActivity;
import com.lz.localgamenxswxl.fragment.BaseLazyFragment;
import com.lz.localgamenxswxl.interfac.CustClickListener;
import com.lz.localgamenxswxl.utils.ScreenUtils;
import com.lz.localgamenxswxl.utils.ShakeUtils.AntiShake;
import com.next.easynavigation.view.EasyNavigationBar;

import java.util.ArrayList;
import java.util.List;

public class MainTabbarView extends FrameLayout {

	private EasyNavigationBar mEasyNavigationBar;
	private LinearLayout ll_tabbar;
	private List<MenuBean> arrMenuCfg = new ArrayList<>();
	private List<MainTabbarItemView> arrMenuView = new ArrayList<>();
	/**
	 * onPageViewClick drops a click whenever check returns true for the clicked view.
	 */
	public AntiShake mAntiShake = new AntiShake();
	/**
	 * Copied onto every MenuBean in the constructor and given to the navigation bar as text colors
	 * in startMainPage.
	 */
	private int normalColor;
	private int selectColor;
	
	/**
	 * A single listener shared by all item views; the clicked view's tag tells which tab it is.
	 */
	private CustClickListener mClickListener = new CustClickListener() {
		@Override
		protected void onViewClick(View view) {
			MainTabbarView.this.onPageViewClick(view);
		}
	};


	public MainTabbarView(Context context) {
		this(context, null);
	}

	public MainTabbarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MainTabbarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// With no menu config nothing is inflated and mEasyNavigationBar stays null, which
		// toMenuPage checks for.
		if(arrMenuCfg.size() == 0){
			return;
		}
		
		
		View layoutView = View.inflate(getContext(), R.layout.main_tabbar_view, null);
		LinearLayout.LayoutParams layoutViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		addView(layoutView, layoutViewParams);

		mEasyNavigationBar = (EasyNavigationBar) findViewById(R.id.navigationBar);
		ll_tabbar = (LinearLayout) findViewById(R.id.ll_tabbar);

		for (int i = 0; i < arrMenuCfg.size(); i++) {
			MenuBean item = arrMenuCfg.get(i);
			// Colors are written into the bean before the item view is built, because the item
			// view's setSelected reads them from the bean.
			item.setNormalcolor(normalColor);
			item.setSelectcolor(selectColor);
			
			MainTabbarItemView view = new MainTabbarItemView(getContext(), item);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.weight = 1;
			ll_tabbar.addView(view, layoutParams);
			// The tag is the item's index in both arrMenuCfg and arrMenuView, and onPageViewClick
			// reads it back as an Integer.
			view.setTag(i);
			view.setOnClickListener(mClickListener);
			
			arrMenuView.add(view);
			
			// 首个菜单默认选中
			if(i == 0){
				view.setSelected(true);
			}
			
		}

	}

	/**
	 * 是否有菜单配置
	 * 
	 * @return
	 */
	public boolean hasMenuCfg() {
		return arrMenuCfg.size() > 0;
	}

	/**
	 * 开启主页
	 */
	public void startMainPage(IndexActivity activity) {
		// The arrays are filled in arrMenuCfg order, so tab i of the navigation bar matches item
		// view i and its tag.
		String[] tabName = new String[arrMenuCfg.size()];
		int[] normalIcon = new int[arrMenuCfg.size()];
		int[] selectIcon = new int[arrMenuCfg.size()];
		List<Fragment> fragments = new ArrayList<>();
		
		for (int i = 0; i < arrMenuCfg.size(); i++) {
			MenuBean menuBean = arrMenuCfg.get(i);
			
			tabName[i] = menuBean.getName();
			normalIcon[i] = menuBean.getNormalIcon();
			selectIcon[i] = menuBean.getSelectIcon();
			fragments.add(menuBean.getFragment());
		}
		
		// Uses the mEasyNavigationBar found by the constructor; the bar's tabs and the item row
		// are indexed the same way.
		mEasyNavigationBar
		.titleItems(tabName)
		.normalIconItems(normalIcon)
		.selectIconItems(selectIcon)
		.scaleType(ImageView.ScaleType.FIT_XY)
		.setTabContentRule(-1) // 自动判断是图片还是字符串
		
		.tabTextSize(11)
		.iconSize(21)
		.setSelectIconSize(21)
		.setTabContentBottomMargin(5)
		
		.navigationHeight(ScreenUtils.getFitScreenSizeDp2Px(getContext(), 60.0F))
		.normalTextColor(normalColor)
		.selectTextColor(selectColor)
		.canScroll(false)
		.smoothScroll(false)
		.fragmentList(fragments)
		.fragmentManager(activity.getSupportFragmentManager())
		.build();
		
	}
	
	
	protected void onPageViewClick(View view) {
		
		if (mAntiShake.check(view)) {
			return;
		}
		
		// A tap on the current tab does nothing; only a different index switches the bar and then
		// the item styles.
		int curIndex = mEasyNavigationBar.getCurrentPosition();
		
		int index = (Integer) view.getTag();
		if(index >= 0 && index != curIndex){
			mEasyNavigationBar.selectTab(index, false);
			
			// 切换样式
			startMenuAnimator(index);
		}
		
		
	}
	
	/**
	 * Returns early when the target item is already selected; otherwise clears every item and
	 * selects the one at index, so one item ends up selected. index must lie within arrMenuView.
	 */
	private void startMenuAnimator(int index){
		
		// 是否切换
		if(arrMenuView.get(index).isSelected()){
			return;
		}
		
		// 全部取消选中
		for (MainTabbarItemView view : arrMenuView) {
			view.setSelected(false);
		}
		
		// 设置当选中
		arrMenuView.get(index).setSelected(true);
		
	}

	/**
	 * 跳转页面
	 * 
	 * @param tabid
	 *            对应 MenuBean 的 tabid
	 */
	public void toMenuPage(String tabid, String name) {

		if (TextUtils.isEmpty(tabid)) {
			return;
		}

		if (mEasyNavigationBar == null) {
			return;
		}

		// 寻找对应的 MenuBean
		int index = -1;
		// Linear search for the first bean with a matching tabid; the name argument plays no part.
		// Example: tabids a, b and c with tabid b give index 1.
		for (int i = 0; i < arrMenuCfg.size(); i++) {
			MenuBean menuBean = arrMenuCfg.get(i);
			if (menuBean.getTabid().equals(tabid)) {
				index = i;
				break;
			}
		}

		// Nothing happens for an unknown tabid or for the tab already shown.
		if (index < 0 || index == mEasyNavigationBar.getCurrentPosition()) {
			return;
		}

		mEasyNavigationBar.selectTab(index, false);
		
		startMenuAnimator(index);

	}

	// 获取指定 Fragment
	public Fragment getFragment(Class<?> cls) {

		// Matches the exact fragment class with equals, so a subclass of cls is not found; returns
		// the first match, or null.
		Fragment fragment = null;

		for (int i = 0; i < arrMenuCfg.size(); i++) {
			MenuBean menuBean = arrMenuCfg.get(i);

			if (cls.equals(menuBean.getFragment().getClass())) {
				fragment = menuBean.getFragment();
				break;
			}
		}

		return fragment;
	}

	/**
	 * Holds one tab's settings; the two colors are filled in by the tab bar constructor, not by
	 * this class's constructor.
	 */
	public static class MenuBean {
		
		private int normalcolor;
		private int selectcolor;
		
		private String tabid; // 所属 tabid
		private String name;
		private int normalIcon;
		private int selectIcon;
		private BaseLazyFragment fragment; // 绑定的 fragment

		
		public int getNormalcolor() {
			return normalcolor;
		}

		public void setNormalcolor(int normalcolor) {
			this.normalcolor = normalcolor;
		}

		public int getSelectcolor() {
			return selectcolor;
		}

		public void setSelectcolor(int selectcolor) {
			this.selectcolor = selectcolor;
		}

		public MenuBean(String tabid, String name, int normalIcon, int selectIcon, BaseLazyFragment fragment) {
			this.tabid = tabid;
			this.name = name;
			this.normalIcon = normalIcon;
			this.selectIcon = selectIcon;
			this.fragment = fragment;
		}

		public String getTabid() {
			return tabid;
		}

		public String getName() {
			return name;
		}

		public int getNormalIcon() {
			return normalIcon;
		}

		public int getSelectIcon() {
			return selectIcon;
		}

		public BaseLazyFragment getFragment() {
			return fragment;
		}

	}

	
	// Tab Item 的视图
	public class MainTabbarItemView extends LinearLayout{
		
		private MenuBean menuBean;
		
		private ImageView ivIcon;
		private TextView tvText;

		
		/**
		 * Selection flag kept only in this field; setSelected below stores it here and does not
		 * call super.setSelected.
		 */
		private boolean selected;

		@Override
		public boolean isSelected() {
			return selected;
		}

		/**
		 * Swaps the icon and the text color between the bean's select and normal values.
		 */
		@Override
		public void setSelected(boolean selected) {
			this.selected = selected;
			
			if(selected){
				ivIcon.setImageResource(menuBean.selectIcon);
				tvText.setTextColor(menuBean.getSelectcolor());
			}else{
				ivIcon.setImageResource(menuBean.normalIcon);
				tvText.setTextColor(menuBean.getNormalcolor());
			}
			
		}

		
		public MainTabbarItemView(Context context, MenuBean bean) {
			super(context);
			
			this.menuBean = bean;
			
			View layoutView = View.inflate(getContext(), R.layout.main_tabbar_item, null);
			LayoutParams layoutViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(layoutView, layoutViewParams);

			// These views come from the inflated item layout and must be found before setSelected
			// runs below.
			ivIcon = (ImageView) findViewById(R.id.iv_icon);
			tvText = (TextView) findViewById(R.id.tv_text);
			tvText.setText(bean.name);
			
			// 默认未选中状态
			setSelected(false);
		}
		
	}
	
	
}
