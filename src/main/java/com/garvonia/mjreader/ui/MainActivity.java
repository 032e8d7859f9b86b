/*
 * Hosts the three main tabs in one container and switches between them with show and hide
 * transactions driven by the radio group. Fragments are taken from the FragmentManager by tag when
 * it still holds them, otherwise fresh instances are used, so tabs restored after recreation are
 * reused rather than added twice. When the stored login flag is set, it asks the presenter for
 * user info, saves the result and posts a refresh event.
 */
package com.garvonia.mjreader.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.base.BaseMVPActivity;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.UserInfoResp;
import com.garvonia.mjreader.contract.MainContract;
import com.garvonia.mjreader.event.UserInfoUpdateEvent;
import com.garvonia.mjreader.presenter.MainPresenter;
import com.garvonia.mjreader.ui.mall.BookMallFragment;
import com.garvonia.mjreader.ui.mine.MineFragment;
import com.garvonia.mjreader.ui.shelf.BookShelfFragment;
import com.garvonia.mjreader.utils.LogUtils;
import com.garvonia.mjreader.utils.WorkUtils;
import com.garvonia.mjreader.widget.ProgressDialog;
import com.tencent.mmkv.MMKV;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

/**
 * 首页：书架、书城、我的 三个tab，同一容器里 show/hide 切换
 */
public class MainActivity extends BaseMVPActivity<MainPresenter> implements MainContract.IView {

    private static String TAG = "MainActivity";
    /**
     * Indexed in the same order as the tab fragments and the index chosen in switchTab: 0 shelf, 1
     * mall, 2 mine.
     */
    private static final String[] TAB_TAGS = {"shelf", "mall", "mine"};
    RadioGroup rgMainTab;
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected MainPresenter bindPresenter() {
        return new MainPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 页面重建时沿用FragmentManager恢复的fragment
        FragmentManager fm = getSupportFragmentManager();
        // New instances are created for all three tabs every time, but each is kept only when no
        // fragment with its tag is found.
        Fragment[] tabs = {new BookShelfFragment(), new BookMallFragment(), new MineFragment()};
        for (int i = 0; i < TAB_TAGS.length; i++) {
            Fragment f = fm.findFragmentByTag(TAB_TAGS[i]);
            mFragments.add(f != null ? f : tabs[i]);
        }
        rgMainTab.setOnCheckedChangeListener((group, checkedId) -> switchTab(checkedId));
        // Shows the tab of the initially checked button right away, because the listener fires
        // only on later changes.
        switchTab(rgMainTab.getCheckedRadioButtonId());

        // 已登录：刷新用户信息
        if (MMKV.defaultMMKV().decodeBool("isLogin", false)) {
            mPresenter.getUserInfo();
        }
    }

    /**
     * 第一次选中时才添加fragment，之后只做show/hide；fragment的lazyFetchData在第一次显示时执行
     */
    private void switchTab(int checkedId) {
        // Any id other than the mall or mine buttons, including -1 when nothing is checked,
        // selects the shelf tab.
        int index = checkedId == R.id.rb_tab_mall ? 1 : checkedId == R.id.rb_tab_mine ? 2 : 0;
        Fragment target = mFragments.get(index);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : mFragments) {
            // Only fragments already added can be hidden; tabs never selected are skipped.
            if (f != target && f.isAdded()) ft.hide(f);
        }
        if (target.isAdded()) {
            ft.show(target);
        } else {
            // The tag is what findFragmentByTag looks up after recreation.
            ft.add(R.id.fl_main_container, target, TAB_TAGS[index]);
        }
        ft.commit();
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
    public void onError(Throwable t) {
        // 401由书架的登录提示处理，这里只记录
        if (t instanceof HttpException) {
            LogUtils.e(TAG, "获取用户信息失败::" + t.getMessage());
        } else {
            Toasty.error(this, getResources().getString(R.string.request_error_tips)).show();
        }
    }

    @Override
    public void onSuccess(BaseResp<UserInfoResp> result) {
        try {
            int status = result.getStatus();
            // A non-zero status is only logged, and any exception from saving or posting is caught
            // and logged.
            if (status == 0) {
                WorkUtils.saveUserInfo(result.getData());
                // 通知我的页面刷新用户信息
                EventBus.getDefault().post(new UserInfoUpdateEvent());
            } else {
                LogUtils.e(TAG, "获取用户信息失败 --statusCode=" + status);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "用户信息数据处理出错!");
        }
    }
}
