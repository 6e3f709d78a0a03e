package com.syvovio.superapp.activity.accountsetting.support;

/**
 * One message of the online Q&A chat: the user's question (msgType false) or the robot's answer
 * (msgType true), with its time, sender name and the user's head picture.
 */
public class AutoReplyEntity {
	private String date;
	private String name;
	private boolean msgType;
	private String text;
	private String imgUrl;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
