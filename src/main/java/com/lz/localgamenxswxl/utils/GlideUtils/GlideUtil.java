/*
 * Loads an image url into an ImageView as a circle. Glide decodes it as a centre-cropped bitmap,
 * and the custom target wraps that bitmap in a circular drawable instead of setting it directly.
 */
package com.lz.localgamenxswxl.utils.GlideUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * @Description Glide 图片加载
 */
public class GlideUtil {

    // 加载圆形图片（头像）
    public static void loadCircleBitmap(Context context, final ImageView imageView, String url) {
        Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                // setCircular uses half of the bitmap's shorter side as the corner radius.
                circle.setCircular(true);
                imageView.setImageDrawable(circle);
            }
        });
    }
}
