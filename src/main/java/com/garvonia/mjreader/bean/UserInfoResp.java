/*
 * Plain user record that Gson fills from responses. Its setters let callers update an instance
 * they already hold without another request.
 */
package com.garvonia.mjreader.bean;

/**
 * 用户信息（注册、登录、获取用户信息、修改资料接口共用）
 */
public class UserInfoResp {
    /**
     * An int, so it stays 0 when the field is missing from the JSON.
     */
    private int userId;
    private String username;
    private String nickname;
    private String signature;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
