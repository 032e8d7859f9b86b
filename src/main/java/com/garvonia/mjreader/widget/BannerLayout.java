/*
 * Pages through a list of images with a ViewPager that the layout creates and fills itself.
 * Callers set an ImageLoader, then pass URLs; setViewUrls builds one ImageView per URL, asks the
 * loader to fill it, keeps the views in imageViews and installs a fresh adapter serving those same
 * views. Page selections are forwarded to an optional listener.
 */
package com.garvonia.mjreader.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播（引导页）：每个地址一页ImageView，由 ImageLoader 加载图片
 */
public class BannerLayout extends RelativeLayout {
    private ViewPager viewPager;
    private ImageLoader imageLoader;
    private onPageChangeListener pageChangeListener;
    /**
     * Rebuilt on each setViewUrls call and shared with the adapter; a view joins the pager when
     * its page is instantiated and leaves when destroyed, but is never recreated.
     */
    private final List<ImageView> imageViews = new ArrayList<>();

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        // A unique id lets the pager take part in view state saving.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The listener may be unset or set after construction, so it is read when each
                // page is selected.
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * 设置图片地址，需先 setImageLoader
     */
    public void setViewUrls(List<String> urls) {
        // Old views are dropped before new ones are built; the new adapter set afterwards makes
        // the pager discard its old pages.
        imageViews.clear();
        for (String url : urls) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Without a loader the pages stay blank, which is why setImageLoader must come first.
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), url, imageView);
            }
            imageViews.add(imageView);
        }
        viewPager.setAdapter(new BannerAdapter());
    }

    public void setOnPageChangeListener(onPageChangeListener listener) {
        pageChangeListener = listener;
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are keyed by the ImageView itself, because instantiateItem returns the view as
            // the page object.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = imageViews.get(position);
            // The same stored view is added whenever its page is created; destroyItem removes it
            // first, so it never has two parents.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public interface ImageLoader {
        void displayImage(Context context, String path, ImageView imageView);
    }

    public interface onPageChangeListener {
        void onPageSelected(int position);
    }
}
