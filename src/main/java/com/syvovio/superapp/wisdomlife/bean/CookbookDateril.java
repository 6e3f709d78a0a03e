package com.syvovio.superapp.wisdomlife.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A recipe's details as the recipe server sends them (parsed with Gson): title, subject, notes, pictures, main and side ingredients (name → amount), time, difficulty and steps.
 */
public class CookbookDateril {
	private String title;
	private String subject;
	private String message;
	private String mpic;
	private String tvpic;
	private HashMap<String, String> ingredient1;
	private HashMap<String, String> ingredient2;
	private String during;
	private String level;
	private ArrayList<CookbookStep> steps;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMpic() {
		return mpic;
	}

	public String getTvpic() {
		return tvpic;
	}

	public HashMap<String, String> getIngredient1() {
		return ingredient1;
	}

	public HashMap<String, String> getIngredient2() {
		return ingredient2;
	}

	public String getDuring() {
		return during;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public ArrayList<CookbookStep> getSteps() {
		return steps;
	}
}
