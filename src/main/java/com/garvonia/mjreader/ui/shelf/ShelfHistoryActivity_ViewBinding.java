/*
 * Binds ShelfHistoryActivity's views with ButterKnife: it stores the XRecyclerView in the activity
 * and makes taps on the back image call onViewClicked(). unbind() reverses both and throws if
 * called a second time.
 */
package com.garvonia.mjreader.ui.shelf;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garvonia.mjreader.R;

public class ShelfHistoryActivity_ViewBinding implements Unbinder {
  private ShelfHistoryActivity target;

  private View imgBackView;

  public ShelfHistoryActivity_ViewBinding(ShelfHistoryActivity target) {
    // Searches the whole window's decor view, so the activity's content layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ShelfHistoryActivity_ViewBinding(final ShelfHistoryActivity target, View source) {
    this.target = target;

    // Throws if R.id.xRecyclerView is missing or is not an XRecyclerView.
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xRecyclerView, "field 'xRecyclerView'", XRecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onViewClicked'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ShelfHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xRecyclerView = null;

    // Detaching the listener drops the anonymous class's captured reference to the activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
