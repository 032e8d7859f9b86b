/*
 * Forwards the registration body to the shared APIService and returns the user record in a cold
 * Flowable that runs when subscribed.
 */
package com.garvonia.mjreader.model;

import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.UserInfoResp;
import com.garvonia.mjreader.contract.RegisterContract;
import com.garvonia.mjreader.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

/**
 * 注册 model
 */
public class RegisterModel implements RegisterContract.IModel {

    @Override
    public Flowable<BaseResp<UserInfoResp>> register(RequestBody requestBody) {
        return RetrofitClient.getInstance().getApi().register(requestBody);
    }
}
