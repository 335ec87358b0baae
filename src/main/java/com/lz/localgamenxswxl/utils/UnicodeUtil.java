/*
 * Decodes backslash-u escapes: each match has its four hex digits parsed to a char, and the text
 * is rebuilt with appendReplacement and appendTail.
 */
package com.lz.localgamenxswxl.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description 把文字中的 \\uXXXX 转成字符，其余原样保留
 */
public class UnicodeUtil {

    private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    // 例如六个字符 \\u4f60 变为 "你"；表情的两个代理字符逐个转换后仍然相连
    public static String unicodeToString(String str) {
        Matcher matcher = UNICODE.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            char ch = (char) Integer.parseInt(matcher.group(1), 16);
            // quoteReplacement stops a decoded backslash or dollar sign from being read as a
            // replacement escape.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(ch)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
