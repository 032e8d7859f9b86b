/*
 * Lets the user rate and review one book, then sends both to the server through
 * BookCommentPresenter. The book id and name arrive as intent extras. The rating bar and a text
 * watcher keep score and strContent current while the user edits, and the commit click packs them
 * into a JSON request body. The presenter answers through showLoading, hideLoading, onError and
 * onCommentCallback; a zero status posts CommentBookEvent and closes the page one second later.
 */
package com.garvonia.mjreader.ui.mall;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.base.BaseMVPActivity;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.contract.BookCommentContract;
import com.garvonia.mjreader.event.CommentBookEvent;
import com.garvonia.mjreader.presenter.BookCommentPresenter;
import com.garvonia.mjreader.ui.LoginActivity;
import com.garvonia.mjreader.utils.LogUtils;
import com.garvonia.mjreader.utils.StartActivityUtils;
import com.garvonia.mjreader.utils.WorkUtils;
import com.garvonia.mjreader.widget.ProgressDialog;

import es.dmoral.toasty.Toasty;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * 图书评论页面
 */
public class BookCommentActivity extends BaseMVPActivity<BookCommentPresenter> implements BookCommentContract.IView {
    /**
     * Extra keys read in initView; the book id must be a string holding an integer, because the
     * commit step parses it with Integer.valueOf.
     */
    public static final String BUNDLE_BOOK_ID = "bundle_book_id";
    public static final String BUNDLE_BOOK_NAME = "bundle_book_name";
    private static String TAG = "BookCommentActivity";
    TextView tvBookName;
    MaterialRatingBar ratingBar;
    EditText etContent;
    TextView tvLength;

    private String bookId;
    private String bookName;
    /**
     * Whole stars from the rating bar, 0 until the user rates; doubled when sent.
     */
    private int score;
    /**
     * Latest editor text, refreshed after every edit; stays null until the first edit.
     */
    private String strContent;
    /**
     * Character cap enforced by the watcher and shown as the counter's denominator, e.g. 120/500.
     */
    private int maxInputLength = 500;

    private TextWatcher etTextWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The counter updates only within the cap; an over-long edit is trimmed in
            // afterTextChanged, whose setText brings this method back with the 500-character text.
            int len = s.length();
            if (len <= maxInputLength) {
                tvLength.setText(len + "/" + maxInputLength);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            int selectionStart = etContent.getSelectionStart();
            // Over the limit, the extra characters just before the cursor are removed in one go, or
            // from the start when the cursor is nearer to it. setText re-enters this watcher with
            // the shorter text, and the cursor is put back at the end after a trim.
            if (s.length() > maxInputLength) {
                // Example: pasting three characters at the end of a 500-character text gives
                // length 503 and cursor 503, so extra is 3 and the range 500..503 is deleted; with
                // the cursor at 1 the range is 0..3 instead.
                int extra = s.length() - maxInputLength;
                s.delete(Math.max(selectionStart - extra, 0), Math.max(selectionStart, extra));
                etContent.setText(s);
                etContent.setSelection(etContent.length());
            }
            strContent = etContent.getEditableText().toString();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_comment;
    }

    @Override
    protected BookCommentPresenter bindPresenter() {
        return new BookCommentPresenter();
    }

    @Override
    public void initView(Bundle bundle) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bookId = extras.getString(BUNDLE_BOOK_ID);
            bookName = extras.getString(BUNDLE_BOOK_NAME);
        }
        // bookName is null when no extras were passed, which leaves the title empty.
        tvBookName.setText(bookName);
        etContent.addTextChangedListener(etTextWatcher);
        ratingBar.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                // Example: 3.5 stars rounds to 4 here and goes out as 8.
                score = Math.round(rating);//5颗星赋值为5，接口传值score需要*2
                LogUtils.d(TAG, "转化后：" + score);
            }
        });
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
        // A 401 gets a message and a move to LoginActivity; any other failure the generic toast.
        if (e instanceof HttpException && ((HttpException) e).code() == 401) {
            Toasty.normal(BookCommentActivity.this, "登陆过期，请重新登陆！").show();
            StartActivityUtils.start(BookCommentActivity.this, LoginActivity.class, true);
        } else {
            Toasty.error(this, getResources().getString(R.string.request_error_tips)).show();
        }
    }

    @Override
    public void onCommentCallback(BaseResp<Object> dataList) {
        try {
            int statusCode = dataList.getStatus();
            // A non-zero status is only logged; the user sees no message and the page stays open.
            if (statusCode != 0) {
                LogUtils.e(TAG, "评论失败 --statusCode=" + statusCode);
            } else {
                Toasty.success(this, "评论成功~", Toast.LENGTH_SHORT).show();
                LogUtils.i(TAG, "评论成功：Content=" + strContent);
                // Tells EventBus subscribers of CommentBookEvent that a comment was posted; finish
                // then runs one second after the success toast appears.
                EventBus.getDefault().post(new CommentBookEvent());
                new Handler().postDelayed(() -> finish(), 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "评论数据处理出错!");
        }
    }

    /**
     * Click target for imgBack and tvCommit, wired by BookCommentActivity_ViewBinding.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                goback();
                break;
            case R.id.tvCommit:
                JSONObject param = new JSONObject();
                try {
                    // The id goes out as a JSON number and the score on a 0 to 10 scale; an
                    // unrated page sends 0.
                    param.put("id", Integer.valueOf(bookId));
                    param.put("score", score * 2);
                    param.put("comment", strContent);
                    RequestBody requestBody = WorkUtils.getRequestBody(param);
                    // The presenter answers through the IView callbacks above.
                    mPresenter.commentBook(requestBody);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goback();
    }

    private void goback() {
        finish();
    }

}
