/*
 * Connects BookCommentActivity to its layout. The constructor looks up four views by id, stores
 * them in the activity's fields, and routes clicks on the back and commit views to onViewClicked;
 * unbind undoes all of it. The one-argument constructor searches from the activity window's decor
 * view.
 */
package com.garvonia.mjreader.ui.mall;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvonia.mjreader.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class BookCommentActivity_ViewBinding implements Unbinder {
    private BookCommentActivity target;

    private View imgBackView;
    private View tvCommitView;

    public BookCommentActivity_ViewBinding(BookCommentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BookCommentActivity_ViewBinding(final BookCommentActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view has another
        // type, so the layout must contain all four views.
        target.tvBookName = Utils.findRequiredViewAsType(source, R.id.tvBookName, "field 'tvBookName'", TextView.class);
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", MaterialRatingBar.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
        target.tvLength = Utils.findRequiredViewAsType(source, R.id.tvLength, "field 'tvLength'", TextView.class);
        imgBackView = Utils.findRequiredView(source, R.id.imgBack, "method 'onViewClicked'");
        // DebouncingOnClickListener ignores a second click that lands before the next frame, so a
        // quick double tap on commit sends a single request.
        imgBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        tvCommitView = Utils.findRequiredView(source, R.id.tvCommit, "method 'onViewClicked'");
        tvCommitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        BookCommentActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBookName = null;
        target.ratingBar = null;
        target.etContent = null;
        target.tvLength = null;

        imgBackView.setOnClickListener(null);
        imgBackView = null;
        tvCommitView.setOnClickListener(null);
        tvCommitView = null;
    }
}
