/*
 * Shows a book's chapter list in a bottom sheet and opens the reader at the tapped chapter.
 * newInstance stores the book id and book JSON as arguments, and onCreateView reads them back
 * before building the list. The chapter list is requested from the server first. A successful
 * non-empty reply is saved through BookRepository and shown. If the request itself fails, the
 * chapters saved locally for the same book are loaded instead. If that local list is empty too, a
 * toast is shown and the sheet closes.
 */
package com.garvonia.mjreader.ui.read;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.adapter.CategoryAdapter;
import com.garvonia.mjreader.bean.novel.BookChapterBean;
import com.garvonia.mjreader.net.RetrofitClient;
import com.garvonia.mjreader.net.RxScheduler;
import com.garvonia.mjreader.reader.BookRepository;
import com.garvonia.mjreader.reader.TxtChapter;
import com.garvonia.mjreader.utils.RxUtils;
import com.garvonia.mjreader.utils.StartActivityUtils;
import com.garvonia.mjreader.widget.MJBottomSheetDialog;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍详情 --》 章节目录 底部弹框
 * */
public class ChapterBottomSheet extends BottomSheetDialogFragment {

    /**
     * Read from the arguments in onCreateView. Used as the key for both the network request and
     * the local chapter lookup.
     */
    private String bookId;
    /**
     * Not parsed here; it is passed unchanged to ReadActivity as "bundle_book" when a chapter is
     * tapped.
     */
    private String bookJson;
    private static String TAG="ChapterBottomSheet";

    /**
     * Cast from getActivity, so the sheet must be hosted by BookDetailActivity or onCreateView
     * throws ClassCastException.
     */
    private BookDetailActivity mActivity;
    private CategoryAdapter mCategoryAdapter;

    private ListView lvCategory;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments must have been set by newInstance; without them getArguments returns null
        // and the next line throws.
        Bundle arguments = this.getArguments();
        bookId = arguments.getString("bookId");
        bookJson = arguments.getString("bookJson");

        mActivity = (BookDetailActivity) this.getActivity();
        View decorView = inflater.inflate(R.layout.bottom_sheet_book_chapter,container);
        initSet(decorView);
        return decorView;
    }

    private void initSet(View decorView) {
        lvCategory=decorView.findViewById(R.id.iv_category);
        mCategoryAdapter = new CategoryAdapter();
        lvCategory.setAdapter(mCategoryAdapter);
        lvCategory.setFastScrollEnabled(true);
        // While the list can still scroll up, parents are asked not to intercept the touch, so the
        // drag scrolls the list. At the top they may intercept again, so a downward drag moves the
        // sheet instead.
        lvCategory.setOnTouchListener(new ListView.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!lvCategory.canScrollVertically(-1)) {
                    // 列表到头
                    lvCategory.requestDisallowInterceptTouchEvent(false);
                } else {
                    lvCategory.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event to the ListView's own scrolling and click
                // handling.
                return false;
            }
        });
        // 跳转到选中的章节
        lvCategory.setOnItemClickListener((adapterView, view, position, l) -> {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_book", bookJson);
            // The tapped row's position is sent as the chapter index, which relies on the adapter
            // keeping the list order built in convertTxtChapter.
            bundle.putInt("bundle_skip_chapter",position);
            StartActivityUtils.startWithData(mActivity, ReadActivity.class, false, bundle);
        });

        // AutoDispose ties the subscription to ON_DESTROY, so a reply that arrives after the
        // fragment is destroyed does not reach the view.
        RetrofitClient.getInstance().getApi().getBookCategory(bookId)
                .compose(RxScheduler.Flo_io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(resp -> {
                    try {
                        int status = resp.getStatus();
                        // Only status 0 with a non-empty list saves and shows chapters. Any other
                        // status, or an empty list, leaves the list blank with no message.
                        if (status==0){
                            List<BookChapterBean> list = resp.getData();
                            if (list!=null&&list.size()>0){
                                // 插入数据库
                                BookRepository.getInstance().saveBookChaptersWithAsync(list);
                                // 展示数据
                                dealCategoryData(list);
                            }
                        }

                    } catch (Exception e) {
                        // Reached when saving or showing the reply throws; the user is told and
                        // the sheet is closed.
                        Toasty.normal(mActivity,"获取章节目录数据失败!").show();
                        dismiss();
                    }
                },e->{
                    // 网络请求失败时读取本地章节
                    BookRepository.getInstance().getBookChaptersInRx(bookId)
                            .compose(RxUtils::toSimpleSingle)
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(beans -> {
                                // This runs only after the network request failed, so an empty
                                // local list means there is nothing to show at all.
                                if (beans!=null&&beans.size()>0){
                                    // 展示数据
                                    dealCategoryData(beans);
                                }else{
                                    Toasty.normal(mActivity,"获取章节目录数据失败!").show();
                                    dismiss();
                                }
                            });
                });
    }

    private void dealCategoryData(List<BookChapterBean> beans){
        List<TxtChapter> items = convertTxtChapter(beans);
        mCategoryAdapter.updateItems(items);
    }

    /**
     * 转换类型
     */
    private List<TxtChapter> convertTxtChapter(List<BookChapterBean> bookChapters) {
        // Builds one TxtChapter per bean in the same order, copying the book id, the bean's id as
        // the chapter id, and the name.
        List<TxtChapter> txtChapters = new ArrayList<>(bookChapters.size());
        for (BookChapterBean bean : bookChapters) {
            TxtChapter chapter = new TxtChapter();
            chapter.setBookId(bean.getBookId());
            chapter.setChapterId(bean.getId());
            chapter.setChapterName(bean.getName());
            txtChapters.add(chapter);
        }
        return txtChapters;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Replaces the default dialog with MJBottomSheetDialog, keeping the fragment's theme.
        return new MJBottomSheetDialog(getContext(), getTheme());
    }

    /**
     * 创建实例
     */
    public static ChapterBottomSheet newInstance(String bookId,String bookJson){
        // These keys must match the ones read in onCreateView.
        Bundle bundle = new Bundle();
        bundle.putString("bookId",bookId);
        bundle.putString("bookJson",bookJson);
        ChapterBottomSheet bottomSheet = new ChapterBottomSheet();
        bottomSheet.setArguments(bundle);
        return bottomSheet;
    }
}
