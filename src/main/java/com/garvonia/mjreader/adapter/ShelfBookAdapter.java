/*
 * RecyclerView adapter for the bookshelf, where each entry is a book name string. The name is
 * shown in its row and, with its position, passed to an optional click listener. The list comes
 * from a constructor or setInitData and is replaced, not copied; no method calls notify, so the
 * caller refreshes after changing data.
 */
package com.garvonia.mjreader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ShelfBookAdapter extends RecyclerView.Adapter<ShelfBookAdapter.BookViewHolder> {

    private List<String> mDataList;


    private onItemClickListener mOnItemClickListener;

    /**
     * The context argument is not stored.
     */
    public ShelfBookAdapter(Context context) {
        mDataList = new ArrayList<>();
    }

    public ShelfBookAdapter(Context context, List<String> data) {
        mDataList = data;
    }


    public void setOnItemClickListener(onItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    public void setInitData(List<String> books) {
        // Null or empty input is ignored, leaving the previous names in place.
        if (books != null && books.size() > 0) {
            mDataList = books;
        }
    }


    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_shelf_book, parent, false);

        return new BookViewHolder(view);
    }


    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {

        // The row's position indexes straight into the name list.
        final String bookName = mDataList.get(position);
        holder.tvBookName.setText(bookName);

        // The listener is read at click time, so setting it later still works; the name and
        // position are those captured at bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(bookName, position);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }



    class BookViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView imgCover;
        private TextView tvBookName;
        private TextView tvProgress;


        public BookViewHolder(View itemView) {
            super(itemView);
            imgCover = itemView.findViewById(R.id.imgCover);
            tvBookName = itemView.findViewById(R.id.tvBookName);
            tvProgress = itemView.findViewById(R.id.tvProgress);
        }
    }




    /**
     * Receives the bound book name and its position in the list.
     */
    public interface onItemClickListener {
        void onItemClick(String book, int position);
    }


}
