/*
 * Bottom-aligned reader settings panel tied to one activity and its ReaderView. onCreate binds the
 * views, docks the window at full width, then wires four groups: brightness, font size, page-turn
 * mode and background style. Brightness lives in MMKV and is pushed into the activity window's
 * screenBrightness; the other settings are read from and written to the ReaderView, and each
 * change updates the panel's own controls to match.
 */
package com.garvonia.mjreader.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.adapter.PageStyleAdapter;
import com.garvonia.mjreader.reader.PageMode;
import com.garvonia.mjreader.reader.PageStyle;
import com.garvonia.mjreader.reader.ReaderView;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读设置（底部弹出）：亮度、字号、翻页模式、背景。亮度存在 MMKV，其余由 ReaderView 保存。
 */
public class ReadSettingDialog extends Dialog {
    /**
     * Defaults to 128 when nothing is saved.
     */
    private static final String KEY_BRIGHTNESS = "read_brightness";           // 0..255
    /**
     * True, the default, means the window uses the system brightness.
     */
    private static final String KEY_BRIGHTNESS_AUTO = "read_brightness_auto"; // 跟随系统
    /**
     * Amount the minus and plus buttons move the brightness.
     */
    private static final int BRIGHTNESS_STEP = 10;

    @BindView(R.id.read_setting_iv_brightness_minus)
    ImageView ivBrightnessMinus;
    @BindView(R.id.read_setting_sb_brightness)
    SeekBar sbBrightness;
    @BindView(R.id.read_setting_iv_brightness_plus)
    ImageView ivBrightnessPlus;
    @BindView(R.id.read_setting_cb_brightness_auto)
    CheckBox cbBrightnessAuto;
    @BindView(R.id.read_setting_tv_font_minus)
    TextView tvFontMinus;
    @BindView(R.id.read_setting_tv_font)
    TextView tvFont;
    @BindView(R.id.read_setting_tv_font_plus)
    TextView tvFontPlus;
    @BindView(R.id.read_setting_cb_font_default)
    CheckBox cbFontDefault;
    @BindView(R.id.read_setting_rb_simulation)
    RadioButton rbSimulation;
    @BindView(R.id.read_setting_rb_cover)
    RadioButton rbCover;
    @BindView(R.id.read_setting_rb_slide)
    RadioButton rbSlide;
    @BindView(R.id.read_setting_rb_scroll)
    RadioButton rbScroll;
    @BindView(R.id.read_setting_rb_none)
    RadioButton rbNone;
    @BindView(R.id.read_setting_rg_page_mode)
    RadioGroup rgPageMode;
    @BindView(R.id.read_setting_rv_bg)
    RecyclerView recyclerViewBg;
    @BindView(R.id.read_setting_ll_menu)
    LinearLayout llMenu;

    private final Activity mActivity;
    private final ReaderView mReaderView;
    private PageStyleAdapter mPageStyleAdapter;

    public ReadSettingDialog(Activity activity, ReaderView readerView) {
        super(activity, R.style.ReadSettingDialog);
        mActivity = activity;
        mReaderView = readerView;
    }

    /**
     * 按保存的设置设置窗口亮度（阅读页打开时调用）
     */
    public static void applyBrightness(Activity activity) {
        MMKV kv = MMKV.defaultMMKV();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Auto uses BRIGHTNESS_OVERRIDE_NONE so the system setting applies; otherwise the stored
        // value, raised to at least 5, is scaled to 0..1, e.g. 128 gives about 0.5 and 0 gives
        // 5/255, about 0.02, so the screen never goes fully dark.
        lp.screenBrightness = kv.decodeBool(KEY_BRIGHTNESS_AUTO, true)
                ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.max(kv.decodeInt(KEY_BRIGHTNESS, 128), 5) / 255f;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_setting);
        // Views must be bound after setContentView and before the init methods touch them.
        ButterKnife.bind(this);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Width matches the screen and height wraps the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initBrightness();
        initFont();
        initPageMode();
        initPageStyle();
    }

    private void initBrightness() {
        MMKV kv = MMKV.defaultMMKV();
        sbBrightness.setMax(255);
        // The bar and the auto box take their saved values before any listener is attached, so
        // restoring them writes nothing back.
        sbBrightness.setProgress(kv.decodeInt(KEY_BRIGHTNESS, 128));
        cbBrightnessAuto.setChecked(kv.decodeBool(KEY_BRIGHTNESS_AUTO, true));
        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled; setProgress from setBrightness reports fromUser
                // false, so it doesn't loop back.
                if (fromUser) setBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Steps of 10 from the bar's current value; setBrightness clamps, e.g. 250 + 10 becomes
        // 255.
        ivBrightnessMinus.setOnClickListener(v -> setBrightness(sbBrightness.getProgress() - BRIGHTNESS_STEP));
        ivBrightnessPlus.setOnClickListener(v -> setBrightness(sbBrightness.getProgress() + BRIGHTNESS_STEP));
        cbBrightnessAuto.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MMKV.defaultMMKV().encode(KEY_BRIGHTNESS_AUTO, isChecked);
            // Applies at once, so toggling the box switches between system and saved brightness.
            applyBrightness(mActivity);
        });
    }

    // 手动调亮度：取消"跟随系统"
    private void setBrightness(int brightness) {
        // Clamps to the bar's range, e.g. 5 - 10 from the minus button becomes 0; the window still
        // uses the floor of 5 from applyBrightness.
        brightness = Math.max(0, Math.min(255, brightness));
        sbBrightness.setProgress(brightness);
        MMKV.defaultMMKV().encode(KEY_BRIGHTNESS, brightness);
        // Unchecking the box fires its listener, which saves and applies too; the explicit save
        // and apply below cover the case where it was already unchecked and no event fires.
        cbBrightnessAuto.setChecked(false);
        MMKV.defaultMMKV().encode(KEY_BRIGHTNESS_AUTO, false);
        applyBrightness(mActivity);
    }

    private void initFont() {
        showTextSize();
        // Steps by one from the ReaderView's current size; setTextSize clamps the result.
        tvFontMinus.setOnClickListener(v -> setTextSize(mReaderView.getTextSize() - 1));
        tvFontPlus.setOnClickListener(v -> setTextSize(mReaderView.getTextSize() + 1));
        // The box works as a button: a click sets the default size, then showTextSize resets its
        // checked state from the real size, so clicking it while checked leaves it checked.
        cbFontDefault.setOnClickListener(v -> setTextSize(ReaderView.DEFAULT_TEXT_SIZE));
    }

    private void setTextSize(int textSize) {
        // Keeps the size within ReaderView's MIN_TEXT_SIZE..MAX_TEXT_SIZE, so the buttons stop at
        // the ends.
        textSize = Math.max(ReaderView.MIN_TEXT_SIZE, Math.min(ReaderView.MAX_TEXT_SIZE, textSize));
        mReaderView.setTextSize(textSize);
        showTextSize();
    }

    private void showTextSize() {
        // Reads the size back from the ReaderView, so the label shows the value it holds.
        tvFont.setText(String.valueOf(mReaderView.getTextSize()));
        cbFontDefault.setChecked(mReaderView.getTextSize() == ReaderView.DEFAULT_TEXT_SIZE);
    }

    private void initPageMode() {
        // Array index and PageMode ordinal map both ways: the current mode's ordinal picks the
        // checked button, and a checked button's index picks PageMode.values()[i].
        RadioButton[] buttons = {rbSimulation, rbCover, rbSlide, rbNone, rbScroll}; // PageMode 的顺序
        // Checked before the group listener is set, so the initial state isn't written back to the
        // ReaderView.
        buttons[mReaderView.getPageMode().ordinal()].setChecked(true);
        rgPageMode.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i].getId() == checkedId) mReaderView.setPageMode(PageMode.values()[i]);
            }
        });
    }

    private void initPageStyle() {
        // 列表顺序与 PageStyle 一致，不含 NIGHT
        List<Drawable> drawables = new ArrayList<>();
        for (PageStyle style : PageStyle.values()) {
            // getBgColor is used as a drawable resource id for each swatch.
            if (style != PageStyle.NIGHT) drawables.add(ContextCompat.getDrawable(getContext(), style.getBgColor()));
        }
        mPageStyleAdapter = new PageStyleAdapter();
        mPageStyleAdapter.setInitData(drawables);
        mPageStyleAdapter.setPageStyleChecked(mReaderView.getPageStyle());
        mPageStyleAdapter.setOnItemClickListener((view, pos) -> {
            // pos maps straight to PageStyle.values()[pos], so list positions line up only while
            // the skipped NIGHT sits after every listed style in PageStyle.
            mReaderView.setPageStyle(PageStyle.values()[pos]);
            mPageStyleAdapter.setPageStyleChecked(PageStyle.values()[pos]);
            // Redraws every item so the old selection loses its mark and the new one gains it.
            mPageStyleAdapter.notifyDataSetChanged();
        });
        // Swatches are laid out in one horizontal row.
        recyclerViewBg.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewBg.setAdapter(mPageStyleAdapter);
    }
}
