/*
 * Plain data holder for one food entry. It stores a name, an int id, storage and add-time strings,
 * a category list, a picture uri, a location and advice texts, two string lists and a suggested
 * storage time. Every field has a getter and setter pair that reads or writes it with no checks,
 * so unset reference fields read as null and unset ints as 0.
 */
package com.syvovio.superapp.wisdomlife.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 食材类别
 */

public class Addfoodlist {
	/**
	 * 产品名称
	 */
	private String foodName;

	private int id;

	/**
	 * 保存时间
	 */
	private String storeTime;

	/**
	 * The setter stores the caller's list reference and the getter hands back that same object, so
	 * edits made through either are shared with this entry.
	 */
	private List<CategoryFood> listCategory;

	/**
	 * The capitalised field name lets setCategoryanem assign it without this, because the
	 * parameter name differs in case.
	 */
	private String Categoryanem;

	private String picuri;

	/**
	 * 建议存储位置
	 */
	private String storlocation;

	/**
	 * These accessors come before the goodForPeople declaration below, which Java allows for
	 * fields.
	 */
	public String getGoodForPeople() {
		return goodForPeople;
	}

	public void setGoodForPeople(String goodForPeople) {
		this.goodForPeople = goodForPeople;
	}

	private String goodForPeople;

	/**
	 * 宜存放天数
	 */
	private ArrayList<String> storelongtime;

	/**
	 * 注意事项
	 */
	private String beCarefore;

	/**
	 * Like storelongtime, this list stays null until its setter is called, so callers must check
	 * before iterating.
	 */
	private ArrayList<String> suitpos;

	/**
	 * 新增加仓库系统建议存放天数
	 */

	private int suggeststoretime;

	public String getBeCarefore() {
		return beCarefore;
	}

	public void setBeCarefore(String beCarefore) {
		this.beCarefore = beCarefore;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public String getStoreTime() {
		return storeTime;
	}

	public void setStoreTime(String storeTime) {
		this.storeTime = storeTime;
	}

	public List<CategoryFood> getListCategory() {
		return listCategory;
	}

	public void setListCategory(List<CategoryFood> listCategory) {
		this.listCategory = listCategory;
	}

	public String getCategoryanem() {
		return Categoryanem;
	}

	public void setCategoryanem(String categoryanem) {
		Categoryanem = categoryanem;
	}

	public String getStorlocation() {
		return storlocation;
	}

	public void setStorlocation(String storlocation) {
		this.storlocation = storlocation;
	}

	public ArrayList<String> getStorelongtime() {
		return storelongtime;
	}

	public void setStorelongtime(ArrayList<String> storelongtime) {
		this.storelongtime = storelongtime;
	}

	public String getPicuri() {
		return picuri;
	}

	public void setPicuri(String picuri) {
		this.picuri = picuri;
	}

	public ArrayList<String> getSuitpos() {
		return suitpos;
	}

	public void setSuitpos(ArrayList<String> suitpos) {
		this.suitpos = suitpos;
	}

	/**
	 * The accessor names differ in case from the field, but they read and write suggeststoretime
	 * directly, which is 0 until set.
	 */
	public int getSuggestStoreTime() {
		return suggeststoretime;
	}

	public void setSuggestStoreTime(int _suggeststoretime) {
		suggeststoretime = _suggeststoretime;
	}

	/**
	 * Declared at the end of the class yet handled like the other strings: null until setAddTime
	 * is called.
	 */
	private String addtime;

	public String getAddTime() {
		return addtime;
	}

	public void setAddTime(String _addtime) {
		addtime = _addtime;
	}
}
