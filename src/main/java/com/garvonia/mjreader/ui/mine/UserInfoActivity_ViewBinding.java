/*
 * Connects UserInfoActivity's views to its fields and sends clicks on the head image, the back
 * button and the done button to its onViewClicked. The constructors look each view up by id under
 * a root view, and every lookup is required to find its view. The three clickable views are kept
 * in fields so that unbind can remove their listeners. unbind clears the activity's view fields
 * and works only once.
 */
package com.garvonia.mjreader.ui.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.widget.RoundImageView;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  private View view2131230912;

  private View view2131230882;

  private View view2131231179;

  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // The one-argument form uses the activity window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_head, "field 'imgHead' and method 'onViewClicked'");
    target.imgHead = Utils.castView(view, R.id.img_head, "field 'imgHead'", RoundImageView.class);
    view2131230912 = view;
    // The debouncing listener filters out rapid repeat taps before it calls onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etNick = Utils.findRequiredViewAsType(source, R.id.et_nick, "field 'etNick'", EditText.class);
    target.etSign = Utils.findRequiredViewAsType(source, R.id.et_sign, "field 'etSign'", EditText.class);
    target.tvSignLength = Utils.findRequiredViewAsType(source, R.id.tvSignLength, "field 'tvSignLength'", TextView.class);
    view = Utils.findRequiredView(source, R.id.goBack, "method 'onViewClicked'");
    view2131230882 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_done, "method 'onViewClicked'");
    view2131231179 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw instead of running again.
    this.target = null;

    target.imgHead = null;
    target.etNick = null;
    target.etSign = null;
    target.tvSignLength = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    view2131230912.setOnClickListener(null);
    view2131230912 = null;
    view2131230882.setOnClickListener(null);
    view2131230882 = null;
    view2131231179.setOnClickListener(null);
    view2131231179 = null;
  }
}
