/*
 * Shows paged search results for the keyword passed in by the search screen. initView reads the
 * keyword, sets up an XRecyclerView with load-more only, and requests page 1. Each later load-more
 * request asks for the next page of 12. onSearchResultCallback either replaces the list or appends
 * to it, depending on isLoadMore, and stops further loading once a page comes back short. pageNo
 * and isLoadMore are shared by the loading listener, getSearchResult and both callbacks, so their
 * updates must stay in step.
 */
package com.garvonia.mjreader.ui.mall;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garvonia.mjreader.R;
import com.garvonia.mjreader.adapter.MallSearchAdapter;
import com.garvonia.mjreader.base.BaseMVPActivity;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.novel.BookBean;
import com.garvonia.mjreader.contract.SearchResultContract;
import com.garvonia.mjreader.presenter.SearchResultPresenter;
import com.garvonia.mjreader.ui.read.BookDetailActivity;
import com.garvonia.mjreader.utils.ConvertUtils;
import com.garvonia.mjreader.utils.StartActivityUtils;
import com.garvonia.mjreader.widget.LineItemDecoration;
import com.garvonia.mjreader.widget.ProgressDialog;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class MallSearchResultActivity extends BaseMVPActivity<SearchResultPresenter> implements SearchResultContract.IView {

    public static final String BUNDLE_KEYWORD = "bundle_keyword";

    @BindView(R.id.tvSearchTitle)
    TextView tvSearchTitle;
    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;

    private MallSearchAdapter mallSearchAdapter;
    /**
     * Defaults to the empty string, which is still sent to the search when the intent carries no
     * keyword.
     */
    private String keywords = "";
    private boolean isLoadMore = false;
    /**
     * The page last requested. getSearchResult sets it to 1 for a first load and adds one before
     * each load-more request; onError steps it back.
     */
    private int pageNo = 1;


    @Override
    protected SearchResultPresenter bindPresenter() {
        return new SearchResultPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_search_result;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            keywords = bundle.getString(BUNDLE_KEYWORD, "");
            tvSearchTitle.setText("“" + keywords + "”");
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.addItemDecoration(new LineItemDecoration((int) ConvertUtils.dip2px(this, 16)));
        // Pull-to-refresh is off, so only the load-more footer is used and the onRefresh below
        // stays empty.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreProgressStyle(7);
        xRecyclerView.getDefaultFootView().setLoadingHint(getResources().getString(R.string.load_more_loading));
        // A blank no-more hint leaves the footer empty once setNoMore(true) is called.
        xRecyclerView.getDefaultFootView().setNoMoreHint(" ");
        xRecyclerView.setLimitNumberToCallLoadMore(2);
        xRecyclerView.setLoadingListener(mLoadingListener);
        mallSearchAdapter = new MallSearchAdapter(this);
        xRecyclerView.setAdapter(mallSearchAdapter);
        mallSearchAdapter.setOnItemClickListener(new MallSearchAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BookBean data, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_book", new Gson().toJson(data));
                StartActivityUtils.startWithData(MallSearchResultActivity.this,BookDetailActivity.class,false,bundle);
            }
        });

        getSearchResult();
    }

    @Override
    public void showLoading() {
        ProgressDialog.getInstance().show(this);
    }

    @Override
    public void hideLoading() {
        ProgressDialog.getInstance().dismiss();
    }

    @Override
    public void onError(Throwable e) {
        Toasty.error(this, getResources().getString(R.string.request_error_tips)).show();
        // A failed load-more page is asked for again on the next scroll.
        if (isLoadMore) {
            pageNo--;
            xRecyclerView.loadMoreComplete();
        }
    }

    @Override
    public void onSearchResultCallback(BaseResp<List<BookBean>> resp) {
        try {
            int statusCode = resp.getStatus();

            if (statusCode == 0) {
                List<BookBean> bookBeans = resp.getData();
                // Ends the footer's loading state on every successful reply, including a short
                // one, before the list is updated.
                xRecyclerView.loadMoreComplete();
                // Page size is 12, matching the "12" sent in getSearchResult. A full page keeps
                // loading on, while a null, empty or short page, such as 7 books, ends paging.
                if (bookBeans == null || bookBeans.size() == 0 || bookBeans.size() < 12) {
                    xRecyclerView.setNoMore(true);
                }
                // A first load replaces the adapter's data, and a load-more page is appended after
                // it.
                if (isLoadMore) {
                    mallSearchAdapter.addMoreData(bookBeans);
                    mallSearchAdapter.notifyDataSetChanged();
                } else {
                    mallSearchAdapter.setInitData(bookBeans);
                    mallSearchAdapter.notifyDataSetChanged();

                }
            }
        } catch (Exception e) {
            // Errors while handling the reply are printed and ignored, which leaves the list as it
            // was.
            e.printStackTrace();
        }
    }


    private XRecyclerView.LoadingListener mLoadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // Once set, isLoadMore stays true, so every later request in this screen pages
            // forward.
            isLoadMore = true;
            getSearchResult();
        }
    };

    private void getSearchResult() {
        // Example: after page 1 loads, the first load-more sets pageNo to 2 and requests "2", "12"
        // and the keyword.
        if (isLoadMore) {
            pageNo++;
            mPresenter.searchMallBook(String.valueOf(pageNo), "12", keywords);
        } else {
            pageNo = 1;
            mPresenter.searchMallBook(String.valueOf(pageNo), "12", keywords);
        }
    }


    @OnClick(R.id.imgBack)
    public void onViewClicked() {
        goback();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goback();
    }

    private void goback() {
        finish();
    }


}
