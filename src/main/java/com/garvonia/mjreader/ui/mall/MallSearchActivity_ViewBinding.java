/*
 * Connects MallSearchActivity's annotated fields to the views in its layout and sends clicks on
 * the back, refresh, clear and search views to onViewClicked. The one-argument constructor uses
 * the window's decor view as the root, so it must run after the activity's content view is set.
 * Each required lookup fails if the id is missing or the view has the wrong type. unbind reverses
 * the work once: it nulls the activity's fields, removes the four click listeners, and throws if
 * called a second time.
 */
package com.garvonia.mjreader.ui.mall;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.widget.AutoFixGridView;

public class MallSearchActivity_ViewBinding implements Unbinder {
  private MallSearchActivity target;

  /**
   * The view fields hold each clickable view so unbind can remove its listener after the
   * activity's own fields are cleared. imgBack gets only a listener and no activity field.
   */
  private View view2131231165;

  private View view2131230911;

  private View view2131230909;

  private View view2131230903;

  public MallSearchActivity_ViewBinding(MallSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MallSearchActivity_ViewBinding(final MallSearchActivity target, View source) {
    this.target = target;

    View view;
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvSearch, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tvSearch, "field 'tvSearch'", TextView.class);
    view2131231165 = view;
    // Clicks go through a debouncing listener that drops rapid repeat taps before calling
    // onViewClicked with the tapped view, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imgSearchClear, "field 'imgSearchClear' and method 'onViewClicked'");
    target.imgSearchClear = Utils.castView(view, R.id.imgSearchClear, "field 'imgSearchClear'", ImageView.class);
    view2131230911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.gvHotSearch = Utils.findRequiredViewAsType(source, R.id.gvHotSearch, "field 'gvHotSearch'", AutoFixGridView.class);
    view = Utils.findRequiredView(source, R.id.imgRefresh, "field 'imgRefresh' and method 'onViewClicked'");
    target.imgRefresh = Utils.castView(view, R.id.imgRefresh, "field 'imgRefresh'", ImageView.class);
    view2131230909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onViewClicked'");
    view2131230903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MallSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of touching views that are already
    // released.
    this.target = null;

    target.etSearch = null;
    target.tvSearch = null;
    target.recyclerView = null;
    target.imgSearchClear = null;
    target.gvHotSearch = null;
    target.imgRefresh = null;

    view2131231165.setOnClickListener(null);
    view2131231165 = null;
    view2131230911.setOnClickListener(null);
    view2131230911 = null;
    view2131230909.setOnClickListener(null);
    view2131230909 = null;
    view2131230903.setOnClickListener(null);
    view2131230903 = null;
  }
}
