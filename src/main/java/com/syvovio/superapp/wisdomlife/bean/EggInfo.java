/*
 * Mutable bean for one egg. Each private field has a plain getter and setter that store and return
 * the value unchanged, with no checks or conversion.
 */
package com.syvovio.superapp.wisdomlife.bean;

/**
 * One egg in an egg box: slot index, freshness level, stored hours and times.
 */
public class EggInfo {
	private int index;
	/**
	 * Freshness and the two times are held as strings, so whatever format the caller sets is kept
	 * as is.
	 */
	private String freshlevel;
	private int storedtime;
	private String addtime;
	private String updatetime;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getFreshlevel() {
		return freshlevel;
	}

	public void setFreshlevel(String freshlevel) {
		this.freshlevel = freshlevel;
	}

	public int getStoredtime() {
		return storedtime;
	}

	public void setStoredtime(int storedtime) {
		this.storedtime = storedtime;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
