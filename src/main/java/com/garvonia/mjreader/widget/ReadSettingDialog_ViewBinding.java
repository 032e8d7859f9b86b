/*
 * Connects a ReadSettingDialog's widget fields (brightness, font size, page mode, background list
 * and menu) to the views in its layout, and later clears them. The constructor looks each view up
 * by id under a root view, checks its type and stores it in the matching dialog field. unbind()
 * sets every one of those fields back to null and drops the dialog reference. Construct once,
 * after the dialog's content is in place, and call unbind() at most once.
 */
package com.garvonia.mjreader.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvonia.mjreader.R;

public class ReadSettingDialog_ViewBinding implements Unbinder {
  /**
   * Dialog whose fields this binding fills; null after unbind(), which is how a repeated unbind is
   * detected.
   */
  private ReadSettingDialog target;

  /**
   * Searches the dialog window's decor view, so the dialog's content view must already be set when
   * this runs.
   */
  public ReadSettingDialog_ViewBinding(ReadSettingDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any view holding all the listed ids can serve as source.
   */
  public ReadSettingDialog_ViewBinding(ReadSettingDialog target, View source) {
    this.target = target;

    // Each lookup needs the id under source with a view of the given class, or ButterKnife throws;
    // the quoted text names the field in that error, and fields bound earlier stay set.
    target.ivBrightnessMinus = Utils.findRequiredViewAsType(source, R.id.read_setting_iv_brightness_minus, "field 'ivBrightnessMinus'", ImageView.class);
    target.sbBrightness = Utils.findRequiredViewAsType(source, R.id.read_setting_sb_brightness, "field 'sbBrightness'", SeekBar.class);
    target.ivBrightnessPlus = Utils.findRequiredViewAsType(source, R.id.read_setting_iv_brightness_plus, "field 'ivBrightnessPlus'", ImageView.class);
    target.cbBrightnessAuto = Utils.findRequiredViewAsType(source, R.id.read_setting_cb_brightness_auto, "field 'cbBrightnessAuto'", CheckBox.class);
    target.tvFontMinus = Utils.findRequiredViewAsType(source, R.id.read_setting_tv_font_minus, "field 'tvFontMinus'", TextView.class);
    target.tvFont = Utils.findRequiredViewAsType(source, R.id.read_setting_tv_font, "field 'tvFont'", TextView.class);
    target.tvFontPlus = Utils.findRequiredViewAsType(source, R.id.read_setting_tv_font_plus, "field 'tvFontPlus'", TextView.class);
    target.cbFontDefault = Utils.findRequiredViewAsType(source, R.id.read_setting_cb_font_default, "field 'cbFontDefault'", CheckBox.class);
    target.rbSimulation = Utils.findRequiredViewAsType(source, R.id.read_setting_rb_simulation, "field 'rbSimulation'", RadioButton.class);
    target.rbCover = Utils.findRequiredViewAsType(source, R.id.read_setting_rb_cover, "field 'rbCover'", RadioButton.class);
    target.rbSlide = Utils.findRequiredViewAsType(source, R.id.read_setting_rb_slide, "field 'rbSlide'", RadioButton.class);
    target.rbScroll = Utils.findRequiredViewAsType(source, R.id.read_setting_rb_scroll, "field 'rbScroll'", RadioButton.class);
    target.rbNone = Utils.findRequiredViewAsType(source, R.id.read_setting_rb_none, "field 'rbNone'", RadioButton.class);
    target.rgPageMode = Utils.findRequiredViewAsType(source, R.id.read_setting_rg_page_mode, "field 'rgPageMode'", RadioGroup.class);
    target.recyclerViewBg = Utils.findRequiredViewAsType(source, R.id.read_setting_rv_bg, "field 'recyclerViewBg'", RecyclerView.class);
    target.llMenu = Utils.findRequiredViewAsType(source, R.id.read_setting_ll_menu, "field 'llMenu'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The reference is cleared before the fields, so a second unbind() call fails the null check
    // instead of silently passing.
    ReadSettingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, dialog code reading any of these fields sees null.
    target.ivBrightnessMinus = null;
    target.sbBrightness = null;
    target.ivBrightnessPlus = null;
    target.cbBrightnessAuto = null;
    target.tvFontMinus = null;
    target.tvFont = null;
    target.tvFontPlus = null;
    target.cbFontDefault = null;
    target.rbSimulation = null;
    target.rbCover = null;
    target.rbSlide = null;
    target.rbScroll = null;
    target.rbNone = null;
    target.rgPageMode = null;
    target.recyclerViewBg = null;
    target.llMenu = null;
  }
}
