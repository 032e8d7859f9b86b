/*
 * Drives the profile tab: it shows either a logged-in header with nickname, signature and avatar
 * or a logged-out login prompt, chosen by the isLogin flag in MMKV, and starts the child screens
 * from its rows. updateLoginUI does all the switching and runs at view creation, after a
 * successful logout or account removal, and on each UserInfoUpdateEvent. Logout and account
 * removal go through MinePresenter, which answers in onLogoutCallBack and onUnregisterCallBack; on
 * success both clear the login flag, refresh the header and post a LoginStateEvent.
 */
package com.garvonia.mjreader.ui.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.garvonia.mjreader.R;
import com.garvonia.mjreader.base.BaseMVPFragment;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.UserInfoResp;
import com.garvonia.mjreader.contract.MineContract;
import com.garvonia.mjreader.event.LoginStateEvent;
import com.garvonia.mjreader.event.UserInfoUpdateEvent;
import com.garvonia.mjreader.presenter.MinePresenter;
import com.garvonia.mjreader.ui.BaseWebViewActivity;
import com.garvonia.mjreader.ui.LoginActivity;
import com.garvonia.mjreader.utils.LogUtils;
import com.garvonia.mjreader.utils.StartActivityUtils;
import com.garvonia.mjreader.utils.WorkUtils;
import com.garvonia.mjreader.widget.ProgressDialog;
import com.garvonia.mjreader.widget.RoundImageView;
import com.tencent.mmkv.MMKV;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.HttpException;

public class MineFragment extends BaseMVPFragment<MinePresenter> implements MineContract.IView {
    RoundImageView ivHead;
    TextView tvNick;
    TextView tvSign;
    ConstraintLayout clLoginHeadBox;
    LinearLayout llLogoutHeadBox;
    ConstraintLayout clBottomBox;
    RelativeLayout rlUserInfoBox;
    private String TAG = "MineFragment";

    @Override
    protected MinePresenter bindPresenter() {
        return new MinePresenter();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {
        // Nothing is fetched from the network here: the header is built from locally stored login
        // state and user info.
        updateLoginUI();
    }

    @Override
    protected void lazyFetchData() {

    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times while the fragment lives, and EventBus throws if an already
        // registered subscriber registers again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only in onDestroy keeps the fragment receiving events while stopped, so
        // updates made on other screens are applied before it is shown again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showLoading() {
        ProgressDialog.getInstance().show(getContext());
    }

    @Override
    public void hideLoading() {
        ProgressDialog.getInstance().dismiss();
    }

    @Override
    public void onError(Throwable e) {
        // Same handling as the feedback screen: a 401 sends the user to LoginActivity, other HTTP
        // codes show nothing, and non-HTTP failures show the generic error string.
        if (e instanceof HttpException) {
            HttpException error = (HttpException) e;
            int statusCode = error.code();
            if (statusCode == 401) {
                Toasty.normal(getActivity(), "登陆过期，请重新登陆！").show();
                StartActivityUtils.start(getActivity(), LoginActivity.class, true);
            }
        } else {
            Toasty.error(getActivity(), getResources().getString(R.string.request_error_tips)).show();
        }
    }

    @Override
    public void onLogoutCallBack(BaseResp<Object> result) {
        try {
            int statusCode = result.getStatus();
            // Any non-zero status is a failure and leaves the login state and UI untouched.
            if (statusCode != 0) {
                LogUtils.d(TAG, "statusCode=" + statusCode);
                Toasty.error(getActivity(), "退出登录失败!").show();
            } else {
                LogUtils.i(TAG, "退出成功！");
                // The stored flag must be cleared before updateLoginUI, which reads it to choose
                // the logged-out layout.
                WorkUtils.updateLoginState(false);
                updateLoginUI();
                // 通知我的页面刷新登录情况
                EventBus.getDefault().post(new LoginStateEvent(2));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "登出接口数据解析失败！");
            e.printStackTrace();
        }
    }

    @Override
    public void onUnregisterCallBack(BaseResp<Object> result) {
        try {
            int statusCode = result.getStatus();
            if (statusCode != 0) {
                LogUtils.d(TAG, "statusCode=" + statusCode);
                Toasty.error(getActivity(), "注销账户失败!").show();
            } else {
                // Unlike logout, account removal also wipes the stored user info, before the flag
                // is cleared and the UI refreshed.
                WorkUtils.clearUserInfo();
                WorkUtils.updateLoginState(false);
                updateLoginUI();
                // 通知我的页面刷新登录情况
                EventBus.getDefault().post(new LoginStateEvent(2));
                LogUtils.i(TAG, "注销成功！");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "注销账户接口数据解析失败！");
            e.printStackTrace();
        }
    }


    // 更新登录ui
    private void updateLoginUI() {
        //已经登录
        if (MMKV.defaultMMKV().decodeBool("isLogin", false)) {
            llLogoutHeadBox.setVisibility(View.GONE);
            clLoginHeadBox.setVisibility(View.VISIBLE);
            rlUserInfoBox.setVisibility(View.VISIBLE);
            clBottomBox.setVisibility(View.VISIBLE);
            UserInfoResp userInfo = WorkUtils.getUserInfo();
            // Falls back to the username when the nickname is null or empty; TextUtils.isEmpty
            // alone already covers both cases.
            if (userInfo.getNickname() == null || TextUtils.isEmpty(userInfo.getNickname())) {
                tvNick.setText(userInfo.getUsername());
            } else {
                tvNick.setText(userInfo.getNickname());
            }
            tvSign.setText(userInfo.getSignature());
            //用户图标
            Bitmap headImg = WorkUtils.getHeadImg(getActivity());
            // With no stored avatar the image view keeps whatever image it already shows.
            if (headImg != null) {
                ivHead.setImageBitmap(headImg);
            }

        } else {
            // Only the login prompt is visible in this branch; the name and signature labels are
            // hidden, not cleared.
            llLogoutHeadBox.setVisibility(View.VISIBLE);
            clLoginHeadBox.setVisibility(View.GONE);
            rlUserInfoBox.setVisibility(View.GONE);
            clBottomBox.setVisibility(View.GONE);
        }


    }

    /**
     * 用户信息修改后，收到通知执行局部刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfoUpdateEvent event) {
        // Delivered on the main thread, so updateLoginUI can touch views directly.
        LogUtils.i(TAG, "EventBus 通知我的界面刷新登录情况");
        updateLoginUI();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                StartActivityUtils.start(getActivity(), LoginActivity.class, false);
                break;
            case R.id.arrow_userInfo:
                StartActivityUtils.start(getActivity(), UserInfoActivity.class, false);
                break;
            case R.id.arrow_Feedback:
                StartActivityUtils.start(getActivity(), FeedbackActivity.class, false);
                break;
            case R.id.arrow_Agreement:
                // BaseWebViewActivity receives the page title and address under the keys title and
                // url.
                Bundle bundle=new Bundle();
                bundle.putString("title",getResources().getString(R.string.agreement_title));
                bundle.putString("url","http://file.example/APP/layer/novel/novel.html");
                StartActivityUtils.startBaseWebView(getActivity(), BaseWebViewActivity.class, false,bundle);
                break;
            case R.id.arrow_About:
                StartActivityUtils.start(getActivity(), AboutActivity.class, false);
                break;
            case R.id.tvLogout:
                // Logout is sent at once; only account removal asks for confirmation.
                mPresenter.logout();
                break;
            case R.id.tvUnRegister:
                // mPresenter.unRegister runs only from the positive button; the negative button
                // sends nothing.
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.dialog_unregister_tips_title)
                        .content(R.string.dialog_unregister_tips)
                        .positiveText("注销")
                        .negativeText("取消")
                        .onPositive((dialog, which) -> mPresenter.unRegister())
                        .show();
                break;
        }
    }
}
