/*
 * Reading screen that decodes the book from its launch extras, wires the ReaderView, menus and
 * catalog drawer, then asks the presenter for the catalog. The catalog comes from the network, or
 * from the locally saved copy when that result is an error, has a bad status or is empty.
 * setCategory turns it into TxtChapter items and starts the reader at the requested chapter or at
 * the saved position. From then on the ReaderView drives the screen through OnReadListener: it
 * requests chapter content, which comes back through the chapter callbacks, and it reports
 * chapter, page and page-count changes that update the drawer and seek bar. The reading position
 * is saved each time the screen pauses.
 */
package com.garvonia.mjreader.ui.read;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.garvonia.mjreader.R;
import com.garvonia.mjreader.adapter.CategoryAdapter;
import com.garvonia.mjreader.base.BaseMVPActivity;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.novel.BookBean;
import com.garvonia.mjreader.bean.novel.BookChapterBean;
import com.garvonia.mjreader.bean.novel.BookRecordBean;
import com.garvonia.mjreader.contract.ReadContract;
import com.garvonia.mjreader.presenter.ReadPresenter;
import com.garvonia.mjreader.reader.BookRepository;
import com.garvonia.mjreader.reader.ReaderView;
import com.garvonia.mjreader.reader.TxtChapter;
import com.garvonia.mjreader.reader.download.JobDownloadBook;
import com.garvonia.mjreader.utils.LogUtils;
import com.garvonia.mjreader.utils.RxUtils;
import com.garvonia.mjreader.utils.StartActivityUtils;
import com.garvonia.mjreader.widget.ProgressDialog;
import com.garvonia.mjreader.widget.ReadSettingDialog;
import com.garvonia.mjreader.widget.RoundImageView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读页：书以 Gson JSON 放在 BUNDLE_BOOK；BUNDLE_SKIP_CHAPTER（章节下标）指定打开的章节，
 * 否则从阅读记录的章节和页继续。离开时保存阅读记录。
 */
public class ReadActivity extends BaseMVPActivity<ReadPresenter> implements ReadContract.IView {
    public static final String BUNDLE_BOOK = "bundle_book";
    public static final String BUNDLE_SKIP_CHAPTER = "bundle_skip_chapter";
    private static final String TAG = "ReadActivity";

    @BindView(R.id.readView)
    ReaderView readView;
    @BindView(R.id.tv_page_tip)
    TextView tvPageTip;
    @BindView(R.id.tb_tv_download)
    TextView tbTvDownload;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.abl_top_menu)
    AppBarLayout ablTopMenu;
    @BindView(R.id.read_tv_pre_chapter)
    TextView tvPreChapter;
    @BindView(R.id.read_sb_chapter_progress)
    SeekBar sbChapterProgress;
    @BindView(R.id.read_tv_next_chapter)
    TextView tvNextChapter;
    @BindView(R.id.read_tv_category)
    TextView tvCategory;
    @BindView(R.id.read_tv_night_mode)
    TextView tvNightMode;
    @BindView(R.id.read_tv_setting)
    TextView tvSetting;
    @BindView(R.id.read_ll_bottom_menu)
    LinearLayout llBottomMenu;
    @BindView(R.id.read_iv_category)
    ListView lvCategory;
    @BindView(R.id.dl_Slide)
    DrawerLayout dlSlide;
    @BindView(R.id.imgDlCover)
    RoundImageView imgDlCover;
    @BindView(R.id.tvDlBookName)
    TextView tvDlBookName;
    @BindView(R.id.tvDlAuthor)
    TextView tvDlAuthor;
    @BindView(R.id.imgDlGo2Detail)
    ImageView imgDlGo2Detail;
    @BindView(R.id.tvDlFullFlag)
    TextView tvDlFullFlag;
    @BindView(R.id.tvDlAllChapter)
    TextView tvDlAllChapter;
    @BindView(R.id.tvDlSort)
    TextView tvDlSort;

    private BookBean mBook;
    /**
     * Chapter index from the launch extras, or -1 when none was given; any non-negative value
     * takes precedence over the saved record.
     */
    private int mSkipChapter;
    /**
     * Starts empty and is replaced when the catalog arrives; saveRecord treats an empty list as
     * "not loaded yet".
     */
    private List<TxtChapter> mChapters = new ArrayList<>();
    private CategoryAdapter mCategoryAdapter;
    /**
     * When true, list row and chapter index relate as index = size - 1 - row; for example, with
     * 100 chapters, row 0 is chapter 99.
     */
    private boolean isReversed; // 目录倒序
    /**
     * Created on first use and reused on later openings.
     */
    private ReadSettingDialog mSettingDialog;

    @Override
    protected ReadPresenter bindPresenter() {
        return new ReadPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        mBook = new Gson().fromJson(bundle.getString(BUNDLE_BOOK), BookBean.class);
        mSkipChapter = bundle.getInt(BUNDLE_SKIP_CHAPTER, -1);
        LogUtils.d(TAG, "书的id=" + mBook.getId() + "  书的名字：" + mBook.getName() + "  跳转章节=" + mSkipChapter);

        ReadSettingDialog.applyBrightness(this);
        toolbar.setTitle(mBook.getName());
        toolbar.setNavigationOnClickListener(v -> finish());
        showNightModeLabel();
        // Set before the catalog is requested, so it is in place when setCategory hands the
        // chapters to the reader.
        readView.setOnReadListener(mReadListener);
        initMenu();
        initDrawer();

        // onGetCategoryCallback and onError both end in setCategory, either directly or through
        // the local copy.
        mPresenter.getBookCategory(mBook.getId());
    }

    private void initMenu() {
        tbTvDownload.setOnClickListener(v -> {
            // 与书籍详情页相同：后台下载全书
            Intent intent = new Intent(this, JobDownloadBook.class);
            intent.putExtra(JobDownloadBook.EXTRA_BOOK_ID, mBook.getId());
            JobDownloadBook.enqueueWork(this, intent);
            LogUtils.d(TAG, "启动了下载服务：：BookId=" + mBook.getId());
            Toasty.normal(this, "开始下载全书").show();
        });
        tvPreChapter.setOnClickListener(v -> {
            if (!readView.skipPreChapter()) Toasty.normal(this, "已经是第一章了").show();
        });
        tvNextChapter.setOnClickListener(v -> {
            if (!readView.skipNextChapter()) Toasty.normal(this, "已经是最后一章了").show();
        });
        sbChapterProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The tip is visible only between the start and stop of a drag, so progress
                // changes made by onPageChange do not show it.
                if (tvPageTip.getVisibility() == View.VISIBLE) showPageTip(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvPageTip.setVisibility(View.VISIBLE);
                // Shows the tip at once for the current position, before any movement.
                showPageTip(seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvPageTip.setVisibility(View.GONE);
                // The page jump happens only on release, not for every intermediate value.
                readView.skipToPage(seekBar.getProgress());
            }
        });
        tvCategory.setOnClickListener(v -> {
            showMenu(false);
            int pos = readView.getChapterPos();
            // Converts the reader's chapter index to a list row when the list is reversed: with
            // 100 chapters, chapter 10 is row 89.
            lvCategory.setSelection(isReversed ? mChapters.size() - 1 - pos : pos);
            dlSlide.openDrawer(GravityCompat.START);
        });
        tvNightMode.setOnClickListener(v -> {
            readView.setNightMode(!readView.isNightMode());
            showNightModeLabel();
        });
        tvSetting.setOnClickListener(v -> {
            showMenu(false);
            if (mSettingDialog == null) {
                mSettingDialog = new ReadSettingDialog(this, readView);
                // 选背景会退出夜间模式；页面已销毁（绑定已清空）时不再更新
                mSettingDialog.setOnDismissListener(dialog -> {
                    if (tvNightMode != null) showNightModeLabel();
                });
            }
            mSettingDialog.show();
        });
    }

    private void initDrawer() {
        Glide.with(this).load(mBook.getCover()).into(imgDlCover);
        tvDlBookName.setText(mBook.getName());
        tvDlAuthor.setText(mBook.getAuthor());
        tvDlFullFlag.setText(mBook.getFullFlag() == 1 ? "完结" : "连载");

        mCategoryAdapter = new CategoryAdapter();
        lvCategory.setAdapter(mCategoryAdapter);
        lvCategory.setOnItemClickListener((parent, view, position, id) -> {
            // Converts the tapped row back to a chapter index; this is the inverse of the mapping
            // used when selecting a row.
            readView.skipToChapter(isReversed ? mChapters.size() - 1 - position : position);
            dlSlide.closeDrawer(GravityCompat.START);
        });
        tvDlSort.setOnClickListener(v -> {
            isReversed = !isReversed;
            // The adapter receives the current chapter together with the new order.
            mCategoryAdapter.sortChapter(isReversed, readView.getChapterPos());
            tvDlSort.setText(isReversed ? "正序" : "倒序");
        });
        imgDlGo2Detail.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString(BookDetailActivity.BUNDLE_BOOK, new Gson().toJson(mBook));
            StartActivityUtils.startWithData(this, BookDetailActivity.class, true, bundle);
        });
        // 目录只能从菜单打开（点遮罩、返回键或选章节关闭），避免和滑动翻页冲突
        dlSlide.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * The reader view's callbacks into this screen; the field is created with the activity so
     * initView can install it.
     */
    private final ReaderView.OnReadListener mReadListener = new ReaderView.OnReadListener() {
        @Override
        public boolean onTouch() {
            // 菜单显示时，这次点击只收起菜单
            if (llBottomMenu.getVisibility() == View.VISIBLE) {
                showMenu(false);
                // Returning false keeps the reader view from acting on this touch.
                return false;
            }
            return true;
        }

        @Override
        public void onCenterClick() {
            // Shows or hides both menus together, based on the bottom menu's current visibility.
            showMenu(llBottomMenu.getVisibility() != View.VISIBLE);
        }

        @Override
        public void onChapterChange(int pos) {
            // Highlights the current chapter using the same reversed mapping as the list.
            mCategoryAdapter.setChapter(isReversed ? mChapters.size() - 1 - pos : pos);
        }

        @Override
        public void onPageCountChange(int count) {
            // The seek bar is zero-based: 12 pages give max 11; with 0 or 1 page, max is 0 and the
            // bar is disabled.
            sbChapterProgress.setMax(Math.max(0, count - 1));
            sbChapterProgress.setEnabled(count > 1);
        }

        @Override
        public void onPageChange(int pos) {
            sbChapterProgress.setProgress(pos);
        }

        @Override
        public void requestChapters(List<TxtChapter> chapters) {
            // onGetChapterCallback and onErrorChapter later pass the outcome back to the reader
            // view.
            mPresenter.getBookChapter(chapters);
        }
    };

    private void showMenu(boolean show) {
        ablTopMenu.setVisibility(show ? View.VISIBLE : View.GONE);
        llBottomMenu.setVisibility(show ? View.VISIBLE : View.GONE);
        // The page tip is always hidden here, so it does not linger if the menu closes during a
        // drag.
        tvPageTip.setVisibility(View.GONE);
    }

    private void showPageTip(int progress) {
        // Progress is zero-based, so the tip shows it plus one: progress 2 with 12 pages reads
        // 3/12.
        tvPageTip.setText((progress + 1) + "/" + readView.getPageCount());
    }

    private void showNightModeLabel() {
        tvNightMode.setText(readView.isNightMode() ? "日间" : "夜间");
    }

    // 目录到达（网络或本地）：填目录，打开要读的章节
    private void setCategory(List<BookChapterBean> beans) {
        mChapters = new ArrayList<>(beans.size());
        // Each catalog bean becomes a TxtChapter carrying the book id, chapter id and name.
        for (BookChapterBean bean : beans) {
            TxtChapter chapter = new TxtChapter();
            chapter.setBookId(bean.getBookId());
            chapter.setChapterId(bean.getId());
            chapter.setChapterName(bean.getName());
            mChapters.add(chapter);
        }
        // An empty catalog still runs the rest of the method, so the reader receives an empty
        // chapter list together with the chosen position.
        if (mChapters.isEmpty()) Toasty.normal(this, "获取章节目录数据失败!").show();
        mCategoryAdapter.updateItems(mChapters);
        tvDlAllChapter.setText("共" + mChapters.size() + "章");

        int chapter = 0, page = 0;
        BookRecordBean record = BookRepository.getInstance().getBookRecord(mBook.getId());
        // Precedence: an explicit chapter from the extras opens at page 0; otherwise the saved
        // record supplies chapter and page; with neither, reading starts at chapter 0, page 0.
        if (mSkipChapter >= 0) {
            chapter = mSkipChapter;
        } else if (record != null) {
            chapter = record.getChapter();
            page = record.getPagePos();
        }
        readView.setChapters(mChapters, chapter, page);
    }

    // 网络失败时读本地保存的目录
    private void loadLocalCategory() {
        BookRepository.getInstance().getBookChaptersInRx(mBook.getId())
                .compose(RxUtils::toSimpleSingle)
                .as(this.<List<BookChapterBean>>bindAutoDispose())
                .subscribe(this::setCategory, e -> setCategory(new ArrayList<>()));
    }

    @Override
    public void onGetCategoryCallback(BaseResp<List<BookChapterBean>> resp) {
        List<BookChapterBean> list = resp.getData();
        // Only a non-empty network catalog with status 0 is saved locally and used; anything else
        // falls back to the local copy.
        if (resp.getStatus() == 0 && list != null && list.size() > 0) {
            BookRepository.getInstance().saveBookChaptersWithAsync(list);
            setCategory(list);
        } else {
            LogUtils.e(TAG, "获取目录失败 --statusCode=" + resp.getStatus());
            loadLocalCategory();
        }
    }

    @Override
    public void onGetChapterCallback(BaseResp<BookChapterBean> resp) {
        readView.onChapterLoaded();
        mCategoryAdapter.notifyDataSetChanged(); // 已缓存标记
    }

    @Override
    public void onErrorChapter() {
        readView.onChapterError();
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
        // 只有获取目录会走到这里
        LogUtils.e(TAG, "获取目录出错：" + t.getMessage());
        loadLocalCategory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause covers leaving for another screen as well as finishing.
        saveRecord();
    }

    // 保存阅读记录（保留已下载标记）
    private void saveRecord() {
        if (mChapters.isEmpty()) return; // 目录还没有加载
        // Loading the stored record first means only the chapter, page and read time change.
        BookRecordBean record = BookRepository.getInstance().getBookRecord(mBook.getId());
        if (record == null) {
            record = new BookRecordBean();
            record.setBookId(mBook.getId());
        }
        record.setChapter(readView.getChapterPos());
        record.setPagePos(readView.getPagePos());
        record.setLastReadDate(System.currentTimeMillis());
        BookRepository.getInstance().saveBookRecord(record);
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then the menus, and leaves the screen only when neither is
        // open.
        if (dlSlide.isDrawerOpen(GravityCompat.START)) {
            dlSlide.closeDrawer(GravityCompat.START);
        } else if (llBottomMenu.getVisibility() == View.VISIBLE) {
            showMenu(false);
        } else {
            super.onBackPressed();
        }
    }
}
