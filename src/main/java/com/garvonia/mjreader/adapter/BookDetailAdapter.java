/*
 * RecyclerView adapter for a book's detail screen. Position 0 is always a header showing book
 * stats, intro, chapter count and an empty-comments box; each later position shows one comment.
 * Callers feed it through setHeadData and addBookCommentData, and then must notify the adapter
 * themselves, since neither method does. The isShowHeadEmpty flag, set by addBookCommentData, is
 * read only when the header is bound. Taps on the header buttons are forwarded to an optional
 * OnHeadClickListener.
 */
package com.garvonia.mjreader.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.bean.BookCommentResp;
import com.garvonia.mjreader.bean.novel.BookBean;
import com.garvonia.mjreader.utils.WorkUtils;
import com.garvonia.mjreader.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class BookDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private BookBean mHeadInfo;
    private List<BookCommentResp> mCommentList; //评论列表

    /**
     * Starts true, so the header shows the empty-comments box until a non-empty first page
     * arrives.
     */
    private boolean isShowHeadEmpty = true;

    /**
     * View types returned by getItemViewType: head for position 0, comment for every other
     * position.
     */
    private static final int ITEM_TYPE_HEAD = 0x01;
    private static final int ITEM_TYPE_COMMENT = 0x02;

    private OnHeadClickListener headClickListener;

    public BookDetailAdapter(Context mContext) {
        this.mContext = mContext;
        mCommentList = new ArrayList<>();
    }

    /**
     * 设置头部点击的监听器.
     */
    public void setOnHeadClickListener(OnHeadClickListener listener) {
        headClickListener = listener;
    }

    /**
     * 设置头部数据
     */
    public void setHeadData(BookBean headInfo) {
        // A null argument is ignored, so any earlier book info stays shown.
        if (headInfo != null) {
            mHeadInfo = headInfo;
        }
    }

    /**
     * 添加评论数据
     */
    public void addBookCommentData(List<BookCommentResp> data, boolean isAppend) {
        // A null or empty batch leaves the list untouched; only a first page turns the empty box
        // back on. No notify is issued; the caller refreshes the adapter.
        if (data != null && data.size() > 0) {
            if (isAppend) {
                mCommentList.addAll(data);
            } else {
                mCommentList.clear();
                mCommentList.addAll(data);
            }
            isShowHeadEmpty = false;
        } else if (!isAppend) {
            isShowHeadEmpty = true;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the head type gets a comment row.
        if (viewType == ITEM_TYPE_HEAD) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_book_detail_head, parent, false);
            return new HeadViewHolder(view);
        }
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_book_detail_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder) {
            // Given getItemViewType, a HeadViewHolder arrives only at position 0 and a
            // CommentViewHolder only above 0, so these checks repeat that split.
            if (position == 0) {
                dealHeadViewHolder((HeadViewHolder) holder, position);
            }
        } else {
            if (position > 0) {
                dealCommentViewHolder((CommentViewHolder) holder, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One slot for the header plus one per comment, so 3 comments give 4 items; the header row
        // exists even when there are no comments.
        if (mCommentList != null) {
            return 1 + mCommentList.size();
        }
        return 1;
    }


    /**
     * 加载头部数据
     */
    private void dealHeadViewHolder(HeadViewHolder holder, int position) {
        // Reflects the last addBookCommentData call; changes show only after the caller notifies
        // and position 0 is rebound.
        if (isShowHeadEmpty) { //评论为空
            holder.rlEmptyBox.setVisibility(View.VISIBLE);
        } else {
            holder.rlEmptyBox.setVisibility(View.GONE);
        }

        // Without header data the text views are left as the layout or the last bind set them.
        if (mHeadInfo != null) {

            // Popularity and like counts are formatted by WorkUtils.getShowNumByWan, while the
            // score is shown as the raw number.
            holder.tvPopular.setText(WorkUtils.getShowNumByWan(mHeadInfo.getPopNo()));
            holder.tvScore.setText(mHeadInfo.getScore() + "");
            holder.tvLikeNo.setText(WorkUtils.getShowNumByWan(mHeadInfo.getLikeNo()));
            holder.tvIntroduce.setText(mHeadInfo.getIntro());
            holder.tvTotalChapter.setText("共" + mHeadInfo.getChapters() + "章");
        }

        // Listeners are reset on every bind and read headClickListener at click time, so a
        // listener set after binding still receives the clicks.
        holder.tvChapterLook.setOnClickListener((view) -> {
            if (headClickListener != null) {
                headClickListener.onChapterClick();
            }
        });

        holder.tvWriteComment.setOnClickListener((view) -> {
            if (headClickListener != null) {
                headClickListener.onWriteCommentClick();
            }
        });

    }

    /**
     * 加载评论信息
     */
    private void dealCommentViewHolder(CommentViewHolder holder, int position) {
        // Position 0 is the header, so the comment index is position minus one: position 1 shows
        // the first comment.
        BookCommentResp comment = mCommentList.get(position - 1);

        // 显示评论
        holder.tvComment.setText(comment.getComment());

        // 显示评分
        int scoreNum = Math.round(comment.getScore() / 2.0F);
        // The score is halved and rounded into a star count: a score of 7 gives 3.5 and rounds to
        // 4, and a score of 9 gives 4.5 and rounds to 5.
        holder.ratingBar.setRating(scoreNum);
    }


    @Override
    public int getItemViewType(int position) {
        // 0表示头部
        return position == 0 ? ITEM_TYPE_HEAD : ITEM_TYPE_COMMENT;
    }

    /**
     * Header views are looked up once when the holder is created; rlEmptyBox is the box toggled by
     * isShowHeadEmpty.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {

        private TextView tvPopular;
        private TextView tvScore;
        private TextView tvLikeNo;
        private TextView tvIntroduce;
        private TextView tvTotalChapter;
        private TextView tvChapterLook;
        private TextView tvWriteComment;

        private ConstraintLayout rlEmptyBox;

        public HeadViewHolder(View itemView) {
            super(itemView);
            tvPopular = itemView.findViewById(R.id.tvPopular);
            tvScore = itemView.findViewById(R.id.tvScore);
            tvLikeNo = itemView.findViewById(R.id.tvLikeNo);
            tvIntroduce = itemView.findViewById(R.id.tvIntroduce);
            tvTotalChapter = itemView.findViewById(R.id.tvTotalChapter);
            tvChapterLook = itemView.findViewById(R.id.tvChapterLook);
            tvWriteComment = itemView.findViewById(R.id.tvWriteComment);
            rlEmptyBox = itemView.findViewById(R.id.rlEmptyBox);
        }
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView imgHead;
        private TextView tvUserName;
        private TextView tvTime;
        private MaterialRatingBar ratingBar;
        private TextView tvComment;

        public CommentViewHolder(View itemView) {
            super(itemView);
            imgHead = itemView.findViewById(R.id.imgHead);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            tvTime = itemView.findViewById(R.id.tvTime);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            tvComment = itemView.findViewById(R.id.tvComment);

        }
    }


    /**
     * Callbacks for the header's chapter-list and write-comment buttons; each is called with no
     * arguments.
     */
    public interface OnHeadClickListener {
        void onChapterClick();

        void onWriteCommentClick();
    }


}
