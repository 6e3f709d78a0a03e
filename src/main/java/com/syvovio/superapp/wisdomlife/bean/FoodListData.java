package com.syvovio.superapp.wisdomlife.bean;

import com.elvalio.net.bean.EggBoxDeviceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Food list data sent to the fridge web page: the action, the foods, egg boxes by id and the egg box list.
 */
public class FoodListData {
	private String action;
	private ArrayList<MangerFoodBean> recipe;
	private HashMap<String, String> eagBox;
	private List<EggBoxDeviceData> eggList;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setRecipe(ArrayList<MangerFoodBean> recipe) {
		this.recipe = recipe;
	}

	public void setEagBox(HashMap<String, String> eagBox) {
		this.eagBox = eagBox;
	}

	public void setEggList(List<EggBoxDeviceData> eggList) {
		this.eggList = eggList;
	}
}
