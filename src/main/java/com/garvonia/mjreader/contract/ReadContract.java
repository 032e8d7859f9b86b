/*
 * Reader contract: load a book's chapter catalog by book id, and load chapter content. Catalog
 * results and single-chapter results go to separate view callbacks, and onErrorChapter reports a
 * chapter failure without a Throwable.
 */
package com.garvonia.mjreader.contract;

import com.garvonia.mjreader.base.IBaseView;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.novel.BookChapterBean;
import com.garvonia.mjreader.reader.TxtChapter;

import io.reactivex.Flowable;

import java.util.List;

/**
 * <p>描述：阅读contract接口层</p>
 * 提供View和Model的控制器
 */
public interface ReadContract {

    interface IView extends IBaseView{
        void onGetCategoryCallback(BaseResp<List<BookChapterBean>> result);

        void onGetChapterCallback(BaseResp<BookChapterBean> result);

        //章节加载出错
        void onErrorChapter();

        void showLoading();

        void hideLoading();

        void onError(Throwable t);
    }

    interface IPresenter{
        void getBookCategory(String bookId);

        /**
         * Takes a list of TxtChapter, while the model fetches one chapter at a time by url string.
         */
        void getBookChapter(List<TxtChapter> chapterList);
    }

    interface IModel{
        Flowable<BaseResp<List<BookChapterBean>>> getBookCategory(String bookId);

        Flowable<BaseResp<BookChapterBean>> getBookChapter(String url);
    }

}
