package com.garvonia.mjreader.contract;

import com.garvonia.mjreader.base.IBaseView;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.novel.BookBean;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Top-list lookup for the mall search screen.
 */
public interface MallSearchContract {

    interface IView extends IBaseView{
        /**
         * The callback pairs the result with a word, so the view can tell which request it
         * answers.
         */
        void onSearchCallback(String word, BaseResp<List<BookBean>> result);
    }

    interface IPresenter{
        /**
         * The silent flag is taken here but is not part of the model call.
         */
        void getTopBook(String type, boolean silent);
    }

    interface IModel{
        Flowable<BaseResp<List<BookBean>>> getTopBook(String type);
    }

}
