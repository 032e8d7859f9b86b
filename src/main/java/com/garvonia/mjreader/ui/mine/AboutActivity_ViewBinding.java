/*
 * Binds AboutActivity's version label and back control by resource id, and unbind reverses it: it
 * clears the label field and detaches the click listener so neither keeps a reference to the
 * activity.
 */
package com.garvonia.mjreader.ui.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvonia.mjreader.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    private View viewGoBack;

    public AboutActivity_ViewBinding(AboutActivity target) {
        // With no explicit root, ids are looked up under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
        view = Utils.findRequiredView(source, R.id.goBack, "method 'onViewClicked'");
        viewGoBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind is rejected rather than silently ignored, since the fields it would
        // clear are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.version = null;

        viewGoBack.setOnClickListener(null);
        viewGoBack = null;
    }
}
