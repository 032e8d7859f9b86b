/*
 * Fetches a top-book list for a given type through MallSearchModel and returns it to the view
 * tagged with that type. A silent flag decides whether the loading indicator is used at all.
 */
package com.garvonia.mjreader.presenter;

import com.garvonia.mjreader.base.BasePresenter;
import com.garvonia.mjreader.contract.MallSearchContract;
import com.garvonia.mjreader.model.MallSearchModel;
import com.garvonia.mjreader.net.RxScheduler;

public class MallSearchPresenter extends BasePresenter<MallSearchContract.IView> implements MallSearchContract.IPresenter {

    private MallSearchContract.IModel model = new MallSearchModel();

    /**
     * 获取热搜
     *
     * @param type   热搜类型
     * @param silent 静默搜索，无进度条
     */
    @Override
    public void getTopBook(String type, boolean silent) {
        if (!isViewAttached()) return;
        // silent is checked before showing and on both hide paths, so a silent call neither shows
        // nor hides the indicator and cannot hide one that another call started.
        if (!silent) {
            mView.showLoading();
        }
        model.getTopBook(type)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(baseResp -> {
                    // Passing type back lets the view tell which list a response fills; for
                    // example, a silent load of one type and a shown load of another both arrive
                    // through this same callback.
                    mView.onSearchCallback(type, baseResp);
                    if (!silent) {
                        mView.hideLoading();
                    }
                }, throwable -> {
                    mView.onError(throwable);
                    if (!silent) {
                        mView.hideLoading();
                    }
                });
    }
}
