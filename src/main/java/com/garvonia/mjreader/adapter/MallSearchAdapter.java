/*
 * RecyclerView adapter for store search results. Each row shows a book's name, author, intro,
 * WorkUtils tag string, numeric score and a cover loaded by Glide. setInitData swaps in a new
 * backing list and addMoreData appends a page; neither calls notify, so callers must refresh the
 * adapter. Taps report the bound book and its position to an optional listener.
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

public class MallSearchAdapter extends RecyclerView.Adapter<MallSearchAdapter.BookItemViewHolder> {

    private Context mContext;
    private List<BookBean> bookList;

    private onItemClickListener mOnItemClickListener;

    public MallSearchAdapter(Context context) {
        mContext = context;
        // Starts empty, so getItemCount returns 0 until setInitData supplies results.
        bookList = new ArrayList<>();
    }

    public void setInitData(List<BookBean> books) {
        if (books != null && books.size() > 0) {
            // Null or empty results are ignored, so a search with no hits keeps the previous rows
            // on screen.
            bookList = books;
        }
    }

    public void addMoreData(List<BookBean> books) {
        if (books != null && books.size() > 0) {
            if (bookList != null) {
                // Appends in place to whichever list setInitData last installed, which may be the
                // caller's own list.
                bookList.addAll(books);
            }
        }
    }


    public void setOnItemClickListener(onItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public BookItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_mall_search_book, parent, false);

        return new BookItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BookItemViewHolder holder, int position) {
        final BookBean book = bookList.get(position);


        String bookName = book.getName();
        holder.tvBookName.setText(bookName);

        String author = book.getAuthor();
        holder.tvAuthor.setText(author);

        String introduce = book.getIntro();
        holder.tvAbstract.setText(introduce);


        String typeInfo = WorkUtils.getBookUITag(book, false);
        holder.tvTypeInfo.setText(typeInfo);

        // The score is an int shown without a suffix; String.valueOf keeps setText(int) from
        // treating it as a string resource id.
        int score = book.getScore();
        holder.tvScore.setText(String.valueOf(score));

        String imgCover = book.getCover();
        Glide.with(mContext).load(imgCover).fitCenter().into(holder.imgCover);


        // The listener is read at click time and receives the book and position captured when this
        // row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(book, position);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return bookList == null ? 0 : bookList.size();
    }


    /**
     * Views are looked up once per holder and reused across binds.
     */
    class BookItemViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView imgCover;
        private TextView tvBookName;
        private TextView tvAuthor;
        private TextView tvAbstract;
        private TextView tvTypeInfo;
        private TextView tvScore;


        public BookItemViewHolder(View itemView) {
            super(itemView);
            imgCover = itemView.findViewById(R.id.imgCover);
            tvBookName = itemView.findViewById(R.id.tvBookName);
            tvAuthor = itemView.findViewById(R.id.tvAuthor);
            tvAbstract = itemView.findViewById(R.id.tvAbstract);
            tvTypeInfo = itemView.findViewById(R.id.tvTypeInfo);
            tvScore = itemView.findViewById(R.id.tvScore);
        }
    }


    public interface onItemClickListener {
        void onItemClick(BookBean book, int position);
    }
}
