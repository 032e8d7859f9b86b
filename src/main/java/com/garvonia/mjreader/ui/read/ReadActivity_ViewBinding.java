/*
 * Connects each view field of ReadActivity to the view with the matching id, and clears them again
 * on unbind. The one-argument constructor searches the activity's window decor view, and the
 * two-argument one searches any given root. Each lookup is required, so a missing id or a view of
 * another type stops binding with an exception naming the field. unbind may run once per binding;
 * after it, every bound field on the activity is null.
 */
package com.garvonia.mjreader.ui.read;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.reader.ReaderView;
import com.garvonia.mjreader.widget.RoundImageView;

public class ReadActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the binding as cleared.
   */
  private ReadActivity target;

  public ReadActivity_ViewBinding(ReadActivity target) {
    // The decor view is the window's root, so every id in the activity's content can be found from
    // it.
    this(target, target.getWindow().getDecorView());
  }

  public ReadActivity_ViewBinding(ReadActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up the id under source and checks the type; the quoted text
    // names the field in the error if either check fails.
    target.readView = Utils.findRequiredViewAsType(source, R.id.readView, "field 'readView'", ReaderView.class);
    target.tvPageTip = Utils.findRequiredViewAsType(source, R.id.tv_page_tip, "field 'tvPageTip'", TextView.class);
    target.tbTvDownload = Utils.findRequiredViewAsType(source, R.id.tb_tv_download, "field 'tbTvDownload'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ablTopMenu = Utils.findRequiredViewAsType(source, R.id.abl_top_menu, "field 'ablTopMenu'", AppBarLayout.class);
    target.tvPreChapter = Utils.findRequiredViewAsType(source, R.id.read_tv_pre_chapter, "field 'tvPreChapter'", TextView.class);
    target.sbChapterProgress = Utils.findRequiredViewAsType(source, R.id.read_sb_chapter_progress, "field 'sbChapterProgress'", SeekBar.class);
    target.tvNextChapter = Utils.findRequiredViewAsType(source, R.id.read_tv_next_chapter, "field 'tvNextChapter'", TextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.read_tv_category, "field 'tvCategory'", TextView.class);
    target.tvNightMode = Utils.findRequiredViewAsType(source, R.id.read_tv_night_mode, "field 'tvNightMode'", TextView.class);
    target.tvSetting = Utils.findRequiredViewAsType(source, R.id.read_tv_setting, "field 'tvSetting'", TextView.class);
    target.llBottomMenu = Utils.findRequiredViewAsType(source, R.id.read_ll_bottom_menu, "field 'llBottomMenu'", LinearLayout.class);
    // The chapter list inside the reading screen, bound from the read_iv_category id.
    target.lvCategory = Utils.findRequiredViewAsType(source, R.id.read_iv_category, "field 'lvCategory'", ListView.class);
    // The drawer that holds the book info and chapter list; the fields bound after it are the
    // views inside it.
    target.dlSlide = Utils.findRequiredViewAsType(source, R.id.dl_Slide, "field 'dlSlide'", DrawerLayout.class);
    target.imgDlCover = Utils.findRequiredViewAsType(source, R.id.imgDlCover, "field 'imgDlCover'", RoundImageView.class);
    target.tvDlBookName = Utils.findRequiredViewAsType(source, R.id.tvDlBookName, "field 'tvDlBookName'", TextView.class);
    target.tvDlAuthor = Utils.findRequiredViewAsType(source, R.id.tvDlAuthor, "field 'tvDlAuthor'", TextView.class);
    target.imgDlGo2Detail = Utils.findRequiredViewAsType(source, R.id.imgDlGo2Detail, "field 'imgDlGo2Detail'", ImageView.class);
    target.tvDlFullFlag = Utils.findRequiredViewAsType(source, R.id.tvDlFullFlag, "field 'tvDlFullFlag'", TextView.class);
    target.tvDlAllChapter = Utils.findRequiredViewAsType(source, R.id.tvDlAllChapter, "field 'tvDlAllChapter'", TextView.class);
    target.tvDlSort = Utils.findRequiredViewAsType(source, R.id.tvDlSort, "field 'tvDlSort'", TextView.class);
  }

  @Override
  public void unbind() {
    ReadActivity target = this.target;
    // A second unbind call fails here instead of silently running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the binding no longer refers to the activity
    // even though the fields are still being reset.
    this.target = null;

    // Nulling every field drops the activity's references to its views after unbinding.
    target.readView = null;
    target.tvPageTip = null;
    target.tbTvDownload = null;
    target.toolbar = null;
    target.ablTopMenu = null;
    target.tvPreChapter = null;
    target.sbChapterProgress = null;
    target.tvNextChapter = null;
    target.tvCategory = null;
    target.tvNightMode = null;
    target.tvSetting = null;
    target.llBottomMenu = null;
    target.lvCategory = null;
    target.dlSlide = null;
    target.imgDlCover = null;
    target.tvDlBookName = null;
    target.tvDlAuthor = null;
    target.imgDlGo2Detail = null;
    target.tvDlFullFlag = null;
    target.tvDlAllChapter = null;
    target.tvDlSort = null;
  }
}
