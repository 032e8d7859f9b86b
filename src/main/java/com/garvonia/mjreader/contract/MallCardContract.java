/*
 * Book mall contract: the book query is a string-to-string parameter map, and the model returns a
 * Flowable of a book list, which the view receives in onSuccess.
 */
package com.garvonia.mjreader.contract;

import com.garvonia.mjreader.base.IBaseView;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.novel.BookBean;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

public interface MallCardContract {
    interface IView extends IBaseView{
        void onSuccess(BaseResp<List<BookBean>> result);

        void showLoading();

        void hideLoading();

        void onError(Throwable t);
    }

    interface IPresenter{
        void getMallBook(Map<String,String> params);
    }

    interface IModel{
        Flowable<BaseResp<List<BookBean>>> getMallBook(Map<String,String> params);
    }

}
