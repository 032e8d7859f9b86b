/*
 * Binds BookMallFragment to an inflated view. It stores the tab strip and pager in the fragment's
 * fields and routes clicks on the search icon to onViewClicked, which ignores the clicked view.
 * unbind clears the fields and the listener and throws if called twice.
 */
package com.garvonia.mjreader.ui.mall;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.garvonia.mjreader.R;

public class BookMallFragment_ViewBinding implements Unbinder {
    private BookMallFragment target;

    private View imgSearchView;

    public BookMallFragment_ViewBinding(final BookMallFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or has a different view type.
        target.tlIndicator = Utils.findRequiredViewAsType(source, R.id.tlIndicator, "field 'tlIndicator'", SlidingTabLayout.class);
        target.mallViewPager = Utils.findRequiredViewAsType(source, R.id.mallViewPager, "field 'mallViewPager'", ViewPager.class);
        imgSearchView = Utils.findRequiredView(source, R.id.imgSearch, "method 'onViewClicked'");
        imgSearchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        BookMallFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tlIndicator = null;
        target.mallViewPager = null;

        imgSearchView.setOnClickListener(null);
        imgSearchView = null;
    }
}
