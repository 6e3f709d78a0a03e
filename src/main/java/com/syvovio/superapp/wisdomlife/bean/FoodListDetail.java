package com.syvovio.superapp.wisdomlife.bean;

/**
 * A food the fridge web page asks to show: id, compartment, suggested keeping time, name and time stored.
 */
public class FoodListDetail {
	private String id;
	private String foodLocation;
	private String foodLongTime;
	private String foodName;
	private String foodStorTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFoodLocation() {
		return foodLocation;
	}

	public String getFoodLongTime() {
		return foodLongTime;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public String getFoodStorTime() {
		return foodStorTime;
	}
}
