/*
 * Connects RegisterActivity to its layout. It looks up the three password and username inputs into
 * the activity's fields and wires three clickable views to onViewClicked. References to the
 * clickable views are kept so that unbind can detach their listeners and null the activity's
 * fields again.
 */
package com.garvonia.mjreader.ui;

import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvonia.mjreader.R;

public class RegisterActivity_ViewBinding implements Unbinder {
    private RegisterActivity target;

    private View imgBackView;
    private View btnRegisterView;
    private View registerGotoLoginView;

    public RegisterActivity_ViewBinding(RegisterActivity target) {
        // The window's decor view serves as the lookup root, so the layout must already be set or
        // the required-view lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type. The
        // quoted text only names the field in that error message.
        target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username_register, "field 'etUsername'", TextInputEditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password_register, "field 'etPassword'", TextInputEditText.class);
        target.etPasswordAgain = Utils.findRequiredViewAsType(source, R.id.et_password_again_register, "field 'etPasswordAgain'", TextInputEditText.class);
        view = Utils.findRequiredView(source, R.id.imgBack, "method 'onViewClicked'");
        imgBackView = view;
        // Butter Knife's DebouncingOnClickListener drops a click that comes before the previous
        // one's frame has passed, so a quick double tap on btn_register does not send two
        // requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_register, "method 'onViewClicked'");
        btnRegisterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.register_goto_login, "method 'onViewClicked'");
        registerGotoLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RegisterActivity target = this.target;
        // unbind may run only once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etUsername = null;
        target.etPassword = null;
        target.etPasswordAgain = null;

        // Clearing the listeners drops the anonymous listeners' hold on the old target.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        btnRegisterView.setOnClickListener(null);
        btnRegisterView = null;
        registerGotoLoginView.setOnClickListener(null);
        registerGotoLoginView = null;
    }
}
