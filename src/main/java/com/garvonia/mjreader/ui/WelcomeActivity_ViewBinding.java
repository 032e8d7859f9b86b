/*
 * Connects WelcomeActivity to its layout. It fills six view fields. For imgAd, tvSkipAd and
 * tv_skip_guide, one lookup serves both the field and a click listener routed to onViewClicked.
 * rlAdBox, guideBanner and rlGuideBox are bound only as fields. unbind nulls every field and
 * detaches the three listeners, and it may be called once.
 */
package com.garvonia.mjreader.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.widget.BannerLayout;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;

    private View imgAdView;
    private View tvSkipAdView;
    private View tvSkipGuideView;

    public WelcomeActivity_ViewBinding(WelcomeActivity target) {
        // The decor view is the lookup root, so the activity's layout must already be inflated.
        this(target, target.getWindow().getDecorView());
    }

    public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
        this.target = target;

        View view;

        // findRequiredView throws if the id is absent. castView then throws if the view is not an
        // ImageView. The quoted text only labels those errors.
        view = Utils.findRequiredView(source, R.id.imgAd, "field 'imgAd' and method 'onViewClicked'");
        target.imgAd = Utils.castView(view, R.id.imgAd, "field 'imgAd'", ImageView.class);
        imgAdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSkipAd, "field 'tvSkipAd' and method 'onViewClicked'");
        target.tvSkipAd = Utils.castView(view, R.id.tvSkipAd, "field 'tvSkipAd'", TextView.class);
        tvSkipAdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These views get no listener, so no View reference is kept for unbind.
        target.rlAdBox = Utils.findRequiredViewAsType(source, R.id.rlAdBox, "field 'rlAdBox'", RelativeLayout.class);
        target.guideBanner = Utils.findRequiredViewAsType(source, R.id.guide_banner, "field 'guideBanner'", BannerLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_skip_guide, "field 'tvSkipGuide' and method 'onViewClicked'");
        target.tvSkipGuide = Utils.castView(view, R.id.tv_skip_guide, "field 'tvSkipGuide'", TextView.class);
        tvSkipGuideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlGuideBox = Utils.findRequiredViewAsType(source, R.id.rlGuideBox, "field 'rlGuideBox'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgAd = null;
        target.tvSkipAd = null;
        target.rlAdBox = null;
        target.guideBanner = null;
        target.tvSkipGuide = null;
        target.rlGuideBox = null;
        // The listeners are removed before the view references are dropped, so the views no longer
        // hold the old activity through their listeners.
        imgAdView.setOnClickListener(null);
        imgAdView = null;
        tvSkipAdView.setOnClickListener(null);
        tvSkipAdView = null;
        tvSkipGuideView.setOnClickListener(null);
        tvSkipGuideView = null;
    }
}
