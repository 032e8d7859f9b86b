/*
 * RecyclerView adapter for the reader's background picker. Each row paints one drawable and shows
 * a check mark on the row whose position equals the checked index. setPageStyleChecked gets that
 * index from the PageStyle enum ordinal, so the drawable list must be in the same order as the
 * PageStyle constants. Neither setter notifies, so the caller refreshes.
 */
package com.garvonia.mjreader.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.reader.PageStyle;

import java.util.List;

public class PageStyleAdapter extends RecyclerView.Adapter<PageStyleAdapter.PageStyleHolder> {

    private List<Drawable> drawableList;

    private OnItemClickListener onItemClickListener;

    /**
     * Defaults to 0, so the first background is checked until setPageStyleChecked runs.
     */
    private int currentChecked;

    /**
     * 设置主题数据
     */
    public void setInitData(List<Drawable> drawables) {
        // Null or empty lists are ignored; the given list is used directly, not copied.
        if (drawables != null && drawables.size() > 0) {
            drawableList = drawables;
        }
    }

    /**
     * 设置选中的
     */
    public void setPageStyleChecked(PageStyle style) {
        // For example, the third PageStyle constant has ordinal 2 and checks the third row.
        currentChecked = style.ordinal();
    }

    /**
     * 设置Item点击事件.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public PageStyleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_read_setting_bg, parent, false);
        return new PageStyleHolder(view);
    }

    @Override
    public void onBindViewHolder(PageStyleHolder holder, int position) {
        // 设置bg
        holder.mReadBg.setBackground(drawableList.get(position));

        // 是否被选中
        if (currentChecked == position) {
            // Both branches set visibility, so a recycled holder never keeps a stale check mark.
            holder.mIvChecked.setVisibility(View.VISIBLE);
        } else {
            holder.mIvChecked.setVisibility(View.GONE);
        }

        // 点击事件
        holder.itemView.setOnClickListener(view -> {
            // Reports the bind-time position; clicking does not change currentChecked here.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(view, position);
        });
    }

    @Override
    public int getItemCount() {
        return drawableList == null ? 0 : drawableList.size();
    }


    class PageStyleHolder extends RecyclerView.ViewHolder {
        private View mReadBg;
        private ImageView mIvChecked;

        public PageStyleHolder(View itemView) {
            super(itemView);
            mReadBg = itemView.findViewById(R.id.read_bg_view);
            mIvChecked = itemView.findViewById(R.id.read_bg_iv_checked);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }


}
