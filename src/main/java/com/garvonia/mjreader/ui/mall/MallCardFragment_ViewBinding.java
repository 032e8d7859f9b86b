/*
 * Stores MallCardFragment's list and refresh layout from source into its fields, throwing if
 * either id is missing or has another view type. unbind nulls both and throws if it has already
 * run. No click listeners are wired here.
 */
package com.garvonia.mjreader.ui.mall;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvonia.mjreader.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MallCardFragment_ViewBinding implements Unbinder {
  private MallCardFragment target;

  public MallCardFragment_ViewBinding(MallCardFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MallCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
