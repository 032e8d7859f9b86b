/*
 * Holds the chapter list and reading position, splits a cached chapter's text into pages that fit
 * the text area, and paints pages into bitmaps. Opening a chapter resets the pages and lays them
 * out only if the file is cached and the view is sized. It then requests uncached chapters and
 * reports the page count and position. onChapterLoaded reruns the layout when content arrives;
 * prev/next save the old position first so cancel can return to it.
 */
package com.garvonia.mjreader.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import com.garvonia.mjreader.utils.ConvertUtils;
import com.garvonia.mjreader.utils.LogUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面加载器：读取章节的缓存文件，按字号和可见区域分页，并把页面画到 Bitmap 上。
 * 章节未缓存时通过 listener 请求，内容到达后由 onChapterLoaded 再打开。
 */
class PageLoader {
    /**
     * Only STATUS_FINISH means mPages holds a real layout; the other states render a single
     * centered message.
     */
    static final int STATUS_LOADING = 1;        // 正在加载
    static final int STATUS_FINISH = 2;         // 已分页
    static final int STATUS_ERROR = 3;          // 加载失败
    static final int STATUS_CATEGORY_EMPTY = 4; // 目录为空

    private static final String TAG = "PageLoader";
    /**
     * Counts the current chapter plus the following ones; near the end the range is cut at the
     * last chapter.
     */
    private static final int PRE_LOAD_COUNT = 3;      // 请求当前章及后面两章
    private static final String INDENT = "\u3000\u3000"; // 段首缩进

    private final Context mContext;
    private ReaderView.OnReadListener mListener;

    private List<TxtChapter> mChapters = new ArrayList<>();
    private List<TxtPage> mPages = new ArrayList<>(); // 当前章节的页
    private int mChapterPos, mPagePos;
    /**
     * Consumed by loadChapter, which clamps it, so Integer.MAX_VALUE selects the last page.
     */
    private int mPendingPage;                 // 章节分页后要停的页，超出按最后一页
    private int mCancelChapter, mCancelPage;  // 翻页前的位置，取消翻页时恢复
    private int mStatus = STATUS_LOADING;

    private final Paint mTipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBgColor;

    private final int mMarginWidth, mMarginHeight; // 左右边距；上下边距（章节名、页码画在这里）
    private int mDisplayWidth, mDisplayHeight, mVisibleWidth, mVisibleHeight;
    /**
     * Derived from the text size in setTextSize; a line that ends a paragraph is followed by the
     * paragraph gap instead of the line gap.
     */
    private int mTextInterval, mTitleInterval, mTextPara, mTitlePara; // 行间距、段间距

    PageLoader(Context context) {
        mContext = context;
        mMarginWidth = (int) ConvertUtils.dip2px(context, 16);
        mMarginHeight = (int) ConvertUtils.dip2px(context, 28);
        mTipPaint.setTextSize(ConvertUtils.dip2px(context, 12));
        mTitlePaint.setFakeBoldText(true);
    }

    void setListener(ReaderView.OnReadListener listener) {
        mListener = listener;
    }

    /**
     * 字号（dp），改变后重新分页
     */
    void setTextSize(int textSize) {
        // Example: if the size converts to 54 px, titles get 64.8 px, the text line gap 27, the
        // title line gap 32, the text paragraph gap 54 and the title paragraph gap 64, with int
        // casts truncating.
        float size = ConvertUtils.dip2px(mContext, textSize);
        mTextPaint.setTextSize(size);
        mTitlePaint.setTextSize(size * 1.2f);
        mTextInterval = (int) (size / 2);
        mTitleInterval = (int) (size * 1.2f / 2);
        mTextPara = (int) size;
        mTitlePara = (int) (size * 1.2f);
        // Relayout keeps the page index, not the reading position, so the same text may land on a
        // different page.
        relayout();
    }

    void setPageStyle(PageStyle style) {
        int textColor = ContextCompat.getColor(mContext, style.getFontColor());
        mTextPaint.setColor(textColor);
        mTitlePaint.setColor(textColor);
        mTipPaint.setColor(textColor);
        mTipPaint.setAlpha(160);
        mBgColor = ContextCompat.getColor(mContext, style.getBgColor());
    }

    void prepareDisplay(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;
        mVisibleWidth = width - mMarginWidth * 2;
        // The text area is the view minus the side margins and the top and bottom margins;
        // drawBackground places the chapter name and page number inside those vertical margins.
        mVisibleHeight = height - mMarginHeight * 2;
        relayout();
    }

    /**
     * 设置目录并打开指定章节的指定页
     */
    void setChapters(List<TxtChapter> chapters, int chapterPos, int pagePos) {
        mChapters = chapters;
        if (chapters.isEmpty()) {
            mStatus = STATUS_CATEGORY_EMPTY;
            notifyPage();
            return;
        }
        // Clamped into range: with 5 chapters, 9 opens chapter 4 and -1 opens chapter 0.
        openChapter(Math.max(0, Math.min(chapterPos, chapters.size() - 1)), pagePos);
    }

    void openChapter(int chapterPos, int pagePos) {
        mChapterPos = chapterPos;
        mPendingPage = pagePos;
        // Loading first means the listener callbacks below already see the new page list and
        // position.
        loadChapter();
        requestChapters();
        if (mListener != null) mListener.onChapterChange(chapterPos);
        notifyPage();
    }

    /**
     * 章节内容到达：当前章还没显示就打开它。返回当前页是否改变
     */
    boolean onChapterLoaded() {
        // Reopens only while the current chapter is still unfinished and its file now exists;
        // arrivals of other chapters change nothing here.
        if (mChapters.isEmpty() || mStatus == STATUS_FINISH || !isCached(mChapters.get(mChapterPos))) {
            return false;
        }
        loadChapter();
        notifyPage();
        return true;
    }

    boolean onChapterError() {
        // Only a pending load becomes an error, so a chapter already shown is never replaced by
        // the error message.
        if (mStatus != STATUS_LOADING) return false;
        mStatus = STATUS_ERROR;
        return true;
    }

    void skipToPage(int pos) {
        if (mStatus != STATUS_FINISH) return;
        mPagePos = Math.max(0, Math.min(pos, mPages.size() - 1));
        if (mListener != null) mListener.onPageChange(mPagePos);
    }

    /**
     * 翻到上一页（可能是上一章的最后一页），已是第一页返回 false
     */
    boolean prev() {
        if (mStatus == STATUS_FINISH && mPagePos > 0) {
            // Saved before the move so cancel can undo it.
            saveCancel();
            mPagePos--;
            if (mListener != null) mListener.onPageChange(mPagePos);
            return true;
        }
        // Reached at a chapter's first page or while no layout exists. The previous chapter opens
        // at its last page once laid out, or shows the loading page if it is uncached.
        if (mChapterPos <= 0 || mChapters.isEmpty()) return false;
        saveCancel();
        openChapter(mChapterPos - 1, Integer.MAX_VALUE);
        return true;
    }

    /**
     * 翻到下一页（可能是下一章的第一页），已是最后一页返回 false
     */
    boolean next() {
        if (mStatus == STATUS_FINISH && mPagePos < mPages.size() - 1) {
            saveCancel();
            mPagePos++;
            if (mListener != null) mListener.onPageChange(mPagePos);
            return true;
        }
        if (mChapterPos >= mChapters.size() - 1) return false;
        saveCancel();
        openChapter(mChapterPos + 1, 0);
        return true;
    }

    /**
     * 取消刚才的翻页，回到翻页前的位置
     */
    void cancel() {
        // A turn that crossed chapters reopens the saved chapter with the saved page as the
        // pending page; within one chapter only the index changes back.
        if (mCancelChapter != mChapterPos) {
            openChapter(mCancelChapter, mCancelPage);
        } else {
            mPagePos = mCancelPage;
            if (mListener != null) mListener.onPageChange(mPagePos);
        }
    }

    /**
     * 当前页下面的一页（滚动模式用），不改变位置；下一章未缓存时是加载中的状态页，书末为 null
     */
    TxtPage peekNext() {
        if (mStatus == STATUS_FINISH && mPagePos < mPages.size() - 1) return mPages.get(mPagePos + 1);
        if (mChapterPos >= mChapters.size() - 1) return null;
        TxtChapter chapter = mChapters.get(mChapterPos + 1);
        // Reads and lays out the whole next chapter on each call and returns only its first page,
        // leaving loader state unchanged.
        if (!isCached(chapter)) return TxtPage.tip(statusText(STATUS_LOADING));
        return layoutPages(chapter.getChapterName(), readChapter(chapter)).get(0);
    }

    TxtPage getCurPage() {
        return mStatus == STATUS_FINISH ? mPages.get(mPagePos) : TxtPage.tip(statusText(mStatus));
    }

    int getChapterPos() {
        return mChapterPos;
    }

    int getPagePos() {
        return mPagePos;
    }

    int getChapterCount() {
        return mChapters.size();
    }

    int getPageCount() {
        return mPages.size();
    }

    int getMarginHeight() {
        return mMarginHeight;
    }

    int getVisibleHeight() {
        return mVisibleHeight;
    }

    /**
     * 整页：背景、章节名、页码和当前页正文
     */
    void drawPage(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        drawBackground(canvas);
        drawContent(canvas, getCurPage(), mMarginHeight);
    }

    void drawBackground(Bitmap bitmap) {
        drawBackground(new Canvas(bitmap));
    }

    /**
     * 只画正文，从 Bitmap 顶部开始（滚动模式用）
     */
    void drawContent(Bitmap bitmap, TxtPage page) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(mBgColor);
        drawContent(canvas, page, 0);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawColor(mBgColor);
        // Baseline that centers the tip text in the top margin: with a margin of 84 and text of 36
        // it is 60 minus the paint's descent. Adding the bottom margin's top edge centers the page
        // number there too.
        float offset = (mMarginHeight + mTipPaint.getTextSize()) / 2 - mTipPaint.descent();
        if (!mChapters.isEmpty()) {
            canvas.drawText(mChapters.get(mChapterPos).getChapterName(), mMarginWidth, offset, mTipPaint);
        }
        if (mStatus == STATUS_FINISH) {
            canvas.drawText((mPagePos + 1) + "/" + mPages.size(), mMarginWidth,
                    mDisplayHeight - mMarginHeight + offset, mTipPaint);
        }
    }

    // 与 layoutPages 的高度计算一致：每行先占字号高度，再加行间距（段末加段间距）
    private void drawContent(Canvas canvas, TxtPage page, float top) {
        // Status pages are centered horizontally and placed at the middle of the text area.
        if (page.tip != null) {
            canvas.drawText(page.tip, (mDisplayWidth - mTextPaint.measureText(page.tip)) / 2,
                    top + mVisibleHeight / 2f, mTextPaint);
            return;
        }
        float y = top;
        for (int i = 0; i < page.lines.size(); i++) {
            boolean isTitle = i < page.titleLines;
            Paint paint = isTitle ? mTitlePaint : mTextPaint;
            String line = page.lines.get(i);
            boolean isParaEnd = line.endsWith("\n");
            // Advances by the text size before drawing, since drawText takes the baseline; the
            // trailing newline only marks a paragraph end and is stripped.
            y += paint.getTextSize();
            canvas.drawText(isParaEnd ? line.substring(0, line.length() - 1) : line, mMarginWidth, y, paint);
            y += isParaEnd ? (isTitle ? mTitlePara : mTextPara) : (isTitle ? mTitleInterval : mTextInterval);
        }
    }

    /**
     * 分页：标题在第一页开头，每段去掉首尾空白、加两个全角空格缩进；空段落忽略。
     * 每行宽不超过可见宽度，每页所有行（含间距）不超过可见高度。
     */
    List<TxtPage> layoutPages(String title, String content) {
        List<String> paragraphs = new ArrayList<>();
        paragraphs.add(title);
        // Every paragraph is trimmed and indented; content with no text still yields one page
        // holding the title.
        for (String para : content.split("\n")) {
            para = para.trim();
            if (!para.isEmpty()) paragraphs.add(INDENT + para);
        }

        List<TxtPage> pages = new ArrayList<>();
        TxtPage page = new TxtPage();
        float rHeight = mVisibleHeight;
        for (int p = 0; p < paragraphs.size(); p++) {
            boolean isTitle = p == 0;
            Paint paint = isTitle ? mTitlePaint : mTextPaint;
            String para = paragraphs.get(p);
            while (para.length() > 0) {
                // Each line first consumes its text size; with visible height 1000, text size 54
                // and line gap 27, a mid-paragraph line costs 81.
                rHeight -= paint.getTextSize();
                // A full page is closed and the same text retried on a fresh page. An empty page
                // always accepts its first line, even one taller than the area.
                if (rHeight < 0 && !page.lines.isEmpty()) { // 本页已满
                    pages.add(page);
                    page = new TxtPage();
                    rHeight = mVisibleHeight;
                    continue;
                }
                // At least one character goes on each line, so a width narrower than one glyph
                // still makes progress.
                int count = Math.max(1, paint.breakText(para, true, mVisibleWidth, null));
                String line = para.substring(0, count);
                para = para.substring(count);
                if (isTitle) page.titleLines++;
                if (para.isEmpty()) {
                    page.lines.add(line + "\n");
                    rHeight -= isTitle ? mTitlePara : mTextPara;
                } else {
                    page.lines.add(line);
                    rHeight -= isTitle ? mTitleInterval : mTextInterval;
                }
            }
        }
        pages.add(page);
        return pages;
    }

    // 读取当前章节：已缓存就分页，否则显示加载中
    private void loadChapter() {
        TxtChapter chapter = mChapters.get(mChapterPos);
        mPages = new ArrayList<>();
        mPagePos = 0;
        // 视图大小未定时先不分页，prepareDisplay 后再来
        if (!isCached(chapter) || mVisibleWidth <= 0) {
            mStatus = STATUS_LOADING;
            return;
        }
        mPages = layoutPages(chapter.getChapterName(), readChapter(chapter));
        // For example, 10 pages with a pending Integer.MAX_VALUE gives page 9.
        mPagePos = Math.max(0, Math.min(mPendingPage, mPages.size() - 1));
        mStatus = STATUS_FINISH;
    }

    // 字号或视图大小改变：重新分页，停在原来的页码
    private void relayout() {
        // The error state stays until the chapter is reopened, so setting changes do not hide the
        // error message.
        if (mChapters.isEmpty() || mStatus == STATUS_ERROR) return;
        // Only a finished layout has a real current page to carry over; otherwise the earlier
        // pending page still applies.
        if (mStatus == STATUS_FINISH) mPendingPage = mPagePos;
        loadChapter();
        notifyPage();
    }

    // 当前章及后两章中有未缓存的，就一起请求（当前章在最前）
    private void requestChapters() {
        List<TxtChapter> list = new ArrayList<>();
        boolean hasUncached = false;
        // At chapter 8 of 10 the list is chapters 8 and 9. The whole list is sent if any one is
        // uncached, and nothing is sent if all are cached.
        for (int i = mChapterPos; i < Math.min(mChapterPos + PRE_LOAD_COUNT, mChapters.size()); i++) {
            list.add(mChapters.get(i));
            hasUncached |= !isCached(mChapters.get(i));
        }
        if (hasUncached && mListener != null) mListener.requestChapters(list);
    }

    private String readChapter(TxtChapter chapter) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(
                    BookRepository.getInstance().getBookFile(chapter.getBookId(), chapter.getChapterName())));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "读取章节缓存失败：" + chapter.getChapterName() + " " + e.getMessage());
        } finally {
            IOUtils.close(reader);
        }
        return sb.toString();
    }

    private boolean isCached(TxtChapter chapter) {
        return BookRepository.getInstance().isChapterCached(chapter.getBookId(), chapter.getChapterName());
    }

    private void saveCancel() {
        mCancelChapter = mChapterPos;
        mCancelPage = mPagePos;
    }

    private void notifyPage() {
        if (mListener == null) return;
        mListener.onPageCountChange(mPages.size());
        mListener.onPageChange(mPagePos);
    }

    private String statusText(int status) {
        switch (status) {
            case STATUS_ERROR:
                return "加载失败，请检查网络";
            case STATUS_CATEGORY_EMPTY:
                return "目录列表为空";
            // Covers STATUS_LOADING, the only other value passed here.
            default:
                return "正在拼命加载中...";
        }
    }
}
