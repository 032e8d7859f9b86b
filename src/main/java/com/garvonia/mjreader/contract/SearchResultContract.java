package com.garvonia.mjreader.contract;

import com.garvonia.mjreader.base.IBaseView;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.novel.BookBean;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Paged keyword search over mall books.
 */
public interface SearchResultContract {
    interface IView extends IBaseView{
        void onSearchResultCallback(BaseResp<List<BookBean>> result);
    }

    interface IPresenter{
        /**
         * Paging and keyword arguments are all strings, matching the model method one for one.
         */
        void searchMallBook(String pageNo, String size, String keyword);
    }

    interface IModel{
        Flowable<BaseResp<List<BookBean>>> searchMallBook(String pageNo, String size, String keyword);
    }

}
