/*
 * Feeds a grid of shelf books, where each cell shows a cover, a name and reading progress, and
 * edit mode adds a checkbox for picking books to delete. getView reads bookList each time, and the
 * checkboxes write into deleteList, which the host reads back through getDeleteList. openEditModel
 * and closeEditModel set one flag and redraw. setInitData and addMoreData do not redraw. Progress
 * comes from a read record looked up in BookRepository at bind time.
 */
package com.garvonia.mjreader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvonia.mjreader.R;
import com.garvonia.mjreader.bean.novel.BookBean;
import com.garvonia.mjreader.bean.novel.BookRecordBean;
import com.garvonia.mjreader.reader.BookRepository;
import com.garvonia.mjreader.utils.LogUtils;
import com.garvonia.mjreader.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ShelfGridAdapter extends BaseAdapter {
    private static final String TAG = "ShelfGridAdapter";
    private Context mContext;
    /**
     * Held by reference, not copied, so the list constructor and setInitData share the caller's
     * list, and addMoreData grows it in place.
     */
    private List<BookBean> bookList;
    //编辑模式 false--正常模式  true--编辑模式
    private boolean isEditModel = false;
    /**
     * Holds the same BookBean objects as bookList and is checked with contains, so it relies on
     * BookBean equality. closeEditModel leaves it as it is; only setInitData empties it.
     */
    private List<BookBean> deleteList = new ArrayList<>();//需要删除的书

    public ShelfGridAdapter(Context context){
        this.mContext = context;
        bookList = new ArrayList<>();
    }

    /**
     * Leaves mContext unset; getView takes its context from the parent view instead.
     */
    public ShelfGridAdapter(List<BookBean> shelfBookInfos){
        this.bookList = shelfBookInfos;
    }

    public List<BookBean> getBookList() {
        return bookList;
    }

    public void closeEditModel(){
        isEditModel = false;
        notifyDataSetChanged();
    }

    public void openEditModel(){
        isEditModel = true;
        notifyDataSetChanged();
    }

    public List<BookBean> getDeleteList(){
        return deleteList;
    }

    /**
     * The list is replaced by reference (null or empty gives an empty shelf) and the selection is
     * cleared. The view is not notified, so the caller must.
     */
    public void setInitData(List<BookBean> initData){
        bookList = initData != null ? initData : new ArrayList<>();
        if (deleteList != null) deleteList.clear();
    }

    public void addMoreData(List<BookBean> initData) {
        if (initData != null && initData.size() > 0){
            // Appends into the current list object, which may be the list the caller passed in; no
            // redraw follows.
            if (bookList != null) bookList.addAll(initData);
        }
    }

    @Override
    public int getCount() {
        return bookList == null? 0 : bookList.size();
    }

    @Override
    public Object getItem(int position) {
        return bookList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated only when no recycled view is offered; the holder is kept in the tag so
            // reused cells skip the findViewById lookups.
            convertView = View.inflate(parent.getContext(), R.layout.item_shelf_book, null);
            holder = new ViewHolder();
            holder.imgCover = convertView.findViewById(R.id.imgCover);
            holder.tvBookName = convertView.findViewById(R.id.tvBookName);
            holder.tvProgress = convertView.findViewById(R.id.tvProgress);
            holder.rlCBDelete = convertView.findViewById(R.id.rlCBDelete);
            holder.cbDelete = convertView.findViewById(R.id.cbDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //是否是编辑模式，是否显示删除选择框
        if (isEditModel) {
            holder.rlCBDelete.setVisibility(View.VISIBLE);
            // The old listener is removed before setChecked, so restoring a recycled cell's state
            // does not add or remove a book from deleteList; a new listener is attached below.
            holder.cbDelete.setOnCheckedChangeListener(null);
            holder.cbDelete.setChecked(deleteList.contains(bookList.get(position)));
        } else holder.rlCBDelete.setVisibility(View.GONE);

        //展示书架中的书信息
        try {
            BookBean bookBean = bookList.get(position);
            //展示书名
            String title = bookBean.getName();
            holder.tvBookName.setText(title);
            //展示小说封面
            String cover = bookBean.getCover();
            Glide.with(parent.getContext()).load(cover).fitCenter().into(holder.imgCover);

            //阅读进度展示
            int catalogSize = bookBean.getChapters();//本书的章节总数
            BookRecordBean recordBean = BookRepository.getInstance().getBookRecord(bookBean.getId());
            // A null record means there is no stored reading position for this book id.
            if (recordBean == null){//未阅读
                holder.tvProgress.setText("未读/" + catalogSize + "章");
            }else {//阅读过，加载阅读进度
                // The stored chapter is shown one higher, so a stored 0 in a 120-chapter book
                // reads 1章/120章.
                int currentCatalogIndex = recordBean.getChapter() + 1;//当前阅读的章节
                holder.tvProgress.setText(currentCatalogIndex + "章/" + catalogSize + "章");
            }

            // Captures this cell's bookBean and position. Checking adds the book. Unchecking
            // removes the book now at that position, which is the same object while the list is
            // unchanged.
            holder.cbDelete.setOnCheckedChangeListener((buttonView, isCheck) -> {
                if (isCheck){
                    deleteList.add(bookBean);
                }else {
                    deleteList.remove(bookList.get(position));
                }
                LogUtils.d(TAG, "第" + position + "个元素,isCheck=" + isCheck + "\ndeletelist=" + deleteList.toString());
            });
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(TAG, "书架适配器解析数据失败！");
        }

        return convertView;
    }

    public class ViewHolder{
        RoundImageView imgCover;//封面
        TextView tvBookName;//书名
        TextView tvProgress;//进度
        RelativeLayout rlCBDelete;//删除复选框背景view
        CheckBox cbDelete;//删除复选框
    }
}
