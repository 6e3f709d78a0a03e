/*
 * Holds one advertisement's six string fields. An instance is built either from separate values or
 * by copying each field from an AppData. It offers plain getters and setters and does no
 * validation.
 */
package com.syvovio.superapp.main;

import com.elvalio.net.bean.AppData;

/**
 * 一站式广告数据
 */
public class AdvData {

	//广告id
	String ad_id;
	//广告分类id
	String adt_id;
	//广告图片url
	String ad_url;
	//广告跳转url
	String jump_url;
	//广告标题
	String caption;
	//广告内容
	String content;

	/**
	 * Values are stored as given, nulls included, in the order ad_id, adt_id, ad_url, jump_url,
	 * caption, content.
	 */
	public AdvData(String ad_id, String adt_id, String ad_url,
			String jump_url, String caption,String content) {
		setAd_id(ad_id);
		setAdt_id(adt_id);
		setAd_url(ad_url);
		setJump_url(jump_url);
		setCaption(caption);
		setContent(content);
	}
	
	/**
	 * ad must not be null; each field is read through its getter.
	 */
	public AdvData(AppData ad) {
		setAd_id(ad.getAd_id());
		setAd_url(ad.getAd_url());
		setAdt_id(ad.getAdt_id());
		setCaption(ad.getCaption());
		setContent(ad.getContent());
		setJump_url(ad.getJump_url());
	}

	public String getAd_id() {
		return ad_id;
	}

	public String getAd_url() {
		return ad_url;
	}

	public String getAdt_id() {
		return adt_id;
	}

	public String getCaption() {
		return caption;
	}

	public String getContent() {
		return content;
	}

	public String getJump_url() {
		return jump_url;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}

	public void setAdt_id(String adt_id) {
		this.adt_id = adt_id;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setJump_url(String jump_url) {
		this.jump_url = jump_url;
	}

}
