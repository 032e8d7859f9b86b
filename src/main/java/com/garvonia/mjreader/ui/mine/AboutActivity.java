/*
 * Shows the installed version name and closes on the back control; AboutActivity_ViewBinding fills
 * version and routes that click to onViewClicked.
 */
package com.garvonia.mjreader.ui.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.base.BaseActivity;
import com.garvonia.mjreader.utils.AppInfoUtils;

public class AboutActivity extends BaseActivity {
    TextView version;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        // version must be bound before this runs, or setText throws NullPointerException.
        String versionName = AppInfoUtils.getVersionName(this);
        version.setText("当前版本V" + versionName);
    }


    public void onViewClicked() {
        finish();
    }
}
