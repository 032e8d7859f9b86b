/*
 * Fetches the current user's info through the shared APIService; the request carries the shared
 * client's stored cookies and runs only when subscribed.
 */
package com.garvonia.mjreader.model;

import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.UserInfoResp;
import com.garvonia.mjreader.contract.MainContract;
import com.garvonia.mjreader.net.RetrofitClient;

import io.reactivex.Flowable;

/**
 * 首页 model
 */
public class MainModel implements MainContract.IModel {

    @Override
    public Flowable<BaseResp<UserInfoResp>> getUserInfo() {
        return RetrofitClient.getInstance().getApi().getUserInfo();
    }
}
