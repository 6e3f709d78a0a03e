package com.syvovio.superapp.wisdomlife.bean;

import java.util.ArrayList;

/**
 * All food stored in one fridge: the fridge id, the foods and their names.
 */
public class AllStorgFoodBee {
	private String deviceid;
	private ArrayList<MangerFoodBean> foodlist;
	private ArrayList<String> foodlistName;

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public ArrayList<MangerFoodBean> getFoodlist() {
		return foodlist;
	}

	public void setFoodlist(ArrayList<MangerFoodBean> foodlist) {
		this.foodlist = foodlist;
	}

	public void setFoodlistName(ArrayList<String> foodlistName) {
		this.foodlistName = foodlistName;
	}
}
