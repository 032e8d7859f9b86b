/*
 * Login screen that checks the entered account and password, puts the hashed password into a JSON
 * request body and hands it to the presenter, then reacts to the presenter's callbacks. On status
 * 0 with user data it saves the user info and login state, posts login and profile-refresh events,
 * and then either closes or opens the main screen when it is the last activity in its task. A
 * non-zero status shows the server message if one is present; request errors show a generic error
 * toast.
 */
package com.garvonia.mjreader.ui;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.base.BaseMVPActivity;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.UserInfoResp;
import com.garvonia.mjreader.contract.LoginContract;
import com.garvonia.mjreader.event.LoginStateEvent;
import com.garvonia.mjreader.event.UserInfoUpdateEvent;
import com.garvonia.mjreader.presenter.LoginPresenter;
import com.garvonia.mjreader.utils.LogUtils;
import com.garvonia.mjreader.utils.StartActivityUtils;
import com.garvonia.mjreader.utils.WorkUtils;
import com.garvonia.mjreader.widget.ProgressDialog;

import es.dmoral.toasty.Toasty;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseMVPActivity<LoginPresenter> implements LoginContract.IView {

    private String TAG = "LoginActivity";
    TextInputEditText etUsername;
    TextInputEditText etPassword;

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    protected LoginPresenter bindPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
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
     * Status 0 with null data changes nothing visible; any exception while saving or posting is
     * caught and only logged.
     */
    @Override
    public void onSuccess(BaseResp<UserInfoResp> response) {
        try {
            int statusCode = response.getStatus();
            if (statusCode != 0) {
                String m = response.getMessage();
                if (m != null && !m.isEmpty()) {
                    LogUtils.d(TAG, "statusCode=" + statusCode + "  message=" + m);
                    Toasty.normal(this, m).show();
                }
            } else {
                UserInfoResp resp = response.getData();
                if (resp != null) {
                    LogUtils.i(TAG, "登录成功：username=" + resp.getUsername());
                    // 先存用户信息和登录状态，再通知书架(1 = 登录)和我的页面刷新
                    WorkUtils.saveUserInfo(resp);
                    WorkUtils.updateLoginState(true);
                    EventBus.getDefault().post(new LoginStateEvent(1));
                    EventBus.getDefault().post(new UserInfoUpdateEvent());
                    Toasty.success(this, "登录成功~").show();
                    // 首页已被关闭（如401时跳转过来）则回到首页
                    if (isTaskRoot()) {
                        StartActivityUtils.start(this, MainActivity.class, true);
                    } else {
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "登录接口数据解析失败！");
            e.printStackTrace();
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.login_goto_register:
                StartActivityUtils.start(this, RegisterActivity.class, true);
                break;
            case R.id.btn_login:
                String u = etUsername.getText().toString().trim();
                String p = etPassword.getText().toString().trim();
                // Both values are trimmed first, so a field of only spaces counts as empty and
                // surrounding spaces in the password are dropped before hashing.
                if (u.isEmpty() || p.isEmpty()) {
                    Toasty.normal(this, "帐号密码不能为空").show();
                    return;
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("username", u);
                    // Only the MD5 of the password, computed through WorkUtils, goes into the
                    // body.
                    object.put("password", WorkUtils.MD5(p));
                    RequestBody r = WorkUtils.getRequestBody(object);
                    mPresenter.login(r);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
