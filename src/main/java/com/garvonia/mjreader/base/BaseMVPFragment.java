/*
 * Fragment base that builds and attaches a presenter each time its view is created and detaches it
 * in onDestroyView. A recreated view therefore gets a new presenter from bindPresenter.
 */
package com.garvonia.mjreader.base;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public abstract class BaseMVPFragment<T extends BasePresenter> extends BaseFragment implements IBaseView {

    protected T mPresenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before super.onCreateView, so the presenter exists while BaseFragment builds the
        // view; bindPresenter must not return null.
        initPresenter();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void initPresenter() {
        mPresenter = bindPresenter();
        mPresenter.attachView(this);
    }



    protected abstract T bindPresenter();


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mPresenter) mPresenter.detachView();
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Disposal follows the fragment's own ON_DESTROY, which comes after onDestroyView has
        // already detached the presenter.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

}
