/*
 * Plain data holder for one posted entry: its like state and id, author fields, publish time,
 * text, two image lists, like and comment counts, and comments. The fields are public and most
 * also have getters and setters, so callers may use either form. The comments list has no accessor
 * and stays null until it is assigned directly.
 */
package com.syvovio.superapp.healthyrecipes.bean;

import java.util.ArrayList;

public class ShowDelacityInfo {
	/**
	 * 是否赞过
	 */
	public boolean isLike;
	/**
	 * 该日志id
	 */
	public int contentid;
    /**
     * 发表日志用户名
     */
    public String username;
    /**
     * 发表日志用户昵称
     */
    public String nickname;
    /**
     * 发表日志用户头像
     */
    public String Userimg;
    /**
     *  该日志发表的时间
     */
    public String publishtime;
    /**
     * 日志内容
     */
    public String content;
    /**
     * 日志内容中对应的缩略图列表
     */
    public ArrayList<String> contentimgList = new ArrayList<String>();
    /**
     * Starts empty, like the thumbnail list. Its setter replaces the list object rather than
     * copying into it.
     */
    public ArrayList<String> contentimgListBig = new ArrayList<String>();

    /**
     * 该条日志的点赞数
     */
    public int cateLikecount = 0;
    /**
     * 该条日志的评论数
     */
    public int catecommentcount = 0;
    //评论内容
    public ArrayList<CommentInfo> comments;

	/**
	 * Boolean accessors follow the isLike/setLike pattern, matching the field name.
	 */
	public boolean isLike() {
		return isLike;
	}

	public void setLike(boolean isLike) {
		this.isLike = isLike;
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

	public String getUserimg() {
		return Userimg;
	}

	public void setUserimg(String userimg) {
		Userimg = userimg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<String> getContentimgList() {
		return contentimgList;
	}

	/**
	 * The given list is stored as is, so passing null makes the getter return null instead of an
	 * empty list.
	 */
	public void setContentimgList(ArrayList<String> contentimgList) {
		this.contentimgList = contentimgList;
	}
	public ArrayList<String> getContentimgListBig() {
		return contentimgListBig;
	}

	public void setContentimgListBig(ArrayList<String> contentimgListBig) {
		this.contentimgListBig = contentimgListBig;
	}

	public int getCateLikecount() {
		return cateLikecount;
	}

	public void setCateLikecount(int cateLikecount) {
		this.cateLikecount = cateLikecount;
	}

	public int getCatecommentcount() {
		return catecommentcount;
	}

	public void setCatecommentcount(int catecommentcount) {
		this.catecommentcount = catecommentcount;
	}

	public int getContentid() {
		return contentid;
	}

	public void setContentid(int contentid) {
		this.contentid = contentid;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
}
