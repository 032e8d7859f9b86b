/*
 * Shows and edits the signed-in user's profile: nickname, signature and avatar. initView fills the
 * fields from WorkUtils.getUserInfo and the locally stored head image. The signature watcher
 * limits input to maxInputLength and copies the text into the signature field. Pressing done sends
 * nickname and signature as a JSON body through the presenter, and the result comes back in
 * onSuccess or onError; a successful save stores the response and posts UserInfoUpdateEvent.
 * Tapping the avatar starts an album pick and then a crop, and the cropped bitmap is saved locally
 * and announced with the same event, with no server request.
 */
package com.garvonia.mjreader.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.base.BaseMVPActivity;
import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.UserInfoResp;
import com.garvonia.mjreader.contract.UserInfoCotract;
import com.garvonia.mjreader.event.UserInfoUpdateEvent;
import com.garvonia.mjreader.presenter.UserInfoPresenter;
import com.garvonia.mjreader.ui.LoginActivity;
import com.garvonia.mjreader.utils.LogUtils;
import com.garvonia.mjreader.utils.StartActivityUtils;
import com.garvonia.mjreader.utils.WorkUtils;
import com.garvonia.mjreader.widget.ProgressDialog;
import com.garvonia.mjreader.widget.RoundImageView;

import es.dmoral.toasty.Toasty;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public class UserInfoActivity extends BaseMVPActivity<UserInfoPresenter> implements UserInfoCotract.IView {
    private String TAG = "UserInfoActivity";
    RoundImageView imgHead;
    EditText etNick;
    EditText etSign;
    TextView tvSignLength;
    private String nickname;
    /**
     * Submit sends this value; it stays "" until the watcher copies text from etSign.
     */
    private String signature = "";
    private static final int ALBUM_REQUEST_CODE = 1;
    private static final int CROP_REQUEST_CODE = 2;
    //签名的最大输入长度
    private int maxInputLength = 100;

    @Override
    protected UserInfoPresenter bindPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        //初始化不允许编辑昵称
        etNick.setCursorVisible(false);
        etNick.setFocusable(false);
        etNick.setFocusableInTouchMode(false);
        // The watcher is attached before the saved signature is set below, so that setText runs
        // afterTextChanged, which fills the signature field and the counter.
        etSign.addTextChangedListener(etTextWatcher);

        UserInfoResp userInfo = WorkUtils.getUserInfo();
        String nickname = userInfo.getNickname();
        String signature = userInfo.getSignature();
        // An empty nickname falls back to the account username.
        if ("".equals(nickname)) {
            etNick.setText(userInfo.getUsername());
        } else {
            etNick.setText(nickname);
        }
        // With no saved signature only a hint is shown, so the signature field keeps its ""
        // default.
        if ("".equals(signature)) {
            etSign.setHint(R.string.user_sign_hint);
        } else {
            etSign.setText(signature);
        }
        // The avatar comes from local storage rather than from the user info; when none is stored,
        // the layout's image stays.
        Bitmap headImg = WorkUtils.getHeadImg(this);
        if (headImg != null) {
            imgHead.setImageBitmap(headImg);
        }
    }


    @Override
    public void onSuccess(BaseResp<UserInfoResp> data) {
        try {
            int statusCode = data.getStatus();
            // Status 0 means saved; for any other status only a non-empty server message is shown.
            if (statusCode == 0) {
                // The toast is shown before the body is read, so it appears even when getData
                // returns null.
                Toasty.success(this, "修改成功~").show();
                UserInfoResp resp = data.getData();
                if (resp != null) {
                    LogUtils.i(TAG, "修改成功：username=" + resp.getUsername() + "  nickname = " + resp.getNickname() + "  signature = " + resp.getSignature());
                    WorkUtils.saveUserInfo(resp);
                    EventBus.getDefault().post(new UserInfoUpdateEvent());
                    etNick.setText(resp.getNickname());
                    // Nickname editing is locked again after a save, as it is in initView.
                    etNick.setCursorVisible(false);
                    etNick.setFocusable(false);
                    etNick.setFocusableInTouchMode(false);
                    etSign.setHint(resp.getSignature());
                    // Clearing the text runs the watcher, so the signature field becomes empty
                    // after a successful save; the saved signature stays for the next submit.
                    etSign.setText("");
                    signature = resp.getSignature();
                    etSign.requestFocus();
                }
            } else {
                String message = data.getMessage();
                if (null != message && !message.isEmpty()) {
                    LogUtils.d(TAG, "statusCode=" + statusCode + "  message=" + message);
                    Toasty.normal(this, message).show();
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "修改个人信息数据解析失败！");
            e.printStackTrace();
        }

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
        // An HTTP 401 is treated as an expired login and opens LoginActivity; other HTTP codes
        // show nothing, and non-HTTP failures show the generic request error.
        if (e instanceof HttpException) {
            int statusCode = ((HttpException) e).code();
            if (statusCode == 401) {
                Toasty.normal(this, "登陆过期，请重新登陆！").show();
                StartActivityUtils.start(this, LoginActivity.class, true);
            }
        } else {
            Toasty.error(this, getResources().getString(R.string.request_error_tips)).show();
        }
    }

    /**
     * UserInfoActivity_ViewBinding routes clicks from goBack, img_head and tv_done here.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.goBack:
                finish();
                break;
            case R.id.img_head:
                getPicFromAlbum();
                break;
            case R.id.tv_done:
                // Only the nickname is read from its view here; the signature comes from the field
                // that the watcher keeps up to date.
                nickname = etNick.getEditableText().toString();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("nickname", nickname);
                    jsonObject.put("signature", signature);
                    RequestBody requestBody = WorkUtils.getRequestBody(jsonObject);
                    mPresenter.commitChange(requestBody);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private TextWatcher etTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = s.length();
            // Above the limit the counter is not updated here; afterTextChanged trims the text and
            // calls setText, which runs this again at exactly 100 and shows "100/100".
            if (length <= maxInputLength) {
                tvSignLength.setText(length + "/" + maxInputLength);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable editable) {
            // 光标位置
            int selectionStart = etSign.getSelectionStart();
            //判断输入的文字是否超过最大长度
            if (editable.length() > maxInputLength) {
                // This removes the extra characters just before the cursor, or from the start when
                // the cursor is nearer to it. For example, 150 characters with the cursor at 150
                // gives delete(100, 150), which leaves 100.
                int extra = editable.length() - maxInputLength;
                editable.delete(Math.max(selectionStart - extra, 0), Math.max(selectionStart, extra));
                // This setText runs the watcher again; the cursor goes to the end after a trim.
                etSign.setText(editable);
                etSign.setSelection(etSign.length());
            }

            // This runs after every change, including the clearing done after a save, so the field
            // always matches the box.
            signature = etSign.getEditableText().toString();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result intent ends handling for both requests, for example when the picker
        // returns no intent.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case ALBUM_REQUEST_CODE:
                // The picked image's uri goes straight on to the crop step; the crop branch below
                // checks for extras and does not check resultCode.
                if (resultCode == RESULT_OK) {
                    cropPhoto(data.getData());
                }
                break;
            case CROP_REQUEST_CODE:
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The bitmap is under the "data" extra because cropPhoto asks for return-data.
                    Bitmap headBitmap = extras.getParcelable("data");
                    imgHead.setImageBitmap(headBitmap);
                    WorkUtils.saveHeadImg(this, headBitmap);
                    EventBus.getDefault().post(new UserInfoUpdateEvent());
                }
                break;

        }


    }

    /**
     * 调用系统相册
     **/
    public void getPicFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }

    /**
     * 调用系统剪切，裁剪结果以bitmap形式返回
     *
     * @param uri 待裁剪图片的uri
     */

    private void cropPhoto(Uri uri) {
        // The crop asks for a 1:1 square scaled to 300×300, and with return-data it returns the
        // bitmap inside the result intent rather than writing a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // These flags give the crop activity access to the uri returned by the album.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);//输出图片尺寸
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }


}
