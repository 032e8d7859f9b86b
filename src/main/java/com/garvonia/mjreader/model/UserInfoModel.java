/*
 * Sends profile changes in the request body to the shared APIService and gets back the updated
 * user record in a cold Flowable.
 */
package com.garvonia.mjreader.model;

import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.UserInfoResp;
import com.garvonia.mjreader.contract.UserInfoCotract;
import com.garvonia.mjreader.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

/**
 * 修改用户信息 model
 */
public class UserInfoModel implements UserInfoCotract.IModel {

    @Override
    public Flowable<BaseResp<UserInfoResp>> commitChange(RequestBody body) {
        return RetrofitClient.getInstance().getApi().commitChange(body);
    }
}
