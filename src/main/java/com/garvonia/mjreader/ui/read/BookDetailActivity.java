/*
 * Shows one book's detail page: the book arrives as JSON in the launching intent, its id drives
 * presenter requests for details and comments, and the presenter's callbacks fill the collapsing
 * header, the adapter's head item and a paged comment list. Pull-to-refresh and a CommentBookEvent
 * both rerun the detail and first-page fetch, while scrolling to the bottom of the list asks for
 * the next page of 12 comments. Bottom-bar clicks put the book on the shelf, queue a background
 * download, like the book or open the reader. Download progress comes back as DownloadBookEvent on
 * the main thread and rewrites the download label. The isCommentLoadMore flag is shared between
 * the requests and the callbacks, and it decides whether a reply appends comments and which
 * spinner is stopped.
 */
package com.garvonia.mjreader.ui.read;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garvonia.mjreader.R;
import com.garvonia.mjreader.adapter.BookDetailAdapter;
import com.garvonia.mjreader.base.BaseMVPActivity;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.BookCommentResp;
import com.garvonia.mjreader.bean.novel.BookBean;
import com.garvonia.mjreader.bean.novel.BookRecordBean;
import com.garvonia.mjreader.contract.BookDetailContract;
import com.garvonia.mjreader.event.CommentBookEvent;
import com.garvonia.mjreader.event.DownloadBookEvent;
import com.garvonia.mjreader.event.UpdateShelfEvent;
import com.garvonia.mjreader.presenter.BookDetailPresenter;
import com.garvonia.mjreader.reader.BookRepository;
import com.garvonia.mjreader.reader.download.JobDownloadBook;
import com.garvonia.mjreader.ui.mall.BookCommentActivity;
import com.garvonia.mjreader.utils.ConvertUtils;
import com.garvonia.mjreader.utils.LogUtils;
import com.garvonia.mjreader.utils.StartActivityUtils;
import com.garvonia.mjreader.utils.WorkUtils;
import com.garvonia.mjreader.widget.LineItemDecoration;
import com.garvonia.mjreader.widget.LoginTipsDialog;
import com.garvonia.mjreader.widget.ProgressDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mmkv.MMKV;

import es.dmoral.toasty.Toasty;

import java.util.List;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public class BookDetailActivity extends BaseMVPActivity<BookDetailPresenter> implements BookDetailContract.IView {
    /**
     * Key for the book JSON in the extras: initView reads it here, and the start-read click writes
     * it for ReadActivity.
     */
    public static final String BUNDLE_BOOK = "bundle_book";

    @BindView(R.id.imgCover)
    ImageView imgCover;
    @BindView(R.id.tvBookName)
    TextView tvBookName;
    @BindView(R.id.tvAuthor)
    TextView tvAuthor;
    @BindView(R.id.tvInfo)
    TextView tvInfo;
    @BindView(R.id.imgLikeIcon)
    ImageView imgLikeIcon;
    @BindView(R.id.tvLikeText)
    TextView tvLikeText;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.collapsing)
    CollapsingToolbarLayout collapsing;
    @BindView(R.id.appBar)
    AppBarLayout appBar;

    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tvPutInShelf)
    TextView tvPutInShelf;

    @BindView(R.id.tvDownload)
    TextView tvDownload;
    @BindView(R.id.btnLike)
    LinearLayout btnLike;

    private static String TAG = "BookDetailActivity";
    /**
     * Parsed from the launching intent. Its id keys every request, and it is serialized again for
     * the chapter sheet and the reader. It is not replaced by the detail response.
     */
    private BookBean mBook;
    private BookDetailAdapter bookDetailAdapter;
    /**
     * Set by onLoadMore and cleared by initData. It tells the comment callback and onError whether
     * to append comments and stop the list footer, or to stop the pull refresh.
     */
    private boolean isCommentLoadMore = false;
    /**
     * Last comment page received. Because it moves only when a load-more page succeeds, a failed
     * load-more leaves it unchanged and the next scroll asks for the same page again.
     */
    private int pageNo = 1;


    @Override
    protected BookDetailPresenter bindPresenter() {
        return new BookDetailPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        //获取传递过来的数据
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String book = bundle.getString(BUNDLE_BOOK);
            mBook = new Gson().fromJson(book, BookBean.class);
            LogUtils.d(TAG, "书的id=" + mBook.getId() + "  书的名字：" + mBook.getName());
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        // The divider decoration gets 16 dp converted to pixels for this screen's density.
        xRecyclerView.addItemDecoration(new LineItemDecoration((int) ConvertUtils.dip2px(this, 16)));
        // The list's own pull refresh is off because the outer SmartRefreshLayout owns
        // pull-to-refresh, which is why the loading listener's onRefresh is empty.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreProgressStyle(7);
        xRecyclerView.getDefaultFootView().setLoadingHint(getResources().getString(R.string.load_more_loading));
        // A blank hint means that nothing readable is shown once setNoMore(true) marks the last
        // page.
        xRecyclerView.getDefaultFootView().setNoMoreHint(" ");
        xRecyclerView.setLimitNumberToCallLoadMore(2);
        xRecyclerView.setLoadingListener(mLoadingListener);
        bookDetailAdapter = new BookDetailAdapter(this);
        xRecyclerView.setAdapter(bookDetailAdapter);
        bookDetailAdapter.setOnHeadClickListener(onHeadClickListener);

        //下拉刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                initData();
            }
        });


        // Fades the toolbar title in as the header collapses. It is hidden when fully expanded,
        // opaque when fully collapsed, and in the last toolbar-height of travel set to the
        // fraction scrolled. Example: range 600, toolbar 150, offset -500 gives 600 - 500 = 100 <=
        // 150, so alpha is 500 / 600 ≈ 0.83. Offsets before that band leave the alpha as it was.
        appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, offset) -> {
            if (offset == 0) {
                tvTitle.setAlpha(0.0f);
            } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                tvTitle.setAlpha(1.0f);
            } else if (appBarLayout.getTotalScrollRange() - Math.abs(offset) <= toolbar.getHeight()) {
                LogUtils.d(TAG, "toolbar height= " + toolbar.getHeight());

                float offsetPercentage = Math.abs(offset) / (appBarLayout.getTotalScrollRange() * 1f);
                tvTitle.setAlpha(offsetPercentage);
            }
        });


        // The first load uses the same path as pull-to-refresh, so details and the first comment
        // page are requested together.
        initData();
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
    public void onError(Throwable t) {
        // A 401 opens the login prompt. Other HTTP codes show nothing. Non-HTTP failures show a
        // generic toast. Either way the spinners stop.
        if (t instanceof HttpException) {
            if (((HttpException) t).code() == 401) {
                //登录状态丢失
                LoginTipsDialog.getInstance().show(this);
                LogUtils.e(TAG, "401::" + t.getMessage());
            }
        } else {
            Toasty.error(this, getResources().getString(R.string.request_error_tips)).show();
        }
        // The flag is not reset here, so after a failed load-more the next scroll still takes the
        // load-more branch.
        if (isCommentLoadMore) {
            xRecyclerView.loadMoreComplete();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * A status of 0 fills the header views and the adapter's head item. Other statuses and
     * exceptions are only logged, and the pull refresh is finished only on the success path.
     */
    @Override
    public void onGetBookDetailCallback(BaseResp<BookBean> resp) {
        try {
            int status = resp.getStatus();
            if (status == 0) {
                LogUtils.i(TAG, "获取图书详情成功");
                BookBean book = resp.getData();
                String bookName = book.getName();
                tvBookName.setText(bookName);
                tvTitle.setText(bookName);
                String bookAuthor = book.getAuthor();
                tvAuthor.setText(bookAuthor);
                String coverUrl = book.getCover();
                Glide.with(this).load(coverUrl).fitCenter().into(imgCover);
                tvInfo.setText(WorkUtils.getBookUITag(book, true));
                // A book already on the shelf greys out and disables the shelf button. Otherwise
                // the button is re-enabled in case an earlier state disabled it.
                if (book.isOnShelf()) {
                    tvPutInShelf.setText("已放入书架");
                    tvPutInShelf.setTextColor(getResources().getColor(R.color.gray_dark_4_color));
                    tvPutInShelf.setClickable(false);
                } else {
                    tvPutInShelf.setClickable(true);
                }
                if (book.getIsLike()) {
                    btnLike.setClickable(false);
                    imgLikeIcon.setImageResource(R.drawable.ic_like_blue);
                    tvLikeText.setText("已赞");
                }
                // The download state comes from the local record rather than the response, and
                // IsFullLoad marks a finished download, which disables the download button.
                BookRecordBean bookRecordBean = BookRepository.getInstance().getBookRecord(book.getId());
                if (bookRecordBean != null && bookRecordBean.getIsFullLoad()) {
                    tvDownload.setText("已下载");
                    tvDownload.setTextColor(getResources().getColor(R.color.gray_dark_4_color));
                    tvDownload.setClickable(false);
                }
                bookDetailAdapter.setHeadData(book);
                bookDetailAdapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
            } else {
                LogUtils.e(TAG, "获取图书详情失败 --statusCode=" + status);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "图书详情数据处理出错!");
        }
    }

    @Override
    public void onGetBookCommentCallback(BaseResp<List<BookCommentResp>> resp) {
        try {
            int status = resp.getStatus();
            if (status == 0) {

                List<BookCommentResp> list = resp.getData();
                // Requests use a page size of 12, so a shorter page means the last one has arrived
                // and the footer stops asking. Example: 7 items sets noMore to true. Exactly 12
                // allows another request, and that request then returns fewer items.
                if (list == null || list.size() == 0 || list.size() < 12) {
                    xRecyclerView.setNoMore(true);
                } else {
                    xRecyclerView.setNoMore(false);
                }
                LogUtils.i(TAG, "获取评论成功");
                if (isCommentLoadMore) {
                    // The page counter moves only once a load-more page has actually arrived.
                    pageNo++;
                    xRecyclerView.loadMoreComplete();
                } else {
                    refreshLayout.finishRefresh();
                }
                // The flag is passed along so the adapter can tell a following page from a fresh
                // first page.
                bookDetailAdapter.addBookCommentData(list, isCommentLoadMore);
                bookDetailAdapter.notifyDataSetChanged();
            } else {
                LogUtils.e(TAG, "获取评论失败 --statusCode=" + status);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "图书详情评论数据处理出错!");
        }
    }

    @Override
    public void onLikeBookCallback(BaseResp<Object> resp) {
        try {
            int status = resp.getStatus();
            if (status == 0) {
                btnLike.setClickable(false);
                imgLikeIcon.setImageResource(R.drawable.ic_like_blue);
                tvLikeText.setText("已赞");
            } else {
                LogUtils.e(TAG, "点赞失败 --statusCode=" + status);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "点赞数据处理出错!");
        }
    }

    /**
     * On status 0, UpdateShelfEvent tells other subscribers that the shelf changed, and the button
     * is disabled. A non-zero status shows nothing, and only an exception here shows the failure
     * toast.
     */
    @Override
    public void onPutShelfCallback(BaseResp<Object> resp) {
        try {
            int state = resp.getStatus();
            if (state == 0) {
                Toasty.normal(this, "放入书架成功~").show();
                EventBus.getDefault().post(new UpdateShelfEvent());
                tvPutInShelf.setText("已放入书架");
                tvPutInShelf.setTextColor(getResources().getColor(R.color.gray_dark_4_color));
                tvPutInShelf.setClickable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toasty.normal(this, "添加失败!").show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps a second register from throwing if this runs again on the same instance;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The flag is reset before getBookComment so that it takes the branch that resets pageNo to 1
     * and requests the first page.
     */
    private void initData() {
        mPresenter.getBookDetails(mBook.getId());
        isCommentLoadMore = false;
        getBookComment();
    }

    /**
     * Load-more asks for the page after pageNo, which moves on when that page arrives. Every other
     * path resets it to 1.
     */
    private void getBookComment() {
        if (isCommentLoadMore) {
            mPresenter.getBookComments(mBook.getId(), String.valueOf(pageNo + 1), "12");
        } else {
            pageNo = 1;
            mPresenter.getBookComments(mBook.getId(), String.valueOf(pageNo), "12");
        }
    }


    /**
     * Only onLoadMore does anything: it marks the request as load-more and asks for the page after
     * pageNo.
     */
    private XRecyclerView.LoadingListener mLoadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            isCommentLoadMore = true;
            getBookComment();
        }


    };

    /**
     * Handles clicks inside the adapter's head item. Chapters open a bottom sheet with the id and
     * the book JSON, and writing a comment requires the stored login flag.
     */
    private BookDetailAdapter.OnHeadClickListener onHeadClickListener = new BookDetailAdapter.OnHeadClickListener() {
        @Override
        public void onChapterClick() {
            ChapterBottomSheet.newInstance(mBook.getId(), new Gson().toJson(mBook)).show(getSupportFragmentManager(), "ChapterBottomSheet");
        }

        @Override
        public void onWriteCommentClick() {
            // The login state is read from the default MMKV store under "isLogin". Without it, the
            // login prompt opens instead of the comment screen.
            if (MMKV.defaultMMKV().decodeBool("isLogin")) {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_book_id", mBook.getId());
                bundle.putString("bundle_book_name", mBook.getName());
                StartActivityUtils.startWithData(BookDetailActivity.this, BookCommentActivity.class, false, bundle);
            } else {
                LoginTipsDialog.getInstance().show(BookDetailActivity.this);
            }
        }

    };


    /**
     * Progress -1 means the download failed, so the label goes back to its idle text. At 100 the
     * label shows 100%, then switches to the finished state. Any other value is shown as a
     * percentage, for example 42 becomes "下载中(42%)".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("StringFormatMatches")
    public void onEvent(DownloadBookEvent event) {
        if (event == null) return;
        int progress = event.getProgress();
        LogUtils.d(TAG, "下载回调 ::progress" + progress);
        if (progress == -1) {
            tvDownload.setText("批量下载");
            Toasty.error(this, "下载出错，请检查网络重试！").show();
        } else if (progress == 100) {
            //100%
            tvDownload.setText(String.format("下载中(%d%%)", 100));

            // A Handler built with no looper uses the current thread's looper, which is the main
            // thread here because the subscription runs in MAIN mode. The 600 ms delay keeps 100%
            // visible briefly.
            new Handler().postDelayed(() -> {
                tvDownload.setText("已下载");
                tvDownload.setTextColor(getResources().getColor(R.color.gray_dark_4_color));
                tvDownload.setClickable(false);
            }, 600);

        } else {
            tvDownload.setText(String.format("下载中(%d%%)", progress));
        }
    }


    /**
     * A comment posted from another screen reloads the details and the first comment page, so the
     * new comment appears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentBookEvent event) {
        initData();
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.tvPutInShelf, R.id.tvDownload, R.id.btnLike, R.id.imgBack, R.id.tvStartRead})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvPutInShelf: {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The request body carries the id as a JSON number, so the string id is parsed
                    // to an Integer first.
                    jsonObject.put("id", Integer.valueOf(mBook.getId()));
                    final RequestBody requestBody = WorkUtils.getRequestBody(jsonObject);
                    mPresenter.putShelfBook(requestBody);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.tvDownload: {
                // The book id travels in the "extra_book_id" extra to the download job, and
                // progress returns through DownloadBookEvent. The label shows 0% at once, before
                // the first event arrives.
                Intent intent = new Intent(this, JobDownloadBook.class);
                intent.putExtra("extra_book_id", mBook.getId());
                JobDownloadBook.enqueueWork(this, intent);
                LogUtils.d(TAG, "启动了下载服务：：BookId=" + mBook.getId());
                tvDownload.setText(String.format("下载中(%d%%)", 0));
            }
            break;
            case R.id.btnLike:
                mPresenter.likeBook(mBook.getId());
                break;
            case R.id.imgBack:
                goback();
                break;
            case R.id.tvStartRead:
                Bundle bundleRead = new Bundle();
                bundleRead.putString(BUNDLE_BOOK, new Gson().toJson(mBook));
                StartActivityUtils.startWithData(this, ReadActivity.class, false, bundleRead);
                break;
            default:
                break;
        }
    }

    /**
     * Unregistering stops further events from reaching this activity. The recycler is destroyed
     * and nulled, and the null check keeps a repeated call from touching it again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != xRecyclerView) {
            xRecyclerView.destroy();
            xRecyclerView = null;
        }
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
