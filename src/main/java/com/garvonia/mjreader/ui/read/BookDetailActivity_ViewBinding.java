/*
 * Connects BookDetailActivity's annotated view fields and its click handler to the inflated
 * layout. The constructor looks up each required view by id under a root view (the window's decor
 * view by default), casts it, and stores it in the activity's field. It also attaches debouncing
 * click listeners that forward five views to onViewClicked. The clickable views are kept here as
 * well, so that unbind can detach their listeners after clearing the activity's fields. unbind can
 * run only once.
 */
package com.garvonia.mjreader.ui.read;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garvonia.mjreader.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class BookDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, so null means the bindings are already cleared.
   */
  private BookDetailActivity target;

  /**
   * These references exist only so unbind can detach the click listeners. For imgBack and
   * tvStartRead they are the only references, because the activity has no fields for those views.
   */
  private View viewPutInShelf;

  private View viewDownload;

  private View viewLike;

  private View viewBack;

  private View viewStartRead;

  @UiThread
  public BookDetailActivity_ViewBinding(BookDetailActivity target) {
    // The decor view is used as the root, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookDetailActivity_ViewBinding(final BookDetailActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if a view is missing or of the wrong type, and the description
    // string names the field in that error.
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
    target.tvBookName = Utils.findRequiredViewAsType(source, R.id.tvBookName, "field 'tvBookName'", TextView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tvAuthor, "field 'tvAuthor'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextView.class);
    target.imgLikeIcon = Utils.findRequiredViewAsType(source, R.id.imgLikeIcon, "field 'imgLikeIcon'", ImageView.class);
    target.tvLikeText = Utils.findRequiredViewAsType(source, R.id.tvLikeText, "field 'tvLikeText'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsing = Utils.findRequiredViewAsType(source, R.id.collapsing, "field 'collapsing'", CollapsingToolbarLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xRecyclerView, "field 'xRecyclerView'", XRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tvPutInShelf, "field 'tvPutInShelf' and method 'onViewClicked'");
    target.tvPutInShelf = Utils.castView(view, R.id.tvPutInShelf, "field 'tvPutInShelf'", TextView.class);
    viewPutInShelf = view;
    // The debouncing listener drops rapid repeated clicks, so a quick double tap calls
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDownload, "field 'tvDownload' and method 'onViewClicked'");
    target.tvDownload = Utils.castView(view, R.id.tvDownload, "field 'tvDownload'", TextView.class);
    viewDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLike, "field 'btnLike' and method 'onViewClicked'");
    target.btnLike = Utils.castView(view, R.id.btnLike, "field 'btnLike'", LinearLayout.class);
    viewLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back image is bound only for its click and is never stored on the activity.
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvStartRead, "method 'onViewClicked'");
    viewStartRead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookDetailActivity target = this.target;
    // A second unbind throws instead of silently clearing bindings that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCover = null;
    target.tvBookName = null;
    target.tvAuthor = null;
    target.tvInfo = null;
    target.imgLikeIcon = null;
    target.tvLikeText = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.collapsing = null;
    target.appBar = null;
    target.xRecyclerView = null;
    target.refreshLayout = null;
    target.tvPutInShelf = null;
    target.tvDownload = null;
    target.btnLike = null;

    // Detaching the listeners means these views no longer call back into the activity once it is
    // unbound.
    viewPutInShelf.setOnClickListener(null);
    viewPutInShelf = null;
    viewDownload.setOnClickListener(null);
    viewDownload = null;
    viewLike.setOnClickListener(null);
    viewLike = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewStartRead.setOnClickListener(null);
    viewStartRead = null;
  }
}
