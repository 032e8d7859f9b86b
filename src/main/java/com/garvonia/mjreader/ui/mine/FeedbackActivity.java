/*
 * Collects up to 300 characters of feedback text and submits it through FeedbackPresenter as a
 * JSON body. A text watcher keeps the length counter current, trims overflow and caches the text
 * in strContent. The commit click reads that cache, rejects blank input, then hands the body to
 * the presenter and closes the keyboard. The presenter reports back through showLoading,
 * hideLoading, onSuccess and onError, and a success status shows a toast and finishes the screen a
 * second later.
 */
package com.garvonia.mjreader.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.base.BaseMVPActivity;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.contract.FeedbackContract;
import com.garvonia.mjreader.presenter.FeedbackPresenter;
import com.garvonia.mjreader.ui.LoginActivity;
import com.garvonia.mjreader.utils.KeyBordsUtils;
import com.garvonia.mjreader.utils.LogUtils;
import com.garvonia.mjreader.utils.StartActivityUtils;
import com.garvonia.mjreader.utils.WorkUtils;
import com.garvonia.mjreader.widget.ProgressDialog;

import es.dmoral.toasty.Toasty;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public class FeedbackActivity extends BaseMVPActivity<FeedbackPresenter> implements FeedbackContract.IView {
    EditText etContent;
    TextView tvLength;
    private String TAG = "FeedbackActivity";
    /**
     * Cap on the field's length, used both by the counter and by the trimming in afterTextChanged.
     */
    private int maxInputLength = 300;
    /**
     * Latest field text, refreshed after every edit; it stays null until the first edit, which the
     * commit check treats as empty.
     */
    private String strContent;

    @Override
    protected FeedbackPresenter bindPresenter() {
        return new FeedbackPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        etContent.addTextChangedListener(etTextWatcher);
    }


    @Override
    public void onSuccess(BaseResp<Object> resp) {
        try {
            int statusCode = resp.getStatus();
            // Status 0 is the only success; any other status shows the server message, or nothing
            // when that message is null or empty.
            if (statusCode != 0) {
                String message = resp.getMessage();
                if (message != null && !message.isEmpty()) {
                    LogUtils.d(TAG, "statusCode=" + statusCode + "  message=" + message);
                    Toasty.normal(this, message).show();
                }
            } else {
                Toasty.success(this, "提交成功~").show();
                LogUtils.i(TAG, "提交成功：Content=" + strContent);
                // Finishing one second later leaves the success toast on screen before the
                // activity closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "接口数据解析失败！");
            e.printStackTrace();
        }

    }

    @Override
    public void showLoading() {
        ProgressDialog.getInstance().show(FeedbackActivity.this);
    }

    @Override
    public void hideLoading() {
        ProgressDialog.getInstance().dismiss();
    }

    @Override
    public void onError(Throwable e) {
        // Among HTTP errors only 401 gets a response, which sends the user to LoginActivity; other
        // HTTP codes show nothing, and any non-HTTP failure shows the generic request error
        // string.
        if (e instanceof HttpException) {
            HttpException error = (HttpException) e;
            int statusCode = error.code();
            if (statusCode == 401) {
                Toasty.normal(this, "登陆过期，请重新登陆！").show();
                StartActivityUtils.start(FeedbackActivity.this, LoginActivity.class, true);
            }
        } else {
            Toasty.error(this, getResources().getString(R.string.request_error_tips)).show();
        }
    }

    private TextWatcher etTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            int length = charSequence.length();
            // While the text is over the cap the counter is left as is; once afterTextChanged
            // trims it to 300, the rebuilt text fires this again and the counter reads 300/300.
            if (length <= maxInputLength) {
                tvLength.setText(length + "/" + maxInputLength);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
            //控制输入框字数
            int index = etContent.getSelectionStart();
            // Text over maxInputLength is trimmed in one go: the extra characters just before the
            // cursor, or from the start when the cursor is nearer to it. setText then rebuilds the
            // field, which calls this watcher again, and the cursor goes to the end.
            if (editable.length() > maxInputLength) {
                // Example: pasting 10 characters at the end of 295 gives length 305 with the
                // cursor at 305, so extra is 5 and delete(300, 305) drops the last five pasted.
                int extra = editable.length() - maxInputLength;
                editable.delete(Math.max(index - extra, 0), Math.max(index, extra));
                etContent.setText(editable);
                etContent.setSelection(etContent.length());
            }
            strContent = etContent.getEditableText().toString();

        }
    };

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.goBack:
                finish();
                break;
            case R.id.tv_commit:
                // Whitespace-only text is rejected here, but accepted text is sent untrimmed.
                if (strContent == null || strContent.trim().equals("")) {
                    Toasty.normal(this, "不能发布空内容哦~").show();
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("content", strContent);
                    RequestBody body = WorkUtils.getRequestBody(json);
                    // The keyboard is closed only after the request is handed off; if put throws,
                    // neither happens.
                    mPresenter.commentApp(body);
                    KeyBordsUtils.closeKeybord(etContent, this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
