/*
 * Connects BaseWebViewActivity to its layout. It looks up the title and WebView by id, stores them
 * in the activity's fields, and routes back-button clicks to onViewClicked through a debouncing
 * listener. The views must exist in the source view or the lookup throws, and unbind reverses
 * every assignment.
 */
package com.garvonia.mjreader.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvonia.mjreader.R;

public class BaseWebViewActivity_ViewBinding implements Unbinder {
    private BaseWebViewActivity target;

    /**
     * Kept so unbind can detach the click listener from the same view.
     */
    private View imgBackView;

    public BaseWebViewActivity_ViewBinding(BaseWebViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BaseWebViewActivity_ViewBinding(final BaseWebViewActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        view = Utils.findRequiredView(source, R.id.imgBack, "method 'onViewClicked'");
        imgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        BaseWebViewActivity target = this.target;
        // A second unbind finds target already null and throws, so unbind must run once per
        // binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.webView = null;
        imgBackView.setOnClickListener(null);
        imgBackView = null;
    }
}
