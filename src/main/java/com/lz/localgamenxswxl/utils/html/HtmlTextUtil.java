/*
 * Turns text into a styled SpannableString. A marker pair holding JSON becomes a tappable, colored
 * link with no underline, and other text is parsed as HTML. getClickableSpan builds the string,
 * and Clickable opens the link's address with a view intent when tapped. NoUnderlineSpan clears
 * the underline that ClickableSpan draws.
 */
package com.lz.localgamenxswxl.utils.html;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 文字含HTML格式处理类
 */
public class HtmlTextUtil {

    /***
     * 将HTML中包含超链接的字符串转换成CharSequence数据
     */
    public static SpannableString getClickableSpan(Context mcontext, String text) {
        // Returns null for empty text, a null context or any exception, such as invalid JSON, an
        // unparsable color, or [/URL] appearing before [URL].
        if (TextUtils.isEmpty(text) || mcontext == null) {
            return null;
        }
        try {
            // Only the first marker pair is handled. Example: 'Read [URL]{"text":"terms"}[/URL]
            // now' becomes 'Read terms now', with the link on indexes 5 to 10. Missing keys give
            // empty text, an empty address and blue.
            if (text.contains("[URL]") && text.contains("[/URL]")) {
                int urlindex = text.indexOf("[URL]");
                int urlendindex = text.indexOf("[/URL]");
                String substring = text.substring(urlindex + 5, urlendindex);
                JSONObject jb = new JSONObject(substring);
                String link_text = "";
                if (jb.has("text")) {
                    link_text = jb.getString("text");
                }

                String link_url = "";
                if (jb.has("url")) {
                    link_url = jb.getString("url");
                }

                // The color is URL-decoded before Color.parseColor, so a '#' encoded as %23 still
                // parses.
                String link_color = "#0000ff";
                if (jb.has("color")) {
                    link_color = jb.getString("color");
                }
                StringBuilder sb = new StringBuilder();
                sb.append(text.substring(0, urlindex));
                sb.append(link_text);
                sb.append(text.substring(urlendindex + "[/URL]".length()));
                String content = sb.toString();
                // The link text stands where the [URL] marker stood, after any earlier copy of it.
                int start = content.indexOf(link_text, urlindex);
                int end = start + link_text.length();

                if (start != -1) {
                    SpannableString span = new SpannableString(content);

                    span.setSpan(new Clickable(mcontext, link_url), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (!TextUtils.isEmpty(link_color)) {
                        link_color = URLDecoder.decode(link_color);
                        span.setSpan(new ForegroundColorSpan(Color.parseColor(link_color)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                    span.setSpan(new NoUnderlineSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    return span;
                }
            }
            // With no marker pair, or when the link text is not found, the original text is parsed
            // as HTML.
            return new SpannableString(Html.fromHtml(text));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Keeps the raw address from the JSON and decodes it only when the link is tapped.
     */
    static class Clickable extends ClickableSpan implements View.OnClickListener {
        private String mStringurl;
        private Context context;

        public Clickable(Context con, String url) {
            mStringurl = url;
            context = con;
        }

        /**
         * A failure to parse the address or to start an activity is printed and ignored.
         */
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(URLDecoder.decode(mStringurl)));//Url 就是你要打开的网址
                intent.setAction(Intent.ACTION_VIEW);
                context.startActivity(intent); //启动浏览器
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * 去除ClickableSpan 下划线
     */
    public static class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
