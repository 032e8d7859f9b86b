/*
 * RecyclerView adapter listing store books. Each row shows a name, an intro, a tag string from
 * WorkUtils, a cover loaded by Glide, and a score followed by a suffix. setInitData replaces the
 * list reference and addMoreData appends to it; neither notifies, so the caller must refresh. Row
 * taps go to an optional listener along with the book and its position.
 */
package com.garvonia.mjreader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvonia.mjreader.R;
import com.garvonia.mjreader.bean.novel.BookBean;
import com.garvonia.mjreader.utils.WorkUtils;
import com.garvonia.mjreader.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MallBookAdapter extends RecyclerView.Adapter<MallBookAdapter.BookViewHolder> {
    private Context mContext;
    private List<BookBean> mDataList;


    private onItemClickListener mOnItemClickListener;

    public MallBookAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * Uses the passed list itself, so later appends also change the caller's list.
     */
    public MallBookAdapter(Context context, List<BookBean> data) {
        mContext = context;
        mDataList = data;
    }


    public void setOnItemClickListener(onItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    /**
     * Returns the live backing list, not a copy.
     */
    public List<BookBean> getDataList() {
        return mDataList;
    }


    public void setInitData(List<BookBean> books) {
        if (books != null && books.size() > 0) {
            // Null or empty input is ignored, so an empty first page leaves the old rows in place;
            // otherwise the given list becomes the backing list.
            mDataList = books;
        }
    }

    public void addMoreData(List<BookBean> books) {
        if (books != null && books.size() > 0) {
            // When the adapter was built with a null list, the appended books are dropped.
            if (mDataList != null) {
                mDataList.addAll(books);
            }
        }
    }


    @Override
    public MallBookAdapter.BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_mall_book, parent, false);

        return new BookViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MallBookAdapter.BookViewHolder holder, int position) {
        // Any exception while binding is caught and printed, so the row may be left partly filled
        // instead of the app stopping.
        try {
            final BookBean book = mDataList.get(position);


            String bookName = book.getName();
            holder.tvBookName.setText(bookName);

            String introduce = book.getIntro();
            holder.tvAbstract.setText(introduce);

            String typeInfo = WorkUtils.getBookUITag(book, false);
            holder.tvTypeInfo.setText(typeInfo);

            String imgCover = book.getCover();
            // Glide is tied to mContext, the context given at construction.
            Glide.with(mContext).load(imgCover).fitCenter().into(holder.imgCover);

            String score = book.getScore() + "分";
            holder.tvScore.setText(score);


            // The click captures this bind's book and position, both as they were when the row was
            // bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(book, position);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }



    class BookViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView imgCover;
        private TextView tvBookName;
        private TextView tvAbstract;
        private TextView tvTypeInfo;
        private TextView tvScore;


        public BookViewHolder(View itemView) {
            super(itemView);
            imgCover = itemView.findViewById(R.id.imgCover);
            tvBookName = itemView.findViewById(R.id.tvBookName);
            tvAbstract = itemView.findViewById(R.id.tvAbstract);
            tvTypeInfo = itemView.findViewById(R.id.tvTypeInfo);
            tvScore = itemView.findViewById(R.id.tvScore);
        }
    }




    public interface onItemClickListener {
        void onItemClick(BookBean book, int position);
    }


}
