/*
 * Connects a BookShelfFragment to its inflated layout through ButterKnife. The constructor writes
 * six views into the fragment's fields and sends clicks on five other views to the fragment's
 * single onViewClicked(View) handler. unbind() undoes both steps and may run only once, because a
 * second call throws.
 */
package com.garvonia.mjreader.ui.shelf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.widget.AutoGridView;
import com.garvonia.mjreader.widget.BannerLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class BookShelfFragment_ViewBinding implements Unbinder {
  private BookShelfFragment target;

  /**
   * Held only so unbind() can detach their listeners; the fragment gets no field for these five
   * views.
   */
  private View tvHistoryView;
  private View tvEditAbleView;
  private View adCloseView;
  private View tvDeleteView;
  private View tvCancelView;

  public BookShelfFragment_ViewBinding(final BookShelfFragment target, View source) {
    this.target = target;

    // Each required lookup throws with the quoted description if the id is missing from the source
    // view or the view is of another type, so a mismatched layout fails here at bind time rather
    // than later as a null field.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", AutoGridView.class);
    target.rlEditBox = Utils.findRequiredViewAsType(source, R.id.rlEditBox, "field 'rlEditBox'", RelativeLayout.class);
    target.adBanner = Utils.findRequiredViewAsType(source, R.id.AdBanner, "field 'adBanner'", BannerLayout.class);
    target.rlAdBox = Utils.findRequiredViewAsType(source, R.id.rlAdBox, "field 'rlAdBox'", RelativeLayout.class);
    target.unEditBox = Utils.findRequiredViewAsType(source, R.id.unEditBox, "field 'unEditBox'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // All five click targets share one handler that receives the clicked view, so the fragment has
    // to branch on its id; DebouncingOnClickListener swallows rapid repeat clicks.
    tvHistoryView = Utils.findRequiredView(source, R.id.tvHistory, "method 'onViewClicked'");
    tvHistoryView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    tvEditAbleView = Utils.findRequiredView(source, R.id.tvEditAble, "method 'onViewClicked'");
    tvEditAbleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    adCloseView = Utils.findRequiredView(source, R.id.adClose, "method 'onViewClicked'");
    adCloseView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    tvDeleteView = Utils.findRequiredView(source, R.id.tvDelete, "method 'onViewClicked'");
    tvDeleteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    tvCancelView = Utils.findRequiredView(source, R.id.tvCancel, "method 'onViewClicked'");
    tvCancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading and clearing target before anything else makes a second unbind() fail fast with
    // IllegalStateException instead of clearing fields twice.
    BookShelfFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.rlEditBox = null;
    target.adBanner = null;
    target.rlAdBox = null;
    target.unEditBox = null;
    target.refreshLayout = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // fragment reachable after unbinding.
    tvHistoryView.setOnClickListener(null);
    tvHistoryView = null;
    tvEditAbleView.setOnClickListener(null);
    tvEditAbleView = null;
    adCloseView.setOnClickListener(null);
    adCloseView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
