/*
 * Runs every activity through one setup order: inflate the subclass layout, bind its annotated
 * views with ButterKnife, then call initView, so views are ready by the time initView runs;
 * onDestroy releases the binding.
 */
package com.garvonia.mjreader.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Activity 基类：设置布局，ButterKnife 绑定（找到同名的 *_ViewBinding），再交给子类 initView。
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Must come after setContentView, because binding looks its views up in the layout that
        // was just inflated.
        unbinder = ButterKnife.bind(this);
        initView(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 解绑后 binding 把 view 字段置空
        if (unbinder != null) unbinder.unbind();
    }
}
