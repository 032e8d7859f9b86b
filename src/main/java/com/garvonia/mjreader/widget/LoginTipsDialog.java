/*
 * Keeps at most one login prompt on screen across the app through one shared instance. show builds
 * a dialog for the given context, first closing any prompt left on another page; its buttons
 * either close it or close it and open the login page. mDialog and mContext track the prompt
 * currently owned and are cleared by dismiss and by the dialog's own dismiss listener.
 */
package com.garvonia.mjreader.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.ui.LoginActivity;

/**
 * 登录提示框（单例）：未登录或登录过期时提示，“去登录”打开登录页
 */
public class LoginTipsDialog {
    private static LoginTipsDialog instance;
    private Dialog mDialog;
    private Context mContext;

    private LoginTipsDialog() {
    }

    public static synchronized LoginTipsDialog getInstance() {
        if (instance == null) {
            instance = new LoginTipsDialog();
        }
        return instance;
    }

    public void show(Context context) {
        // 同一页面已在显示则不重复弹出
        if (mDialog != null && mDialog.isShowing() && mContext == context) {
            return;
        }
        // Reached when the prompt belongs to another context or is no longer showing, so the old
        // one is closed and replaced.
        dismiss();
        mContext = context;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_login_tips);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.findViewById(R.id.tvLoginTipsCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.tvLoginTipsGo).setOnClickListener(v -> {
            dialog.dismiss();
            context.startActivity(new Intent(context, LoginActivity.class));
        });
        // 关闭后不再持有页面
        dialog.setOnDismissListener(d -> {
            // Clears the fields only while this dialog is still the current one, so an older
            // dialog closing late can't wipe a newer prompt's state.
            if (mDialog == dialog) {
                mDialog = null;
                mContext = null;
            }
        });
        mDialog = dialog;
        dialog.show();
    }

    private void dismiss() {
        if (mDialog != null && mDialog.isShowing()
                && !(mContext instanceof Activity && ((Activity) mContext).isDestroyed())) {
            mDialog.dismiss();
        }
        mDialog = null;
        mContext = null;
    }
}
