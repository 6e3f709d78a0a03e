/*
 * Serializable value object for one device entry: its name, its JID and whether it is online.
 * getFriends in XmppUtil builds one of these for each roster entry.
 */
package com.pelmevia.xmpp;

import java.io.Serializable;

/**
 * 已绑定设备的对象
 */
public class BindedDevice implements Serializable {

	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 好友的名字
	 */
	private String fridgeName = "";
	/**
	 * 设备的JID
	 */
	private String fridgeJID = "";
	/**
	 * 是否在线
	 */
	private boolean isOnline;
	

	/**
	 * The name and the JID both start as empty strings, not null, so this returns "" until a
	 * setter runs.
	 */
	public String getFridgeName() {
		return fridgeName;
	}

	public void setFridgeName(String fridgeName) {
		this.fridgeName = fridgeName;
	}

	public String getFridgeJID() {
		return fridgeJID;
	}

	public void setFridgeJID(String fridgeJID) {
		this.fridgeJID = fridgeJID;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
}
