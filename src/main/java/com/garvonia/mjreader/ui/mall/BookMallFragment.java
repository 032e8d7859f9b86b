/*
 * Shows the book mall as three swipeable tabs, recommended, boys and girls, each a
 * MallCardFragment of the matching card type. initView builds the page list in title order and
 * hands it, with the titles, to MallFragmentAdapter. It then links the SlidingTabLayout to the
 * ViewPager so tabs and pages follow each other. This fragment fetches nothing itself; each card
 * page loads its own list.
 */
package com.garvonia.mjreader.ui.mall;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.garvonia.mjreader.R;
import com.garvonia.mjreader.adapter.MallFragmentAdapter;
import com.garvonia.mjreader.base.BaseFragment;
import com.garvonia.mjreader.utils.StartActivityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookMallFragment extends BaseFragment {
    SlidingTabLayout tlIndicator;
    ViewPager mallViewPager;
    private final String[] mTitles = {"推荐", "男生", "女生"};
    private MallFragmentAdapter bookMallAdapter;
    private List<BaseFragment> mFragmentList = new ArrayList<>();
    private int currentFragmentIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_mall;
    }

    @Override
    protected void lazyFetchData() {

    }

    @Override
    protected void initView(View view) {
        // Titles map to card types by position, so reordering mTitles reorders the pages and their
        // labels together.
        for (String title : mTitles) {
            if (title.equals(mTitles[0])) {
                mFragmentList.add(MallCardFragment.getInstance(MallCardFragment.MALL_CARD_RECOMMEND));
            } else if (title.equals(mTitles[1])) {
                mFragmentList.add(MallCardFragment.getInstance(MallCardFragment.MALL_CARD_BOY));
            } else if (title.equals(mTitles[2])) {
                mFragmentList.add(MallCardFragment.getInstance(MallCardFragment.MALL_CARD_GIRL));
            }
        }
        bookMallAdapter = new MallFragmentAdapter(getActivity().getSupportFragmentManager(), mFragmentList, Arrays.asList(mTitles));
        // A limit of 3 with three pages keeps every card fragment alive, so switching tabs does
        // not rebuild a list.
        mallViewPager.setOffscreenPageLimit(3);
        mallViewPager.setAdapter(bookMallAdapter);
        mallViewPager.addOnPageChangeListener(onPageChangeListener);
        tlIndicator.setViewPager(mallViewPager);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentFragmentIndex = position;

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Opens MallSearchActivity; BookMallFragment_ViewBinding wires this to the search icon.
     */
    public void onViewClicked() {
        StartActivityUtils.start(getActivity(), MallSearchActivity.class, false);
    }
}
