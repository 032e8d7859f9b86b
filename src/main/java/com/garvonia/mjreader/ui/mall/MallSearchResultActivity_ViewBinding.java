/*
 * Connects MallSearchResultActivity's title and list fields to its layout views and sends clicks
 * on the back view to the no-argument onViewClicked. The one-argument constructor looks views up
 * under the window's decor view, so the content view must already be set. unbind clears both
 * fields and the back listener. A second call throws IllegalStateException because target is
 * nulled first.
 */
package com.garvonia.mjreader.ui.mall;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garvonia.mjreader.R;

public class MallSearchResultActivity_ViewBinding implements Unbinder {
  private MallSearchResultActivity target;

  private View view2131230903;

  public MallSearchResultActivity_ViewBinding(MallSearchResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MallSearchResultActivity_ViewBinding(final MallSearchResultActivity target, View source) {
    this.target = target;

    View view;
    target.tvSearchTitle = Utils.findRequiredViewAsType(source, R.id.tvSearchTitle, "field 'tvSearchTitle'", TextView.class);
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xRecyclerView, "field 'xRecyclerView'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onViewClicked'");
    view2131230903 = view;
    // The debouncing listener drops rapid repeat taps, so one quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MallSearchResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSearchTitle = null;
    target.xRecyclerView = null;

    view2131230903.setOnClickListener(null);
    view2131230903 = null;
  }
}
