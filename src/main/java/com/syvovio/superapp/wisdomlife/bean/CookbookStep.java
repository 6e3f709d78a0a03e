package com.syvovio.superapp.wisdomlife.bean;

/**
 * One cooking step of a recipe (Gson field names of the recipe detail).
 */
public class CookbookStep {
	private String note;
	private String p320_pic;
	private String bigpic;

	public String getNote() {
		return note;
	}

	public String getP320_pic() {
		return p320_pic;
	}

	public String getBigpic() {
		return bigpic;
	}
}
