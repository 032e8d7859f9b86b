package com.garvonia.mjreader.event;

/**
 * 书籍评论成功，通知详情页刷新评论
 */
public class CommentBookEvent {
}
