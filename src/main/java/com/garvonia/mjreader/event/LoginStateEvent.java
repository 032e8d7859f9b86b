/*
 * Event that carries a state code fixed at construction.
 */
package com.garvonia.mjreader.event;

/**
 * 登录状态变化，通知书架刷新。state：1 登录，2 退出登录/注销
 */
public class LoginStateEvent {

    private int state;

    public LoginStateEvent(int state) {
        this.state = state;
    }
}
