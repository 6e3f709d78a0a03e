package com.syvovio.superapp.wisdomlife.bean;

import java.util.ArrayList;

/**
 * One page of fridge foods: the foods, their categories and whether more pages follow.
 */
public class FoodMangerBee {
	private ArrayList<MangerFoodBean> list;
	private ArrayList<String> type;
	private boolean hasNext;

	public ArrayList<MangerFoodBean> getList() {
		return list;
	}

	public void setList(ArrayList<MangerFoodBean> list) {
		this.list = list;
	}

	public ArrayList<String> getType() {
		return type;
	}

	public void setType(ArrayList<String> type) {
		this.type = type;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}
}
