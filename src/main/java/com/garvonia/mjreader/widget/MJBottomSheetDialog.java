/*
 * Bottom sheet dialog that, each time it starts, sets the sheet's height and peek height to two
 * thirds of the screen and opens it expanded.
 */
package com.garvonia.mjreader.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;

/**
 * 底部弹框（章节目录）：弹出即展开到屏幕高度的 2/3
 */
public class MJBottomSheetDialog extends BottomSheetDialog {

    public MJBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The sheet container comes from BottomSheetDialog's own layout, which exists once the
        // dialog has started.
        View sheet = findViewById(android.support.design.R.id.design_bottom_sheet);
        // Integer math multiplies before dividing, e.g. a 1920 px tall screen gives 1280 px.
        int height = getContext().getResources().getDisplayMetrics().heightPixels * 2 / 3;
        ViewGroup.LayoutParams lp = sheet.getLayoutParams();
        lp.height = height;
        sheet.setLayoutParams(lp);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
        // A peek height equal to the sheet height means even a collapsed sheet shows as much as an
        // expanded one.
        behavior.setPeekHeight(height);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
