package com.syvovio.superapp.wisdomlife.adapter;

/**
 * A fridge name and the compartments (comma separated) the web page chose for it. Stored as a
 * list under "deviceinfo" by PreferenceUtils; equal pairs are stored once.
 */
public class deviceLocation {
	public String devicename;
	public String foodlocation;

	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

	public String getFoodlocation() {
		return foodlocation;
	}

	public void setFoodlocation(String foodlocation) {
		this.foodlocation = foodlocation;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof deviceLocation)) {
			return false;
		}
		deviceLocation other = (deviceLocation) o;
		return (devicename == null ? other.devicename == null : devicename.equals(other.devicename))
				&& (foodlocation == null ? other.foodlocation == null : foodlocation.equals(other.foodlocation));
	}

	@Override
	public int hashCode() {
		int h = devicename == null ? 0 : devicename.hashCode();
		return 31 * h + (foodlocation == null ? 0 : foodlocation.hashCode());
	}
}
