package com.lz.lzadutis.bean;

/**
 * Stand-in for the maker's own ad library (com.lz.lzadutis), which is never fetched.
 * @Description 广告回调参数：播放失败
 */
public class AdErrorBean {
}
