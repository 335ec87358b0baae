/*
 * Holds constants; the nested MType groups helpers keyed by play-mode string.
 */
package com.lz.localgamenxswxl.bean;

/**
 * @Description 配置常量
 */
public class Config {

    public static class MType {

        // 成绩按毫秒记录的模式：只有 ztfs（其余模式都是秒）
        public static boolean isMilliSecondType(String mtype) {
            // equals is called on the literal, so a null mtype returns false instead of throwing.
            return "ztfs".equals(mtype);
        }
    }
}
