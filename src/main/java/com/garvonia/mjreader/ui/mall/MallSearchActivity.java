/*
 * Shows the mall search screen: a text box that opens the result screen for the typed keyword, a
 * list of top books by clicks, and a grid of hot search titles. initView wires the text listeners
 * and the list adapter, then asks the presenter for both top lists. The presenter answers through
 * onSearchCallback, which uses the type string to decide whether the response fills the list or
 * the grid. Tapping a book in either view turns it into JSON with Gson and opens the detail
 * screen. The refresh icon spins while a new "click" list is fetched, and stops on success, on a
 * non-zero status or on an error.
 */
package com.garvonia.mjreader.ui.mall;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.garvonia.mjreader.R;
import com.garvonia.mjreader.adapter.MallSearchAdapter;
import com.garvonia.mjreader.base.BaseMVPActivity;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.novel.BookBean;
import com.garvonia.mjreader.contract.MallSearchContract;
import com.garvonia.mjreader.presenter.MallSearchPresenter;
import com.garvonia.mjreader.ui.read.BookDetailActivity;
import com.garvonia.mjreader.utils.ConvertUtils;
import com.garvonia.mjreader.utils.KeyBordsUtils;
import com.garvonia.mjreader.utils.LogUtils;
import com.garvonia.mjreader.utils.StartActivityUtils;
import com.garvonia.mjreader.widget.AutoFixGridView;
import com.garvonia.mjreader.widget.LineItemDecoration;
import com.garvonia.mjreader.widget.ProgressDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallSearchActivity extends BaseMVPActivity<MallSearchPresenter> implements MallSearchContract.IView {

    private static String TAG = "MallSearchActivity";

    /**
     * Type tags passed to getTopBook and handed back in onSearchCallback. The callback compares
     * them with equals, so the value sent and the value checked must match exactly.
     */
    private static String TYPE_CLICK = "click";
    private static String TYPE_SEARCH = "search";

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tvSearch)
    TextView tvSearch;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.imgSearchClear)
    ImageView imgSearchClear;
    @BindView(R.id.gvHotSearch)
    AutoFixGridView gvHotSearch;
    @BindView(R.id.imgRefresh)
    ImageView imgRefresh;

    private MallSearchAdapter mallSearchAdapter;
    /**
     * Books behind the hot-search grid, kept so the grid click listener can map a cell position
     * back to its BookBean. It is replaced on each "search" response.
     */
    private List<BookBean> searchList;

    @Override
    protected MallSearchPresenter bindPresenter() {
        return new MallSearchPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_search;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        etSearch.setOnEditorActionListener(etActionListener);
        etSearch.addTextChangedListener(etTextWatcher);
        // The search button starts unclickable because the box starts empty. etTextWatcher turns
        // it on once at least one character is typed.
        tvSearch.setClickable(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // 16dp, converted to pixels for the current screen density, is passed to the divider
        // decoration.
        recyclerView.addItemDecoration(new LineItemDecoration((int) ConvertUtils.dip2px(this, 16)));
        mallSearchAdapter = new MallSearchAdapter(this);
        recyclerView.setAdapter(mallSearchAdapter);
        mallSearchAdapter.setOnItemClickListener(new MallSearchAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BookBean data, int position) {
                Bundle bundle = new Bundle();
                // The detail screen receives the whole book as a JSON string under "bundle_book",
                // so BookBean must stay serialisable by Gson.
                bundle.putString("bundle_book", new Gson().toJson(data));
                StartActivityUtils.startWithData(MallSearchActivity.this, BookDetailActivity.class, false, bundle);
            }
        });

        // Each response is routed by its type in onSearchCallback, not by the order of these two
        // calls.
        mPresenter.getTopBook(TYPE_CLICK, false);
        mPresenter.getTopBook(TYPE_SEARCH, false);

    }

    @Override
    public void showLoading() {
        ProgressDialog.getInstance().show(this);
    }

    @Override
    public void hideLoading() {
        ProgressDialog.getInstance().dismiss();
    }

    @Override
    public void onError(Throwable e) {
        Toasty.error(this, getResources().getString(R.string.request_error_tips)).show();
        // Stops the refresh spin here as well, so it does not keep turning after a failed request.
        imgRefresh.clearAnimation();
    }

    @Override
    public void onSearchCallback(String type, BaseResp<List<BookBean>> resp) {
        try {
            // Only a status of 0 counts as success. Any other value is logged and stops the
            // refresh spin. An exception while handling either list, such as a null data list in
            // the "search" branch, is caught and logged so the screen stays up.
            int statusCode = resp.getStatus();

            if (statusCode == 0) {
                if (type.equals(TYPE_CLICK)) {
                    LogUtils.d(TAG, "数据获取成功 --type=" + type);
                    List<BookBean> bookBeanList = resp.getData();
                    mallSearchAdapter.setInitData(bookBeanList);
                    //刷新解析服务器数据
                    mallSearchAdapter.notifyDataSetChanged();
                    // The refresh icon spins from the tap onward; a "click" response stops it
                    // here, and a failed one in onError or below.
                    if (imgRefresh.getAnimation() != null) {
                        imgRefresh.clearAnimation();
                    }
                } else if (type.equals(TYPE_SEARCH)) {
                    LogUtils.d(TAG, "数据获取成功 --type=" + type);
                    searchList = resp.getData();

                    List<Map<String, String>> mapList = new ArrayList<>();
                    // Rank numbers start at 1 while the list is 0-based. With three books, the
                    // grid shows "1", "2" and "3" beside the names at indexes 0, 1 and 2, so a
                    // grid position equals the searchList index.
                    for(int i=1;i<=searchList.size();i++){
                        Map<String,String> map=new HashMap<>();
                        map.put("rankNo",String.valueOf(i));
                        map.put("bookName",searchList.get(i-1).getName());
                        mapList.add(map);
                    }
                    // SimpleAdapter copies each map's "rankNo" and "bookName" values into tvRankNo
                    // and tvName of the item layout, pairing the two arrays by position.
                    SimpleAdapter adapter=new SimpleAdapter(this, mapList, R.layout.item_mall_search_hot_search, new String[]{"rankNo", "bookName"}, new int[]{R.id.tvRankNo, R.id.tvName});
                    gvHotSearch.setAdapter(adapter);
                    gvHotSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Reads the field, so it uses whichever list the latest "search"
                            // response stored.
                            BookBean book = searchList.get(position);
                            Bundle bundle = new Bundle();
                            bundle.putString("bundle_book", new Gson().toJson(book));
                            StartActivityUtils.startWithData(MallSearchActivity.this, BookDetailActivity.class, false, bundle);
                        }
                    });

                }
            } else {
                LogUtils.e(TAG, "数据获取失败 --type=" + type + "statusCode=" + statusCode);
                imgRefresh.clearAnimation();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "搜索数据处理出错!");
        }

    }


    @OnClick({R.id.imgBack, R.id.imgRefresh, R.id.imgSearchClear, R.id.tvSearch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                goback();
                break;
            case R.id.imgRefresh:
                // The icon starts spinning now, and the request is sent one second later through a
                // Handler on the main thread. This call passes true, while the start-up calls pass
                // false.
                Animation rotationAnimation = AnimationUtils.loadAnimation(this, R.anim.rotation_animation);
                imgRefresh.startAnimation(rotationAnimation);
                Handler handler = new Handler();
                handler.postDelayed(() -> mPresenter.getTopBook(TYPE_CLICK, true), 1000);
                break;
            case R.id.imgSearchClear:
                // Clearing the text fires etTextWatcher, which hides this button and disables
                // search again.
                etSearch.setText("");
                break;
            case R.id.tvSearch:
                dealSearchAction();
                break;

        }
    }

    /**
     * Hides the keyboard, then opens the result screen with the raw text of the box under
     * BUNDLE_KEYWORD. The result screen runs the search itself.
     */
    private void dealSearchAction() {
        KeyBordsUtils.closeKeybord(etSearch, this);
        Bundle bundle = new Bundle();
        bundle.putString(MallSearchResultActivity.BUNDLE_KEYWORD, etSearch.getEditableText().toString());
        StartActivityUtils.startWithData(this, MallSearchResultActivity.class, false, bundle);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goback();
    }

    private void goback() {
        finish();
    }

    private TextWatcher etTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit. A non-empty box shows the clear icon and makes the search
            // button blue and clickable. An empty box hides the icon and makes the button grey and
            // unclickable.
            if (etSearch.getEditableText().length() >= 1) {
                imgSearchClear.setVisibility(View.VISIBLE);
                tvSearch.setTextColor(getResources().getColor(R.color.main_element_blue));
                tvSearch.setClickable(true);
            } else {
                imgSearchClear.setVisibility(View.GONE);
                tvSearch.setTextColor(getResources().getColor(R.color.gray_dark_3_color));
                tvSearch.setClickable(false);
            }
        }
    };

    private TextView.OnEditorActionListener etActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The keyboard's search key goes through the same path as the search button. Returning
            // true marks the action as handled; other actions fall through to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                dealSearchAction();
                return true;
            }
            return false;
        }
    };


}
