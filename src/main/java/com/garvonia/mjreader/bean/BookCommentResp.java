/*
 * Read-only record without setters, so its fields are set only by reflection, as Gson does.
 */
package com.garvonia.mjreader.bean;

/**
 * 书籍评论：score 为 0~10 的分数（星数 x2）
 */
public class BookCommentResp {
    private String comment;
    private int score;

    public String getComment() {
        return comment;
    }

    public int getScore() {
        return score;
    }
}
