/*
 * Shows the user's reading history as a paged list of 12 books per page and lets them reopen a
 * book or add it to the shelf. initView sets up the XRecyclerView and asks ShelfHistoryPresenter
 * for page 1. Scrolling to the end calls onLoadMore, which sets isLoadMore and requests page
 * pageNo+1. onGetHistoryCallback reads the same flag to choose between replacing and appending
 * rows, and advances pageNo only when a page succeeds. Adding a book to the shelf posts
 * UpdateShelfEvent and closes the screen on success.
 */
package com.garvonia.mjreader.ui.shelf;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garvonia.mjreader.R;
import com.garvonia.mjreader.adapter.ShelfHistoryAdapter;
import com.garvonia.mjreader.base.BaseMVPActivity;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.novel.BookBean;
import com.garvonia.mjreader.contract.ShelfHistoryContract;
import com.garvonia.mjreader.event.UpdateShelfEvent;
import com.garvonia.mjreader.presenter.ShelfHistoryPresenter;
import com.garvonia.mjreader.ui.LoginActivity;
import com.garvonia.mjreader.ui.read.ReadActivity;
import com.garvonia.mjreader.utils.ConvertUtils;
import com.garvonia.mjreader.utils.LogUtils;
import com.garvonia.mjreader.utils.StartActivityUtils;
import com.garvonia.mjreader.utils.WorkUtils;
import com.garvonia.mjreader.widget.LineItemDecoration;
import com.garvonia.mjreader.widget.ProgressDialog;

import es.dmoral.toasty.Toasty;

import java.util.List;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * @name 阅读记录
 */
public class ShelfHistoryActivity extends BaseMVPActivity<ShelfHistoryPresenter> implements ShelfHistoryContract.IView{

    private static String TAG="ShelfHistoryActivity";

    /**
     * Filled in by ShelfHistoryActivity_ViewBinding, so it is null until binding has run, and
     * initView dereferences it.
     */
    XRecyclerView xRecyclerView;

    /**
     * Shared between the request and its callback: true means the pending response is a next page
     * to append, false means a first load that replaces the list.
     */
    private boolean isLoadMore=false;
    /**
     * Last page received successfully. The next load-more requests pageNo+1, so once pages 1 and 2
     * have arrived pageNo is 2 and page 3 is requested.
     */
    private int pageNo=1;

    private ShelfHistoryAdapter historyAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_shelf_history;
    }

    @Override
    protected ShelfHistoryPresenter bindPresenter() {
        return new ShelfHistoryPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        // Spacing of 16dp converted to pixels for the current screen density.
        xRecyclerView.addItemDecoration(new LineItemDecoration((int) ConvertUtils.dip2px(this,16.0F)));
        // Pull-to-refresh is off, which is why onRefresh below does nothing.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreProgressStyle(7);
        xRecyclerView.getDefaultFootView().setLoadingHint(getResources().getString(R.string.load_more_loading));
        xRecyclerView.getDefaultFootView().setNoMoreHint(" ");
        xRecyclerView.setLimitNumberToCallLoadMore(2);
        xRecyclerView.setLoadingListener(mLoadingListener);

        historyAdapter=new ShelfHistoryAdapter(this);
        xRecyclerView.setAdapter(historyAdapter);
        historyAdapter.setOnActionBtnListener(onActionBtnListener);
        // Cleared before the first request, so the first response replaces the adapter's rows
        // instead of appending to them.
        isLoadMore=false;
        getHistoryBooks();
    }

    private ShelfHistoryAdapter.OnActionBtnListener onActionBtnListener=new ShelfHistoryAdapter.OnActionBtnListener() {
        @Override
        public void onPutShelfClick(BookBean book) {
            JSONObject jsonObject=new JSONObject();
            try {
                // The string id is parsed so it goes out as a JSON number, for example "42"
                // becomes 42.
                jsonObject.put("id",Integer.valueOf(book.getId()));
                RequestBody requestBody=WorkUtils.getRequestBody(jsonObject);
                // The outcome arrives in onPutShelfCallback.
                mPresenter.putShelfBook(requestBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onOpenClick(BookBean book) {
            Bundle bundle=new Bundle();
            Gson gson=new Gson();
            // ReadActivity receives the whole book as JSON under the "bundle_book" key.
            String bookJson=gson.toJson(book);
            bundle.putString("bundle_book",bookJson);
            StartActivityUtils.startWithData(ShelfHistoryActivity.this, ReadActivity.class,false,bundle);
        }
    };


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
        // An HTTP 401 sends the user to login. Other HTTP status codes show no toast, and only
        // errors that are not HTTP exceptions show the generic error.
        if(e instanceof HttpException){
            int statusCode=((HttpException) e).code();
            if(statusCode==401)
            {
                Toasty.normal(this, "登陆过期，请重新登陆！").show();
                StartActivityUtils.start(this, LoginActivity.class,true);
            }
        }else{
            Toasty.error(this,getResources().getString(R.string.request_error_tips)).show();
        }
        // Ends the footer's loading state. pageNo is left unchanged, so the next load-more asks
        // for the same page again.
        if(isLoadMore){
            xRecyclerView.loadMoreComplete();
        }
    }

    @Override
    public void onGetHistoryCallback(BaseResp<List<BookBean>> resp) {
        try{
           int statusCode=resp.getStatus();
           // A status other than 0 counts as failure: the list is not touched and a failed
           // load-more simply stops spinning.
           if(statusCode!=0)
           {
               LogUtils.d(TAG,"请求失败 --> statusCode="+statusCode);
               Toasty.normal(this, "获取数据失败！").show();
               if(isLoadMore){
                   xRecyclerView.loadMoreComplete();
               }
           }else{
               LogUtils.d(TAG,"获取阅读记录成功！当前pageNo="+pageNo);
               List<BookBean> bookBeans=resp.getData();
               // A page shorter than the requested 12 means no more pages exist. For example, 7
               // rows switch the footer to its no-more state, and a null or empty list does the
               // same.
               if(bookBeans==null||bookBeans.size()==0||bookBeans.size()<12){
                   xRecyclerView.setNoMore(true);
               }

               if(isLoadMore){
                   // Clears the footer's loading state before the new rows are appended; only a
                   // delivered page moves pageNo on.
                   pageNo++;
                   xRecyclerView.loadMoreComplete();
                   if(bookBeans!=null) {
                       historyAdapter.addLoadMoreData(bookBeans);
                       historyAdapter.notifyDataSetChanged();
                   }
               }else{
                   // A first load replaces the adapter's contents; a null list leaves the previous
                   // rows in place.
                   if(bookBeans!=null) {
                       historyAdapter.setInitData(bookBeans);
                       historyAdapter.notifyDataSetChanged();
                   }
               }
           }

        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(TAG, "解析数据失败!");
        }
    }

    @Override
    public void onPutShelfCallback(BaseResp<Object> resp) {
        try{
            int statusCode=resp.getStatus();
            // Only status 0 posts UpdateShelfEvent on the default EventBus and closes the screen;
            // any other status does nothing visible.
            if(statusCode==0)
            {
                EventBus.getDefault().post(new UpdateShelfEvent());
                finish();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            Toasty.normal(this, "添加失败!").show();
        }
    }

    /**
     * The page size is fixed at "12", matching the short-page check in onGetHistoryCallback.
     */
    private void getHistoryBooks()
    {
        if(isLoadMore){
            mPresenter.getLookHistory(String.valueOf(pageNo+1),"12");
        }else{
            // A first load always restarts at page 1, so a later first load discards earlier
            // paging.
            pageNo=1;
            mPresenter.getLookHistory(String.valueOf(pageNo),"12");
        }
    }

    private XRecyclerView.LoadingListener mLoadingListener=new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            isLoadMore=true;
            getHistoryBooks();
        }
    } ;

    /**
     * Called by the back image's click binding in ShelfHistoryActivity_ViewBinding.
     */
    public void onViewClicked() {
        goback();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goback();
    }


    private void goback()
    {
        finish();
    }
}
