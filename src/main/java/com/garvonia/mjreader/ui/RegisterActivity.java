/*
 * Runs the sign-up screen. onViewClicked reads the username and the two password entries, checks
 * that they are filled in and that they match, hashes the password with WorkUtils.MD5 and sends
 * both as a JSON request body through mPresenter.register. The result comes back through the
 * RegisterContract.IView callbacks below. A successful reply with data opens LoginActivity after
 * one second. The input fields and click routing are set up by RegisterActivity_ViewBinding, which
 * must run before any getter here reads a field.
 */
package com.garvonia.mjreader.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.base.BaseMVPActivity;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.UserInfoResp;
import com.garvonia.mjreader.contract.RegisterContract;
import com.garvonia.mjreader.presenter.RegisterPresenter;
import com.garvonia.mjreader.utils.LogUtils;
import com.garvonia.mjreader.utils.StartActivityUtils;
import com.garvonia.mjreader.utils.WorkUtils;
import com.garvonia.mjreader.widget.ProgressDialog;

import es.dmoral.toasty.Toasty;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseMVPActivity<RegisterPresenter> implements RegisterContract.IView {

    private String TAG = "RegisterActivity";
    /**
     * These fields are package-private so that RegisterActivity_ViewBinding, in the same package,
     * can assign them; they stay null until it has run.
     */
    TextInputEditText etUsername;
    TextInputEditText etPassword;
    TextInputEditText etPasswordAgain;

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    protected RegisterPresenter bindPresenter() {
        // This is the presenter for this screen; onViewClicked sends the registration through
        // mPresenter.
        return new RegisterPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void showLoading() {
        ProgressDialog.getInstance().show(this);
    }

    @Override
    public void hideLoading() {
        ProgressDialog.getInstance().dismiss();
    }

    @Override
    public void onError(Throwable e) {
        Toasty.error(this, getResources().getString(R.string.request_error_tips)).show();
    }

    /**
     * A status of 0 is the only success case. A zero status with null data does nothing visible.
     * Any exception, such as a null response, is logged and swallowed rather than rethrown.
     */
    @Override
    public void onSuccess(BaseResp<UserInfoResp> response) {
        try {
            int statusCode = response.getStatus();
            // Any non-zero status counts as a failure. For example, status 1 with message "x" logs
            // and toasts "x", while a null or empty message shows nothing.
            if (statusCode != 0) {
                String message = response.getMessage();
                if (message != null && !message.isEmpty()) {
                    LogUtils.d(TAG, "statusCode=" + statusCode + "  message=" + message);
                    Toasty.normal(this, message).show();
                }
            } else {
                UserInfoResp resp = response.getData();
                if (resp != null) {
                    Toasty.success(this, "注册成功~").show();
                    String username = resp.getUsername();
                    LogUtils.i(TAG, "注册成功：username=" + username);
                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // thread that has one. The 1000 ms delay lets the success toast show before
                    // LoginActivity starts.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StartActivityUtils.start(RegisterActivity.this, LoginActivity.class, true);
                        }
                    }, 1000);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "注册接口数据解析失败！");
            e.printStackTrace();
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The back arrow and the go-to-login link fall through to the same handling.
            case R.id.imgBack:
            case R.id.register_goto_login:
                gotologin();
                break;
            case R.id.btn_register:
                String username = getUsername();
                String password = getPassword();
                // The values are trimmed, so input made only of spaces counts as empty. This check
                // runs before the two passwords are compared.
                if (username.isEmpty() || password.isEmpty()) {
                    Toasty.normal(this, "帐号密码不能为空").show();
                    return;
                }
                String passwordAgain = getPasswordAgain();
                // Both sides are trimmed, so "abc " and "abc" count as equal.
                if (!password.equals(passwordAgain)) {
                    Toasty.normal(this, "两次密码不一致").show();
                    return;
                }
                // Only the hash goes into the JSON, never the plain password.
                String passwordMD5 = WorkUtils.MD5(password);
                LogUtils.d(TAG, "username=" + username);
                JSONObject object = new JSONObject();
                try {
                    object.put("username", username);
                    object.put("password", passwordMD5);
                    RequestBody requestBody = WorkUtils.getRequestBody(object);
                    // If put throws, register is never called and only the stack trace is printed.
                    mPresenter.register(requestBody);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private String getUsername() {
        return etUsername.getText().toString().trim();
    }

    private String getPassword() {
        return etPassword.getText().toString().trim();
    }

    private String getPasswordAgain() {
        return etPasswordAgain.getText().toString().trim();
    }

    private void gotologin() {
        StartActivityUtils.start(this, LoginActivity.class, true);
    }

    /**
     * The default back handling runs first, and then LoginActivity is started as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        gotologin();
    }
}
