/*
 * Binds FeedbackActivity's text field and length counter by id and sends both the back and commit
 * clicks to its single onViewClicked(View), which tells them apart by view id. unbind clears the
 * two fields, detaches both listeners and throws if called twice.
 */
package com.garvonia.mjreader.ui.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvonia.mjreader.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    private View viewGoBack;
    private View viewCommit;

    public FeedbackActivity_ViewBinding(FeedbackActivity target) {
        // Looks views up under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails fast if the id is missing from the layout or the view has
        // another type, and the quoted text names the field in that error.
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.tvLength = Utils.findRequiredViewAsType(source, R.id.tvLength, "field 'tvLength'", TextView.class);
        view = Utils.findRequiredView(source, R.id.goBack, "method 'onViewClicked'");
        viewGoBack = view;
        // The clicked view is passed through so the shared handler can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_commit, "method 'onViewClicked'");
        viewCommit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        FeedbackActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etContent = null;
        target.tvLength = null;

        viewGoBack.setOnClickListener(null);
        viewGoBack = null;
        viewCommit.setOnClickListener(null);
        viewCommit = null;
    }
}
