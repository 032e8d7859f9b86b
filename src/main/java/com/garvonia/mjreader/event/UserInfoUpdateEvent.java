package com.garvonia.mjreader.event;

/**
 * 用户信息已更新（已保存到本地），通知我的页面刷新
 */
public class UserInfoUpdateEvent {
}
