package com.garvonia.mjreader.event;

/**
 * 书架内容变化，通知书架刷新
 */
public class UpdateShelfEvent {
}
