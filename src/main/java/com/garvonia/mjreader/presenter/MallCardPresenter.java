/*
 * Loads a list of mall books through MallCardModel, showing loading while the request runs and
 * passing the list or the error to the view.
 */
package com.garvonia.mjreader.presenter;

import com.garvonia.mjreader.base.BasePresenter;
import com.garvonia.mjreader.contract.MallCardContract;
import com.garvonia.mjreader.model.MallCardModel;
import com.garvonia.mjreader.net.RxScheduler;

import java.util.Map;

public class MallCardPresenter extends BasePresenter<MallCardContract.IView> implements MallCardContract.IPresenter {

    private MallCardContract.IModel model = new MallCardModel();

    @Override
    public void getMallBook(Map<String, String> params) {
        // No attached view means no loading and no request.
        if (!isViewAttached()) return;
        mView.showLoading();
        // The params map is passed through unchanged and becomes the query parameters of
        // /book/mall.
        model.getMallBook(params)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(baseResp -> {
                    // The view sees the result first and only then loses the indicator, and the
                    // error path below keeps the same order.
                    mView.onSuccess(baseResp);
                    mView.hideLoading();
                }, throwable -> {
                    mView.onError(throwable);
                    mView.hideLoading();
                });
    }
}
