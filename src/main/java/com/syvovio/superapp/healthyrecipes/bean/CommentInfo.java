package com.syvovio.superapp.healthyrecipes.bean;

/**
 * One comment on a shared dish.
 */
public class CommentInfo {
    public String nickname;
    public String content;
    public String commentTime;
}
