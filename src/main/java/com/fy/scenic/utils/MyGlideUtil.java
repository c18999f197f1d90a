/*
 * Loads a remote image into an ImageView through Glide, behind a lazily created singleton that
 * keeps no state.
 */
package com.fy.scenic.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide 图片加载
 */
public class MyGlideUtil {

    private static volatile MyGlideUtil instance;

    private MyGlideUtil() {
    }

    public static MyGlideUtil getInstance() {
        // Double-checked locking: volatile publishes a fully built instance to other threads, and
        // the second check inside the lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (MyGlideUtil.class) {
                if (instance == null) {
                    instance = new MyGlideUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 加载网络图片
     *
     * @param placeholder 占位图，加载失败时也显示它
     */
    public void loadImage(Context context, int placeholder, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }
}
