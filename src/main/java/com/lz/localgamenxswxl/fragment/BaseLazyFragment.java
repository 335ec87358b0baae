package com.lz.localgamenxswxl.fragment;

import android.support.v4.app.Fragment;

/**
 * @Description 底部导航各页面 Fragment 的基类
 */
public abstract class BaseLazyFragment extends Fragment {
}
