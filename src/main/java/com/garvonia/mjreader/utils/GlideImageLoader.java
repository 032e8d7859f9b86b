/*
 * Connects BannerLayout's image loading hook to Glide, so each banner page gets its picture loaded
 * from a path asynchronously.
 */
package com.garvonia.mjreader.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garvonia.mjreader.widget.BannerLayout;

/**
 * BannerLayout 的图片加载：用 Glide 把 path（网址或 file:///android_asset/...）显示到 imageView
 */
public class GlideImageLoader implements BannerLayout.ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        // Glide ties the request to the lifecycle of the given context.
        Glide.with(context).load(path).into(imageView);
    }
}
