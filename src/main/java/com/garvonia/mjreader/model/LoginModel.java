/*
 * Forwards the login body to the shared APIService. Because the call goes through the shared
 * client, any cookies its response sets are handed to that client's cookie jar.
 */
package com.garvonia.mjreader.model;

import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.UserInfoResp;
import com.garvonia.mjreader.contract.LoginContract;
import com.garvonia.mjreader.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

/**
 * 登录 model
 */
public class LoginModel implements LoginContract.IModel {

    @Override
    public Flowable<BaseResp<UserInfoResp>> login(RequestBody requestBody) {
        return RetrofitClient.getInstance().getApi().login(requestBody);
    }
}
