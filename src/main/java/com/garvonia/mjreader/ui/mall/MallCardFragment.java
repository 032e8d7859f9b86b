/*
 * Shows one paged list of mall books and opens a book's detail page on tap. The card type set in
 * getInstance decides which query getMallBook sends. Pull-to-refresh and the first lazy load ask
 * for page 1, and load-more asks for the next page. isLoadMore records which kind of request is in
 * flight, so onSuccess and onError know whether to replace or append the list and which refresh
 * animation to end.
 */
package com.garvonia.mjreader.ui.mall;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.garvonia.mjreader.R;
import com.garvonia.mjreader.adapter.MallBookAdapter;
import com.garvonia.mjreader.base.BaseMVPFragment;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.novel.BookBean;
import com.garvonia.mjreader.contract.MallCardContract;
import com.garvonia.mjreader.presenter.MallCardPresenter;
import com.garvonia.mjreader.ui.read.BookDetailActivity;
import com.garvonia.mjreader.utils.ConvertUtils;
import com.garvonia.mjreader.utils.LogUtils;
import com.garvonia.mjreader.utils.StartActivityUtils;
import com.garvonia.mjreader.widget.LineItemDecoration;
import com.garvonia.mjreader.widget.ProgressDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallCardFragment extends BaseMVPFragment<MallCardPresenter> implements MallCardContract.IView {
    /**
     * Card types accepted by getInstance; getMallBook sends requests only for these three values.
     */
    public static final int MALL_CARD_RECOMMEND = 1;//推荐
    public static final int MALL_CARD_BOY = 2;//男生
    public static final int MALL_CARD_GIRL = 3;//女生
    private String TAG = "MallCardFragment";
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    private MallBookAdapter mallBookAdapter;
    /**
     * Set before each request and read by the callbacks to tell a refresh from a load-more.
     */
    private boolean isLoadMore = false;
    private int cardType;
    /**
     * 1-based page of the latest request; raised before a load-more and lowered again when that
     * load fails.
     */
    private int pageNo = 1;

    /**
     * Sets cardType before the fragment is attached; initView and getMallBook read it.
     */
    public static MallCardFragment getInstance(int mallCardType) {
        MallCardFragment fragment = new MallCardFragment();
        fragment.cardType = mallCardType;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_card;
    }

    @Override
    protected MallCardPresenter bindPresenter() {
        return new MallCardPresenter();
    }

    @Override
    protected void lazyFetchData() {
        isLoadMore = false;
        getMallBook();
    }

    @Override
    protected void initView(View view) {
        // Adds the card type to the log tag, e.g. MallCardFragment2 for the boys' list.
        TAG = TAG + cardType;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new LineItemDecoration((int) ConvertUtils.dip2px(getActivity(), 16)));
        mallBookAdapter = new MallBookAdapter(getActivity());
        recyclerView.setAdapter(mallBookAdapter);
        mallBookAdapter.setOnItemClickListener(new MallBookAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BookBean bookBean, int position) {
                Bundle bundle = new Bundle();
                // BookDetailActivity receives the whole BookBean as JSON under the key
                // bundle_book.
                bundle.putString("bundle_book", new Gson().toJson(bookBean));
                StartActivityUtils.startWithData(getActivity(), BookDetailActivity.class, false, bundle);
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(refreshLoadMoreListener);
    }

    private OnRefreshLoadMoreListener refreshLoadMoreListener = new OnRefreshLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            isLoadMore = true;
            getMallBook();
        }

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            isLoadMore = false;
            getMallBook();
        }
    };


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
        Toasty.error(getActivity(), getResources().getString(R.string.request_error_tips)).show();
        // A failed load-more page is asked for again next time.
        if (isLoadMore) {
            // Example: a load-more moved pageNo from 2 to 3; after the failure it is 2 again, so
            // the next load-more asks for 3.
            pageNo--;
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onSuccess(BaseResp<List<BookBean>> resp) {
        try {
            int statusCode = resp.getStatus();
            if (statusCode != 0) {
                // A non-zero status is handled like a network error: the page counter is rolled
                // back and the running animation ends.
                Toasty.normal(getActivity(), "获取图书数据失败!").show();
                LogUtils.e(TAG, "获取书籍失败--statusCode=" + statusCode);
                if (isLoadMore) {
                    pageNo--;
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }
            } else {
                List<BookBean> dataList = resp.getData();
                // Pages hold 12 books, so a shorter page marks the end: a third page of 5 books
                // stops further load-more.
                if (dataList == null || dataList.size() == 0 || dataList.size() < 12) {
                    refreshLayout.setNoMoreData(true);
                }
                if (isLoadMore) {
                    // Load-more appends to the list; a refresh replaces it with the first page.
                    mallBookAdapter.addMoreData(dataList);
                    mallBookAdapter.notifyDataSetChanged();
                    refreshLayout.finishLoadMore();
                } else {
                    mallBookAdapter.setInitData(dataList);
                    mallBookAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances or resets pageNo first, then builds the query. Every type sends pageNo and size 12,
     * boys add type 1 and girls type 2, and the recommended list sends no type.
     */
    private void getMallBook() {
        if (isLoadMore) {
            pageNo++;
        } else {
            pageNo = 1;
        }
        switch (cardType) {
            case MALL_CARD_RECOMMEND://推荐
                Map<String, String> params1 = new HashMap<>();
                params1.put("pageNo", String.valueOf(pageNo));
                params1.put("size", "12");
                mPresenter.getMallBook(params1);
                break;
            case MALL_CARD_BOY://男生
                Map<String, String> params2 = new HashMap<>();
                params2.put("pageNo", String.valueOf(pageNo));
                params2.put("size", "12");
                params2.put("type", "1");
                mPresenter.getMallBook(params2);
                break;
            case MALL_CARD_GIRL://女生
                Map<String, String> params3 = new HashMap<>();
                params3.put("pageNo", String.valueOf(pageNo));
                params3.put("size", "12");
                params3.put("type", "2");
                mPresenter.getMallBook(params3);
        }
    }
}
