/*
 * Routes the view, visibility and hidden-state callbacks into tryLazyFetch, which uses two shared
 * flags to decide when lazyFetchData runs; onDestroyView clears both flags and the ButterKnife
 * binding together.
 */
package com.garvonia.mjreader.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment 基类：布局、ButterKnife 绑定、initView，以及懒加载。
 * lazyFetchData 在 view 建好后第一次可见时调用一次：ViewPager 页面看 setUserVisibleHint，
 * show/hide 切换的 tab 看 onHiddenChanged。view 重建后再次可见会重新加载。
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;
    /**
     * Set in onViewCreated and cleared in onDestroyView; visibility callbacks can arrive before
     * any view exists, and this flag keeps them from fetching into unbound views.
     */
    private boolean isViewCreated = false;
    /**
     * Latch so that repeated visibility toggles fetch at most once per view lifetime.
     */
    private boolean isDataFetched = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        tryLazyFetch();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If this arrives before the view exists, tryLazyFetch does nothing and the onViewCreated
        // call retries it later.
        tryLazyFetch();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryLazyFetch();
    }

    // view 已建好、页面可见、未被隐藏，且还没加载过
    private void tryLazyFetch() {
        // Example: a tab hidden with hide() keeps the default user-visible hint of true but fails
        // isHidden; a later onHiddenChanged(false) comes back here and fetches.
        if (isViewCreated && !isDataFetched && getUserVisibleHint() && !isHidden()) {
            // The flag is set before the call, so a visibility callback fired from inside
            // lazyFetchData cannot start a second fetch.
            isDataFetched = true;
            lazyFetchData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isDataFetched = false;
        if (unbinder != null) unbinder.unbind();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void lazyFetchData();
}
