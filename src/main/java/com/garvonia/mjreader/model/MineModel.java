/*
 * Wraps the logout and account-removal requests, both sent with no body through the shared
 * APIService, whose client supplies the stored cookies.
 */
package com.garvonia.mjreader.model;

import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.contract.MineContract;
import com.garvonia.mjreader.net.RetrofitClient;

import io.reactivex.Flowable;

/**
 * 我的 model
 */
public class MineModel implements MineContract.IModel {

    @Override
    public Flowable<BaseResp<Object>> logout() {
        return RetrofitClient.getInstance().getApi().logout();
    }

    @Override
    public Flowable<BaseResp<Object>> unRegister() {
        return RetrofitClient.getInstance().getApi().unRegister();
    }
}
