/*
 * Binds MineFragment's seven header and section views by id and wires seven clickable views, all
 * to the one onViewClicked(View), which switches on the clicked id. Unlike the activity bindings
 * there is no window-based constructor, so the caller supplies the root view. unbind throws on a
 * second call and otherwise clears the seven fields and detaches every listener, dropping the
 * anonymous listeners that capture the fragment.
 */
package com.garvonia.mjreader.ui.mine;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.widget.RoundImageView;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null marks the bindings as already released.
     */
    private MineFragment target;

    /**
     * Each clickable view is kept so unbind can remove its listener later.
     */
    private View viewUserInfo;
    private View viewFeedback;
    private View viewAgreement;
    private View viewAbout;
    private View viewLogout;
    private View viewUnRegister;
    private View viewLogin;

    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails immediately if the id is absent from the layout or has a
        // different view type, naming the field in the error message.
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", RoundImageView.class);
        target.tvNick = Utils.findRequiredViewAsType(source, R.id.tvNick, "field 'tvNick'", TextView.class);
        target.tvSign = Utils.findRequiredViewAsType(source, R.id.tvSign, "field 'tvSign'", TextView.class);
        target.clLoginHeadBox = Utils.findRequiredViewAsType(source, R.id.clLoginHeadBox, "field 'clLoginHeadBox'", ConstraintLayout.class);
        target.llLogoutHeadBox = Utils.findRequiredViewAsType(source, R.id.llLogoutHeadBox, "field 'llLogoutHeadBox'", LinearLayout.class);
        target.clBottomBox = Utils.findRequiredViewAsType(source, R.id.clBottomBox, "field 'clBottomBox'", ConstraintLayout.class);
        target.rlUserInfoBox = Utils.findRequiredViewAsType(source, R.id.rlUserInfoBox, "field 'rlUserInfoBox'", RelativeLayout.class);
        // The user info, feedback, agreement and about rows all open another screen through the
        // fragment's switch.
        view = Utils.findRequiredView(source, R.id.arrow_userInfo, "method 'onViewClicked'");
        viewUserInfo = view;
        // ButterKnife's DebouncingOnClickListener filters rapid repeat clicks before calling
        // doClick, which passes the clicked view on so the fragment can tell the rows apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.arrow_Feedback, "method 'onViewClicked'");
        viewFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.arrow_Agreement, "method 'onViewClicked'");
        viewAgreement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.arrow_About, "method 'onViewClicked'");
        viewAbout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Logout and account removal are wired the same way; the fragment decides between the
        // direct request and the confirmation dialog.
        view = Utils.findRequiredView(source, R.id.tvLogout, "method 'onViewClicked'");
        viewLogout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvUnRegister, "method 'onViewClicked'");
        viewUnRegister = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The login button sits in the logged-out box but is bound every time, whichever box is
        // visible.
        view = Utils.findRequiredView(source, R.id.btnLogin, "method 'onViewClicked'");
        viewLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // Copy to a local first so the field can be nulled before the views are cleared.
        MineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the view fields means the fragment no longer holds the released layout.
        target.ivHead = null;
        target.tvNick = null;
        target.tvSign = null;
        target.clLoginHeadBox = null;
        target.llLogoutHeadBox = null;
        target.clBottomBox = null;
        target.rlUserInfoBox = null;

        // Removing each listener breaks the link from the views back to the fragment captured by
        // the anonymous listeners.
        viewUserInfo.setOnClickListener(null);
        viewUserInfo = null;
        viewFeedback.setOnClickListener(null);
        viewFeedback = null;
        viewAgreement.setOnClickListener(null);
        viewAgreement = null;
        viewAbout.setOnClickListener(null);
        viewAbout = null;
        viewLogout.setOnClickListener(null);
        viewLogout = null;
        viewUnRegister.setOnClickListener(null);
        viewUnRegister = null;
        viewLogin.setOnClickListener(null);
        viewLogin = null;
    }
}
