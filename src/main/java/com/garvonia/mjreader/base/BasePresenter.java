/*
 * Keeps one view reference from attachView until detachView; because mView is null before attach
 * and after detach, subclasses check isViewAttached before touching it.
 */
package com.garvonia.mjreader.base;

/**
 * Presenter 基类：持有 view，detach 后置空，请求前用 isViewAttached 检查。
 */
public class BasePresenter<V extends IBaseView> {

    protected V mView;

    public void attachView(V view) {
        this.mView = view;
    }

    public void detachView() {
        this.mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }
}
