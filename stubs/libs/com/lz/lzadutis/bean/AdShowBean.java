package com.lz.lzadutis.bean;

/**
 * Stand-in for the maker's own ad library (com.lz.lzadutis), which is never fetched.
 * @Description 广告回调参数：广告已展示
 */
public class AdShowBean {
}
