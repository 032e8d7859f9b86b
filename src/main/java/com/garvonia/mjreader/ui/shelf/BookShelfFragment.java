/*
 * Shows the user's bookshelf as a grid, loaded from the server page by page, or from local storage
 * when offline. pageNo and isLoadMore are shared by every loading path: a caller sets isLoadMore
 * and then calls getMyShelfBooks, which moves or resets the page. The presenter's callback uses
 * the same flag to append or replace the data and to finish the matching spinner. Failed pages
 * roll pageNo back so they are asked for again. In edit mode the selected books are removed on the
 * server, then deleted locally, then the shelf reloads from page one. Shelf and login events from
 * EventBus trigger the same reload.
 */
package com.garvonia.mjreader.ui.shelf;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.garvonia.mjreader.R;
import com.garvonia.mjreader.adapter.ShelfGridAdapter;
import com.garvonia.mjreader.base.BaseMVPFragment;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.novel.BookBean;
import com.garvonia.mjreader.contract.BookShelfContract;
import com.garvonia.mjreader.event.LoginStateEvent;
import com.garvonia.mjreader.event.UpdateShelfEvent;
import com.garvonia.mjreader.presenter.BookShelfPresenter;
import com.garvonia.mjreader.reader.BookRepository;
import com.garvonia.mjreader.ui.read.ReadActivity;
import com.garvonia.mjreader.utils.LogUtils;
import com.garvonia.mjreader.utils.RxUtils;
import com.garvonia.mjreader.utils.StartActivityUtils;
import com.garvonia.mjreader.utils.WorkUtils;
import com.garvonia.mjreader.widget.AutoGridView;
import com.garvonia.mjreader.widget.BannerLayout;
import com.garvonia.mjreader.widget.LoginTipsDialog;
import com.garvonia.mjreader.widget.ProgressDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mmkv.MMKV;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import es.dmoral.toasty.Toasty;

import java.util.List;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * 书架
 */
public class BookShelfFragment extends BaseMVPFragment<BookShelfPresenter> implements BookShelfContract.IView {

    private static final String TAG = "BookShelfFragment";
    AutoGridView gridView;
    RelativeLayout rlAdBox;
    RelativeLayout rlEditBox;
    LinearLayout unEditBox;
    SmartRefreshLayout refreshLayout;
    BannerLayout adBanner;

    private ShelfGridAdapter shelfGridAdapter;
    /**
     * The last page requested, starting at 1. Example: pages 1 and 2 are loaded, load-more asks
     * for 3 and fails, pageNo drops back to 2, and the next load-more asks for 3 again.
     */
    private int pageNo = 1;// 页码
    /**
     * Must be set before each getMyShelfBooks call. It decides both the page number sent and
     * whether the reply is appended or replaces the grid.
     */
    private boolean isLoadMore = false; //是否加载更多数据


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_shelf;
    }

    @Override
    protected BookShelfPresenter bindPresenter() {
        return new BookShelfPresenter();
    }

    @Override
    protected void initView(View view) {
        // The shelf starts in view mode with the edit bar hidden.
        rlEditBox.setVisibility(View.GONE);

        //初始化书架数据
        shelfGridAdapter = new ShelfGridAdapter(getContext());
        // The adapter is created here, and the loading methods and callbacks use it, so initView
        // must run before any of them.
        gridView.setAdapter(shelfGridAdapter);

        initClick();
    }

    @Override
    protected void lazyFetchData() {
        // With a network, page 1 comes from the server. Without one, the saved books are shown
        // with no paging.
        if (WorkUtils.isNetAvailable()){
            isLoadMore = false;
            getMyShelfBooks();
        }else{
            getLocalMyShelfBooks();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the fragment starts, and EventBus refuses a second registration,
        // so the check prevents an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts until onDestroy, so events are still handled while the fragment is
        // stopped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showLoading() {
        ProgressDialog.getInstance().show(getContext());
    }

    @Override
    public void hideLoading() {
        ProgressDialog.getInstance().dismiss();
    }

    @Override
    public void onError(Throwable e) {
        // A 401 response opens the login prompt. Other HTTP codes show nothing, and errors that
        // are not HTTP errors show the generic error toast.
        if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            int code = exception.code();
            if (code == 401) {
                //未授权，弹出登录提示
                LoginTipsDialog.getInstance().show(getActivity());
                LogUtils.e(TAG, "401::" + exception.getMessage());
            }
        } else {
            Toasty.error(getActivity(), getResources().getString(R.string.request_error_tips)).show();
        }

        //当接口请求失败，需要关闭掉正在加载状态；失败的那一页下次加载更多时重新请求
        if (refreshLayout.isLoading()) {
            // Undoes the increment made in getMyShelfBooks, so the failed page is asked for again.
            pageNo--;
            refreshLayout.finishLoadMore();
        } else if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onGetShelfBookCallback(BaseResp<List<BookBean>> myShelfBooks) {
        try {
            int status = myShelfBooks.getStatus();
            // A non-zero status is treated like a failed request: the page is rolled back and the
            // spinner stopped.
            if (status != 0) {
                // 服务端请求失败
                LogUtils.d(TAG, "请求失败 --> statusCode=" + status);
                Toasty.normal(getActivity(), "获取数据失败！").show();
                if (refreshLayout.isLoading()) {
                    pageNo--;
                    refreshLayout.finishLoadMore();
                } else if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
            } else {
                LogUtils.d(TAG, "获取书架书籍成功！当前pageNo=" + pageNo);
                // 请求成功
                List<BookBean> books = myShelfBooks.getData();
                // A page holding fewer than 12 books is taken as the last one. Example: page 3
                // returns 7 books, so load-more is switched off. A null or empty page does the
                // same.
                if (books == null || books.size() == 0 || books.size() < 12) {
                    refreshLayout.setNoMoreData(true);
                }
                // 刷新页面
                if (isLoadMore) {
                    shelfGridAdapter.addMoreData(books);
                    shelfGridAdapter.notifyDataSetChanged();
                    refreshLayout.finishLoadMore();
                } else {
                    shelfGridAdapter.setInitData(books);
                    shelfGridAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                }
                // 备份数据到本地
                if (books!=null&&books.size()>0){
                    // Only non-empty pages are saved; these saved books are what
                    // getLocalMyShelfBooks shows when offline.
                    BookRepository.getInstance().saveBooks(books);
                }
            }
        } catch (Exception e) {
            // A bad reply is logged here instead of crashing the fragment.
            e.printStackTrace();
            LogUtils.e(TAG, "获取书架数据解析失败！");
        }
    }

    @Override
    public void onRemoveShelfBookCallback(BaseResp<Object> objectBaseResp) {
        try {
            int status = objectBaseResp.getStatus();
            if (status != 0) {
                // 移除书架书籍失败
                Toasty.normal(getActivity(), "移除书籍失败!").show();
                LogUtils.e(TAG, "移除书架书籍失败--statusCode=" + status);
            } else {
                LogUtils.d(TAG, "移除书架书籍成功--statusCode=" + status);
                // 移除书籍成功
                if (shelfGridAdapter != null) {
                    // 拿到选中的书籍 -- 进行移除
                    List<BookBean> deleteList = shelfGridAdapter.getDeleteList();
                    // Deletes the same books from local storage. Once that finishes, page 1 is
                    // requested so the grid matches the server.
                    BookRepository.getInstance().deleteBooksInRx(deleteList)
                            .compose(RxUtils::toSimpleSingle)
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(b->{
                                // 刷新页面
                                isLoadMore = false;
                                getMyShelfBooks();
                            });

                    // Edit mode is left straight away, before the local delete and the reload have
                    // finished.
                    shelfGridAdapter.closeEditModel();
                    rlEditBox.setVisibility(View.GONE);
                    unEditBox.setVisibility(View.VISIBLE);
                    refreshLayout.setEnableRefresh(true);
                    refreshLayout.setEnableLoadMore(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "移除书架数据解析失败!");
        }
    }

    /**
     * Handles the shelf's buttons by view id: enter or leave edit mode, delete the selection, or
     * open reading history.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvEditAble:// 编辑书籍
                if (shelfGridAdapter != null) {
                    shelfGridAdapter.openEditModel();
                    rlEditBox.setVisibility(View.VISIBLE);
                    unEditBox.setVisibility(View.GONE);
                    // Refresh and load-more are turned off while editing, so the list cannot
                    // change under the user's selection.
                    refreshLayout.setEnableRefresh(false);
                    refreshLayout.setEnableLoadMore(false);
                }
                break;
            case R.id.tvCancel:// 取消编辑
                if (shelfGridAdapter != null) {
                    shelfGridAdapter.closeEditModel();
                    rlEditBox.setVisibility(View.GONE);
                    unEditBox.setVisibility(View.VISIBLE);
                    refreshLayout.setEnableRefresh(true);
                    refreshLayout.setEnableLoadMore(true);
                }
                break;
            case R.id.tvDelete:// 删除书籍
                if (shelfGridAdapter != null) {
                    List<BookBean> deleteList = shelfGridAdapter.getDeleteList();
                    // Nothing is sent when no book is selected.
                    if (deleteList == null || deleteList.size() == 0) {
                        Toasty.normal(getActivity(), "请至少选中一个再删除~").show();
                        return;
                    }
                    JSONArray array = new JSONArray();
                    try {
                        for (int i = 0; i < deleteList.size(); i++) {
                            BookBean bookBean = deleteList.get(i);
                            String id = bookBean.getId();
                            JSONObject item = new JSONObject();
                            // Builds a body such as [{"id":12},{"id":30}]. An id that is not a
                            // numeric string makes Integer.valueOf throw NumberFormatException,
                            // which the JSONException catch does not handle.
                            item.put("id", Integer.valueOf(id));
                            array.put(item);
                        }
                        RequestBody requestBody = WorkUtils.getRequestBody(array);
                        // The result comes back in onRemoveShelfBookCallback.
                        mPresenter.removeShelfBook(requestBody);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tvHistory:// 查看阅读历史
                // The "isLogin" flag in MMKV decides whether history opens or the login prompt is
                // shown.
                if (MMKV.defaultMMKV().decodeBool("isLogin")) {
                    StartActivityUtils.start(getActivity(), ShelfHistoryActivity.class, false);
                } else {
                    //未登录，弹出登录提示
                    LoginTipsDialog tipsDialog = LoginTipsDialog.getInstance();
                    tipsDialog.show(getActivity());
                }
                break;
        }
    }

    private void initClick() {
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // 直接进阅读
            Bundle bundle = new Bundle();
            // The tapped book is serialized with Gson and passed as "bundle_book"; position
            // indexes the adapter's current book list.
            bundle.putString("bundle_book", new Gson().toJson(shelfGridAdapter.getBookList().get(position)));
            StartActivityUtils.startWithData(getActivity(), ReadActivity.class, false, bundle);
        });

        //上拉加载更多 --》滚动加载越多的数据
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Offline, load-more only stops the spinner; pageNo is unchanged.
                if (WorkUtils.isNetAvailable()){
                    isLoadMore = true;
                    getMyShelfBooks();
                }else{
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Offline, the saved books replace the grid and the refresh ends at once, since no
                // callback will follow.
                if (WorkUtils.isNetAvailable()){
                    // 刷新书架
                    isLoadMore = false;
                    getMyShelfBooks();
                }else{
                    // 取本地数据
                    getLocalMyShelfBooks();
                    // 完成刷新
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * Moves the page before the request: one page forward for load-more, back to 1 otherwise. The
     * page size "12" matches the last-page check in onGetShelfBookCallback.
     */
    private void getMyShelfBooks() {
        if (isLoadMore) {
            pageNo++;
            mPresenter.getMyShelfBook(String.valueOf(pageNo), "12");
        } else {
            pageNo = 1;
            mPresenter.getMyShelfBook(String.valueOf(pageNo), "12");
        }
    }

    private void getLocalMyShelfBooks() {
        // Replaces the grid with all saved books. It does not touch pageNo or either spinner.
        List<BookBean> books = BookRepository.getInstance().getBooks();
        shelfGridAdapter.setInitData(books);
        shelfGridAdapter.notifyDataSetChanged();
    }

    /**
     * Handled on the main thread; reloads the shelf from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateShelfEvent event) {
        //更新书架
        isLoadMore = false;
        getMyShelfBooks();
    }

    /**
     * A login or logout changes whose shelf is shown, so page 1 is requested again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginStateEvent event) {
        //登录状态变化，刷新书架
        isLoadMore = false;
        getMyShelfBooks();
    }
}
