/*
 * ListView adapter for a reader's chapter table of contents. It keeps its own copy of the chapter
 * list and the index of the highlighted chapter. getView binds each row through a CategoryHolder,
 * which picks a different icon for chapters that BookRepository reports as cached. The row at
 * currentSelected is then recolored and marked selected. sortChapter reverses the list in place
 * and remaps the highlight index.
 */
package com.garvonia.mjreader.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.reader.BookRepository;
import com.garvonia.mjreader.reader.TxtChapter;
import com.garvonia.mjreader.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private List<TxtChapter> chapterList = new ArrayList<>();
    /**
     * A position in chapterList as currently ordered, not a chapter number.
     */
    private int currentSelected = 0;

    /**
     * 设置当前选中的章节
     */
    public void setChapter(int chapter) {
        // The index is a list position, so it refers to the current order of chapterList, reversed
        // or not.
        currentSelected = chapter;
        notifyDataSetChanged();
    }

    /**
     * 更新数据
     */
    public void updateItems(List<TxtChapter> items) {
        // Null or empty input is ignored and the old chapters stay shown; otherwise the items are
        // copied into the adapter's own list.
        if (items != null && items.size() > 0) {
            chapterList.clear();
            chapterList.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * 排序目录
     */
    public void sortChapter(boolean isReversed, int currentSelected) {
        if (chapterList == null || chapterList.size() == 0) return;
        // The highlight index is mirrored: with 10 chapters and currentSelected 2, the new index
        // is 10 - 1 - 2 = 7. The list is reversed on every call whatever the flag says, so
        // isReversed only picks which index formula applies.
        if (isReversed) {
            this.currentSelected = chapterList.size() - 1 - currentSelected;
        } else {
            this.currentSelected = currentSelected;
        }
        Collections.reverse(chapterList);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return chapterList == null ? 0 : chapterList.size();
    }

    @Override
    public Object getItem(int i) {
        return chapterList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CategoryHolder holder;
        // A new row inflates its layout and stores its holder in the view tag; a recycled row
        // takes the holder back from the tag.
        if (view == null) {
            holder = new CategoryHolder();
            view = holder.createItemView(viewGroup);
            view.setTag(holder);
            // Must run after createItemView, because it searches the itemView that createItemView
            // assigns.
            holder.initView();
        } else {
            holder = (CategoryHolder) view.getTag();
        }

        holder.onBind((TxtChapter) getItem(i), i);
        // onBind first clears selection and color, so on recycled views only the row at
        // currentSelected ends up highlighted.
        if (i == currentSelected) {
            holder.setSelectedChapter();
        }

        return view;
    }

    class CategoryHolder {
        private TextView mTvChapter;
        private Context context;
        private View itemView;

        public void initView() {
            mTvChapter = itemView.findViewById(R.id.category_tv_chapter);
        }

        public View createItemView(ViewGroup parent) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_read_category, parent, false);
            context = parent.getContext();
            return itemView;
        }

        public void onBind(TxtChapter bean, int pos) {
            LogUtils.d("CategoryAdapter", "BookId=" + bean.getBookId() + " ChapterName=" + bean.getChapterName());
            Drawable drawable;
            // A chapter with no book id is drawn as not cached, without asking the repository.
            if (bean.getBookId() != null && BookRepository.getInstance().isChapterCached(bean.getBookId(), bean.getChapterName())) {
                LogUtils.i("CategoryAdapter", "已存储");
                drawable = ContextCompat.getDrawable(context, R.drawable.selector_category_load);
            } else {
                drawable = ContextCompat.getDrawable(context, R.drawable.selector_category_unload);
            }

            mTvChapter.setSelected(false);
            mTvChapter.setTextColor(ContextCompat.getColor(context, R.color.nb_text_default));
            mTvChapter.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            mTvChapter.setText(bean.getChapterName());
        }

        public void setSelectedChapter() {
            mTvChapter.setTextColor(ContextCompat.getColor(context, R.color.nb_setting_light_red));
            mTvChapter.setSelected(true);
        }
    }

}
