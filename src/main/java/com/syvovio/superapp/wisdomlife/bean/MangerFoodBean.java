/*
 * Mutable record for one stored food item, covering its type, count, capacity, flags, location,
 * time values, display color and device id. The name starts as a non-empty default, and
 * setFoodName ignores null or empty input, so a blank value can never replace it. setColorAndSort
 * sets the fres hex string and the mColor int together. setFres and setmColor write them one at a
 * time, though, so the two can be left out of step.
 */
package com.syvovio.superapp.wisdomlife.bean;

import android.graphics.Color;
import android.text.TextUtils;

public class MangerFoodBean {
	private int id;
	private FoodType itemType;
	private int count;
	private int capacity;
	/**
	 * Like the other boolean flags here, this is false until its setter is called.
	 */
	private boolean isFoodExistInFoodlib;
	private String savetime;
	/**
	 * 产品名称
	 */
	private String foodName = "未知";

	/**
	 * Only these three constants exist, and itemType stays null until setItemType is called.
	 */
	public enum FoodType {
		ADDFOOD, EGG, FOOD,
	}

	/**
	 * This field has package access, so classes in this package can change it without going
	 * through setOnline.
	 */
	boolean isOnline;

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public boolean getOnline() {
		return isOnline;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public int getCapacity() {
		return capacity;
	}

	private boolean isWire;

	public void setWire(boolean isWire) {
		this.isWire = isWire;
	}

	public boolean getWire() {
		return isWire;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * 存储位置
	 */
	private String location;

	/**
	 * 产品代码
	 */

	private String typeOfFood;

	/**
	 * 产品图uri
	 */
	private String uri;
	/**
	 * 到期剩余 操作的时间
	 */
	private int savehuors;
	private boolean isSeclect;
	private String fres;
	private int mColor;
	private int mSuggestSaveTime;
	/**
	 * 0为新增，1为已存在数据
	 */
	private int mNew;

	private String takeCare;

	private boolean flag;

	public void setDeviceId(String id) {
		deviceId = id;
	}

	public String getDeviceId() {
		return deviceId;
	}

	private String deviceId;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTypeOfFood() {
		return typeOfFood;
	}

	public void setTypeOfFood(String typeOfFood) {
		this.typeOfFood = typeOfFood;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		if (!TextUtils.isEmpty(foodName))
			this.foodName = foodName;
	}

	/**
	 * This getter reads the same field that setSaveHours writes, even though the two method names
	 * are spelled differently.
	 */
	public int getSaveHouors() {
		return savehuors;
	}

	public void setSaveHours(int _savehuors) {
		savehuors = _savehuors;
	}

	public FoodType getItemType() {
		return itemType;
	}

	public void setItemType(FoodType itemType) {
		this.itemType = itemType;
	}

	/**
	 * The value is compared with equals on the literal, so null or any other string falls to the
	 * last branch. For example, "yellow" sets fres to "#f5d06d" and mColor to Color.parseColor of
	 * that same string. Anything other than "red" or "yellow" gets "#48c798".
	 */
	public void setColorAndSort(String colorName) {
		if ("red".equals(colorName)) {
			setFres("#ff0000");
			mColor = Color.parseColor("#ff0000");
		} else if ("yellow".equals(colorName)) {
			setFres("#f5d06d");
			mColor = Color.parseColor("#f5d06d");
		} else {
			setFres("#48c798");
			mColor = Color.parseColor("#48c798");
		}
	}

	public String getFres() {
		return fres;
	}

	public void setFres(String fres) {
		this.fres = fres;
	}

	/**
	 * Setting mColor here leaves fres unchanged, unlike setColorAndSort, which keeps the two in
	 * step.
	 */
	public void setmColor(int color) {
		this.mColor = color;
	}

	public int getmColor() {
		return mColor;
	}

	public int getmNew() {
		return mNew;
	}

	public void setmNew(int mNew) {
		this.mNew = mNew;
	}

	public String getSavetime() {
		return savetime;
	}

	public void setSavetime(String savetime) {
		this.savetime = savetime;
	}

	public String getTakeCare() {
		return takeCare;
	}

	public void setTakeCare(String takeCare) {
		this.takeCare = takeCare;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean isSeclect() {
		return isSeclect;
	}

	public void setSeclect(boolean isSeclect) {
		this.isSeclect = isSeclect;
	}

	public boolean isFoodExistInFoodlib() {
		return isFoodExistInFoodlib;
	}

	public void setFoodExistInFoodlib(boolean isFoodExistInFoodlib) {
		this.isFoodExistInFoodlib = isFoodExistInFoodlib;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getmSuggestSaveTime() {
		return mSuggestSaveTime;
	}

	public void setmSuggestSaveTime(int mSuggestSaveTime) {
		this.mSuggestSaveTime = mSuggestSaveTime;
	}
}
