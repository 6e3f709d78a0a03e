package com.syvovio.superapp.wisdomlife.bean;

/**
 * One line of the shopping basket: food name, amount, unit, the server's id, and whether the food is already in the fridge.
 */
public class Basket_listBee {
	private String foodName;
	private String foodcoun;
	private String unitType;
	private String fm_id;
	private boolean exist;

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public String getFoodcoun() {
		return foodcoun;
	}

	public void setFoodcoun(String foodcoun) {
		this.foodcoun = foodcoun;
	}

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	public String getFm_id() {
		return fm_id;
	}

	public void setFm_id(String fm_id) {
		this.fm_id = fm_id;
	}

	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}
}
