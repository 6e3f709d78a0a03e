package com.syvovio.superapp.wisdomlife.bean;

/**
 * A recipe in a list or in the favourites: recipe id, user id, picture, name and the recipe's id at the recipe source.
 */
public class CookbookInfo {
	private String cb_id;
	private String cid;
	private String pic_url;
	private String cb_name;
	private String cb_ref_id;

	public String getCb_id() {
		return cb_id;
	}

	public void setCb_id(String cb_id) {
		this.cb_id = cb_id;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getCb_name() {
		return cb_name;
	}

	public void setCb_name(String cb_name) {
		this.cb_name = cb_name;
	}

	public String getCb_ref_id() {
		return cb_ref_id;
	}

	public void setCb_ref_id(String cb_ref_id) {
		this.cb_ref_id = cb_ref_id;
	}
}
