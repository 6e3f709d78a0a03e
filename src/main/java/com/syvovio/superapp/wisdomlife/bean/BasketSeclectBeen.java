package com.syvovio.superapp.wisdomlife.bean;

/**
 * A food offered for the basket picker: its name and picture.
 */
public class BasketSeclectBeen {
	private String foodName;
	private String uri;

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
