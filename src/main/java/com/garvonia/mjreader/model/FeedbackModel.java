/*
 * Submits app feedback by passing the request body to the shared APIService; the cold Flowable
 * sends nothing until it is subscribed.
 */
package com.garvonia.mjreader.model;

import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.contract.FeedbackContract;
import com.garvonia.mjreader.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

/**
 * 意见反馈 model
 */
public class FeedbackModel implements FeedbackContract.IModel {

    @Override
    public Flowable<BaseResp<Object>> commentApp(RequestBody requestBody) {
        return RetrofitClient.getInstance().getApi().commentApp(requestBody);
    }
}
