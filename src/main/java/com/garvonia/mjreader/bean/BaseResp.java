/*
 * Generic reply wrapper filled by Gson; the type of data comes from the type argument that each
 * Retrofit method declares.
 */
package com.garvonia.mjreader.bean;

/**
 * 接口统一返回结构：status 0 表示成功
 */
public class BaseResp<T> {
    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
