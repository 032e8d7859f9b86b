/*
 * Activity base that gets a presenter from bindPresenter, attaches itself as the view, detaches on
 * destroy and scopes Rx streams to the activity lifecycle.
 */
package com.garvonia.mjreader.base;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public abstract class BaseMVPActivity<T extends BasePresenter> extends BaseActivity implements IBaseView {

    protected T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so mPresenter is already attached when BaseActivity's
        // onCreate runs. bindPresenter must not return null, or attachView throws.
        initPresenter();
        super.onCreate(savedInstanceState);
    }

    protected void initPresenter() {
        mPresenter = bindPresenter();
        mPresenter.attachView(this);
    }


    protected abstract T bindPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mPresenter) mPresenter.detachView();
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // This T is the method's own stream type, not the presenter type.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }
}
