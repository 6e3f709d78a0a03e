package com.syvovio.superapp.wisdomlife.bean;

/**
 * A fridge model and its compartment structure as the food server reports them.
 */
public class FridgeInfo {
	private String modol;
	private String structure;

	public void setModol(String modol) {
		this.modol = modol;
	}

	public String getStructure() {
		return structure;
	}

	public void setStructure(String structure) {
		this.structure = structure;
	}
}
