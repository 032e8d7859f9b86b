/*
 * Keeps one loading dialog for the whole app. show opens it on the given page, first closing one
 * left on another page, and keeps the current one when called again for the same page; dismiss
 * closes it and forgets the page, which also lets the next show start fresh.
 */
package com.garvonia.mjreader.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.garvonia.mjreader.R;

/**
 * 全局加载框（单例）：show(context) 显示，dismiss() 关闭
 */
public class ProgressDialog {
    private static ProgressDialog instance;
    private Dialog mDialog;
    private Context mContext;

    private ProgressDialog() {
    }

    public static synchronized ProgressDialog getInstance() {
        if (instance == null) {
            instance = new ProgressDialog();
        }
        return instance;
    }

    public void show(Context context) {
        // 同一页面已在显示则不重复弹出
        if (mDialog != null && mDialog.isShowing() && mContext == context) {
            return;
        }
        dismiss();
        mContext = context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_progress);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touches outside don't close it; the Back key still can, since cancelable is left at its
        // default.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void dismiss() {
        // 所在页面已销毁时窗口已不在，不能再 dismiss
        boolean pageGone = mContext instanceof Activity && ((Activity) mContext).isDestroyed();
        if (mDialog != null && mDialog.isShowing() && !pageGone) {
            mDialog.dismiss();
        }
        // Fields are cleared even when nothing was dismissed, so the singleton holds no page after
        // this call.
        mDialog = null;
        mContext = null;
    }
}
