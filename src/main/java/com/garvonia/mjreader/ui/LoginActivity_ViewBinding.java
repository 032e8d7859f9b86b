/*
 * Binds LoginActivity's two input fields by id and attaches one shared debouncing listener to the
 * back, login and register views. The listener forwards the clicked view so onViewClicked can
 * switch on its id. Each view is kept in a field so unbind can detach the listener; unbind also
 * clears the activity's input fields and throws if called a second time.
 */
package com.garvonia.mjreader.ui;

import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvonia.mjreader.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View imgBackView;
    private View btnLoginView;
    private View loginGotoRegisterView;

    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username_login, "field 'etUsername'", TextInputEditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password_login, "field 'etPassword'", TextInputEditText.class);
        // One listener instance serves all three views; the id of the view passed in decides the
        // action.
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        view = Utils.findRequiredView(source, R.id.imgBack, "method 'onViewClicked'");
        imgBackView = view;
        view.setOnClickListener(listener);
        view = Utils.findRequiredView(source, R.id.btn_login, "method 'onViewClicked'");
        btnLoginView = view;
        view.setOnClickListener(listener);
        view = Utils.findRequiredView(source, R.id.login_goto_register, "method 'onViewClicked'");
        loginGotoRegisterView = view;
        view.setOnClickListener(listener);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etUsername = null;
        target.etPassword = null;

        imgBackView.setOnClickListener(null);
        imgBackView = null;
        btnLoginView.setOnClickListener(null);
        btnLoginView = null;
        loginGotoRegisterView.setOnClickListener(null);
        loginGotoRegisterView = null;
    }
}
