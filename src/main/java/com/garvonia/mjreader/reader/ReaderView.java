/*
 * Custom view that wires a PageLoader to the PageAnimation chosen by the page mode. Settings load
 * from MMKV in the constructor and are written back by every setter. The animation is created once
 * the view has a size. Touches go to the animation before taps are sorted into menu, next or
 * previous. Content changes pass through drawCurPage, which stops any animation, redraws the
 * resting bitmaps and invalidates.
 */
package com.garvonia.mjreader.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.mmkv.MMKV;

import es.dmoral.toasty.Toasty;

import java.util.List;

/**
 * 阅读视图：显示当前页，点击或滑动翻页（按 PageMode 的动画）。
 * 点击中间区域交给 OnReadListener（显示/隐藏菜单），点击右侧下一页、左侧上一页。
 * 字号、翻页模式、背景、夜间模式保存在 MMKV，下次打开沿用。
 */
public class ReaderView extends View {
    /**
     * Sizes are in dp and are passed to PageLoader.setTextSize.
     */
    public static final int DEFAULT_TEXT_SIZE = 18; // dp
    public static final int MIN_TEXT_SIZE = 12;
    public static final int MAX_TEXT_SIZE = 40;

    private static final String KEY_TEXT_SIZE = "read_text_size";
    private static final String KEY_PAGE_MODE = "read_page_mode";
    private static final String KEY_PAGE_STYLE = "read_page_style";
    private static final String KEY_NIGHT_MODE = "read_night_mode";

    public interface OnReadListener {
        /**
         * 每次按下时调用，返回 false 则这次触摸不翻页（例如先收起菜单）
         */
        boolean onTouch();

        void onCenterClick();

        void onChapterChange(int pos);

        void onPageCountChange(int count);

        void onPageChange(int pos);

        /**
         * 需要请求内容的章节（当前章在最前，已缓存的由 presenter 跳过）
         */
        void requestChapters(List<TxtChapter> chapters);
    }

    private final PageLoader mLoader;
    private PageAnimation mPageAnim;
    private OnReadListener mListener;

    private PageMode mPageMode;
    private PageStyle mPageStyle;
    private boolean isNightMode;
    private int mTextSize;

    private final int mSlop;
    private float mDownX, mDownY;
    private boolean isMove, canTouch;

    public ReaderView(Context context) {
        this(context, null);
    }

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        MMKV kv = MMKV.defaultMMKV();
        // Saved ordinals index straight into values(), so the enum order must stay as saved.
        mPageMode = PageMode.values()[kv.decodeInt(KEY_PAGE_MODE, PageMode.SIMULATION.ordinal())];
        mPageStyle = PageStyle.values()[kv.decodeInt(KEY_PAGE_STYLE, PageStyle.BG_0.ordinal())];
        isNightMode = kv.decodeBool(KEY_NIGHT_MODE, false);
        mTextSize = kv.decodeInt(KEY_TEXT_SIZE, DEFAULT_TEXT_SIZE);
        mLoader = new PageLoader(context);
        // The loader has no chapters yet, so only the paints are set up here; layout waits for
        // chapters and a size.
        mLoader.setTextSize(mTextSize);
        mLoader.setPageStyle(isNightMode ? PageStyle.NIGHT : mPageStyle);
    }

    public void setOnReadListener(OnReadListener listener) {
        mListener = listener;
        mLoader.setListener(listener);
    }

    /**
     * 目录加载后调用：打开 chapterPos 章的第 pagePos 页（超出按最后一页）
     */
    public void setChapters(List<TxtChapter> chapters, int chapterPos, int pagePos) {
        mLoader.setChapters(chapters, chapterPos, pagePos);
        drawCurPage();
    }

    /**
     * 有章节内容到达（已存入缓存）
     */
    public void onChapterLoaded() {
        // Scroll mode redraws even when the current page is unchanged, because the page below it
        // may belong to the chapter that just arrived.
        if (mLoader.onChapterLoaded() || mPageMode == PageMode.SCROLL) drawCurPage();
    }

    /**
     * 当前章节加载失败
     */
    public void onChapterError() {
        // Redraws only when the loader actually switched to the error state.
        if (mLoader.onChapterError()) drawCurPage();
    }

    public void skipToChapter(int pos) {
        mLoader.openChapter(pos, 0);
        drawJumpPage();
    }

    public boolean skipPreChapter() {
        // Bounded by the chapter count, so no chapter past either end is opened.
        if (getChapterPos() <= 0) return false;
        skipToChapter(getChapterPos() - 1);
        return true;
    }

    public boolean skipNextChapter() {
        if (getChapterPos() >= mLoader.getChapterCount() - 1) return false;
        skipToChapter(getChapterPos() + 1);
        return true;
    }

    public void skipToPage(int pos) {
        mLoader.skipToPage(pos);
        drawJumpPage();
    }

    /**
     * 翻到下一页（点击右侧同此），按当前翻页模式动画；已是最后一页时提示并返回 false
     */
    boolean nextPage() {
        // Returns false before the view has a size, since no animation exists yet.
        return mPageAnim != null && mPageAnim.autoPage(true);
    }

    /**
     * 翻到上一页（点击左侧同此）；已是第一页时提示并返回 false
     */
    boolean prevPage() {
        return mPageAnim != null && mPageAnim.autoPage(false);
    }

    public int getChapterPos() {
        return mLoader.getChapterPos();
    }

    public int getPagePos() {
        return mLoader.getPagePos();
    }

    public int getPageCount() {
        return mLoader.getPageCount();
    }

    public PageMode getPageMode() {
        return mPageMode;
    }

    public void setPageMode(PageMode mode) {
        mPageMode = mode;
        MMKV.defaultMMKV().encode(KEY_PAGE_MODE, mode.ordinal());
        // Before layout only the mode is stored; onSizeChanged creates the matching animation.
        if (getWidth() > 0) {
            mPageAnim = createPageAnim();
            drawCurPage();
        }
    }

    public PageStyle getPageStyle() {
        return mPageStyle;
    }

    /**
     * 换背景，同时退出夜间模式
     */
    public void setPageStyle(PageStyle style) {
        mPageStyle = style;
        MMKV.defaultMMKV().encode(KEY_PAGE_STYLE, style.ordinal());
        // Switching night mode off reapplies the new style and redraws, which also persists the
        // night flag.
        setNightMode(false);
    }

    public boolean isNightMode() {
        return isNightMode;
    }

    public void setNightMode(boolean nightMode) {
        isNightMode = nightMode;
        MMKV.defaultMMKV().encode(KEY_NIGHT_MODE, nightMode);
        mLoader.setPageStyle(nightMode ? PageStyle.NIGHT : mPageStyle);
        drawCurPage();
    }

    public int getTextSize() {
        return mTextSize;
    }

    /**
     * 字号（dp），重新分页
     */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
        MMKV.defaultMMKV().encode(KEY_TEXT_SIZE, textSize);
        mLoader.setTextSize(textSize);
        drawCurPage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped so the loader never lays out pages for an empty area.
        if (w == 0 || h == 0) return;
        mLoader.prepareDisplay(w, h);
        // A new animation is needed because its bitmaps are sized to the view.
        mPageAnim = createPageAnim();
        drawCurPage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPageAnim != null) mPageAnim.draw(canvas);
    }

    @Override
    public void computeScroll() {
        if (mPageAnim != null) mPageAnim.scrollAnim();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPageAnim == null) return true;
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The press position tells taps from drags, using the same slop as the animations.
            mDownX = x;
            mDownY = y;
            isMove = false;
            // Asked once per gesture on press; a false answer blocks every later event of that
            // gesture.
            canTouch = mListener == null || mListener.onTouch();
        }
        if (!canTouch) return true;
        // 拖动交给翻页动画
        mPageAnim.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!isMove) isMove = Math.abs(mDownX - x) > mSlop || Math.abs(mDownY - y) > mSlop;
                break;
            case MotionEvent.ACTION_UP:
                if (isMove) break;
                int w = getWidth(), h = getHeight();
                // The center box is the middle third both ways: on 1080 by 1920 it spans x 360 to
                // 720 and y 640 to 1280. A tap at (900, 300) falls outside it and on the right
                // half, so it turns to the next page.
                if (x > w / 3f && x < w * 2 / 3f && y > h / 3f && y < h * 2 / 3f) {
                    if (mListener != null) mListener.onCenterClick();
                } else if (x > w / 2f) {
                    nextPage();
                } else {
                    prevPage();
                }
                break;
        }
        return true;
    }

    // 第一页 / 最后一页提示（目录未加载时不提示）
    void showEndTip(boolean isNext) {
        // No message is shown before the chapter list exists.
        if (mLoader.getChapterCount() == 0) return;
        Toasty.normal(getContext(), isNext ? "已经是最后一页了" : "已经是第一页了").show();
    }

    // 当前页内容变了（打开章节、内容到达、设置改变）：停止动画并重画
    private void drawCurPage() {
        if (mPageAnim == null) return;
        // Stopping first lets finishAnim settle the bitmaps before refresh redraws the current
        // page.
        mPageAnim.abortAnim();
        mPageAnim.refresh();
        invalidate();
    }

    // 跳到别的章节或页：滚动模式从页顶开始显示
    private void drawJumpPage() {
        // Only scroll mode keeps an offset; other modes show each page from the top anyway.
        if (mPageAnim instanceof ScrollPageAnim) ((ScrollPageAnim) mPageAnim).resetOffset();
        drawCurPage();
    }

    private PageAnimation createPageAnim() {
        int w = getWidth(), h = getHeight();
        switch (mPageMode) {
            case COVER:
                return new CoverPageAnim(this, mLoader, w, h);
            case SLIDE:
                return new SlidePageAnim(this, mLoader, w, h);
            case NONE:
                return new NonePageAnim(this, mLoader, w, h);
            case SCROLL:
                return new ScrollPageAnim(this, mLoader, w, h);
            default:
                // SIMULATION and any other mode fall here.
                return new SimulationPageAnim(this, mLoader, w, h);
        }
    }
}
