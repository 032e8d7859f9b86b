/*
 * Lists recently read books in a RecyclerView; each row shows a cover, a name, a last read time,
 * intro text and one action button. The button's label and background depend on the book's shelf
 * flag, and a click goes to the OnActionBtnListener set by the host. The shown time comes from the
 * local read record in BookRepository when there is one, and otherwise from the book's update
 * time. The data setters do not notify the RecyclerView, so the caller must.
 */
package com.garvonia.mjreader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvonia.mjreader.R;
import com.garvonia.mjreader.bean.novel.BookBean;
import com.garvonia.mjreader.bean.novel.BookRecordBean;
import com.garvonia.mjreader.reader.BookRepository;
import com.garvonia.mjreader.utils.StringUtils;
import com.garvonia.mjreader.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ShelfHistoryAdapter extends RecyclerView.Adapter<ShelfHistoryAdapter.HistoryViewHolder> {

    private Context mContext;
    /**
     * Replaced by reference in setInitData and grown in place by addLoadMoreData.
     */
    private List<BookBean> historyList;
    private OnActionBtnListener onActionBtnListener = null;

    /**
     * Row button callbacks: onOpenClick for books already on the shelf, onPutShelfClick for all
     * others.
     */
    public interface OnActionBtnListener {
        void onOpenClick(BookBean bookBean);

        void onPutShelfClick(BookBean bookBean);
    }

    public ShelfHistoryAdapter(Context context) {
        this.mContext = context;
        historyList = new ArrayList<>();
    }

    public void setInitData(List<BookBean> initData) {
        // A null or empty list leaves the current list in place, so this method cannot clear the
        // history.
        if (initData != null && initData.size() > 0) {
            historyList = initData;
        }
    }

    public void addLoadMoreData(List<BookBean> moreData) {
        // Appends to the same list object that was given to setInitData, if there was one.
        if (moreData != null && historyList != null) {
            historyList.addAll(moreData);
        }
    }

    public void setOnActionBtnListener(OnActionBtnListener onActionBtnListener) {
        this.onActionBtnListener = onActionBtnListener;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shelf_history, viewGroup, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder viewHolder, int i) {
        //展示历史阅读信息
        try {
            BookBean bookBean = historyList.get(i);
            //展示书名
            String title = bookBean.getName();
            viewHolder.tvName.setText(title);

            //展示小说封面
            String cover = bookBean.getCover();
            // Glide is bound to the context given to the constructor, not to the row view's
            // context.
            Glide.with(mContext).load(cover).fitCenter().into(viewHolder.imgCover);

            //显示上次阅读时间
            String time = StringUtils.dateConvert(bookBean.getUpdateTime(), "yyyy-MM-dd HH:mm:ss");
            BookRecordBean recordBean = BookRepository.getInstance().getBookRecord(bookBean.getId());
            // When a read record exists, its last read date replaces the update time; both are
            // formatted with the same pattern.
            if (recordBean != null){
                time = StringUtils.dateConvert(recordBean.getLastReadDate(), "yyyy-MM-dd HH:mm:ss");
            }
            viewHolder.tvTime.setText(time);

            //展示继续阅读章节
            viewHolder.tvProgress.setText(bookBean.getIntro());

            //是否在书架中，显示不同的按钮事件
            if (bookBean.isOnShelf()){
                viewHolder.btnAction.setBackgroundResource(R.drawable.selector_read_history_open);
                viewHolder.btnAction.setText("打开");
            }else {
                viewHolder.btnAction.setBackgroundResource(R.drawable.selector_read_history_put_shelf);
                viewHolder.btnAction.setText("放入书架");
            }
            viewHolder.btnAction.setOnClickListener(view -> {
                // The shelf flag is read again at click time, so a flag that changed after binding
                // picks the other callback, while the label keeps the bound value until the row is
                // bound again.
                if (bookBean.isOnShelf()){//跳转阅读页面
                    // With no listener set, the button does nothing.
                    if (onActionBtnListener != null) onActionBtnListener.onOpenClick(bookBean);
                }else {//放入书架
                    if (onActionBtnListener != null) onActionBtnListener.onPutShelfClick(bookBean);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return historyList == null ? 0 : historyList.size();
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        RoundImageView imgCover;//封面
        TextView tvName;//小说名称
        TextView tvTime;//上次阅读时间
        TextView tvProgress;//最新章节
        Button btnAction;//放入，打开

        public HistoryViewHolder(View itemView) {
            super(itemView);
            imgCover = itemView.findViewById(R.id.imgCover);
            tvName = itemView.findViewById(R.id.tvBookName);
            tvProgress = itemView.findViewById(R.id.tvReadProgress);
            tvTime = itemView.findViewById(R.id.tvLastReadTime);
            btnAction = itemView.findViewById(R.id.btnAction);
        }
    }
}
