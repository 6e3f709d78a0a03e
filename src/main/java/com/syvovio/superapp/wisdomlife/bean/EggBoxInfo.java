/*
 * Keeps count slots, each a map that holds up to two EggInfo entries under keys 1 and 2. Position
 * p goes to slot p/2, using key 1 when p is even and key 2 when p is odd. For example, position 5
 * maps to slot 2, key 2. Valid positions run from 0 to 2*count-1, and getEeg returns null for a
 * position that was never set.
 */
package com.syvovio.superapp.wisdomlife.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class EggBoxInfo {

	/**
	 * These equal the literal keys 1 and 2 that setEegInfo and getEeg use for even and odd
	 * positions.
	 */
	public final static int left = 1;
	public final static int rigtht = 2;

	private int count;
	private ArrayList<HashMap<Integer, EggInfo>> eeginfo;

	public EggBoxInfo(int c) {
		count = c;
		eeginfo = new ArrayList<HashMap<Integer, EggInfo>>(c);
		for (int i = 0; i < c; i++) {
			eeginfo.add(new HashMap<Integer, EggInfo>());
		}
	}

	public void setEegInfo(int position, EggInfo egg) {
		if (eeginfo.get(position / 2) == null)
			eeginfo.add(position / 2, new HashMap<Integer, EggInfo>());

		if (position % 2 == 0) {
			eeginfo.get(position / 2).put(1, egg);
		} else {
			eeginfo.get(position / 2).put(2, egg);
		}
	}

	public EggInfo getEeg(int position) {
		if (position % 2 == 0) {
			return eeginfo.get(position / 2).get(1);
		} else {
			return eeginfo.get(position / 2).get(2);
		}
	}

	public int getCount() {
		return count;
	}

	/**
	 * Replaces the list with count empty entries, dropping earlier eggs.
	 */
	public void setCount(int count) {
		this.count = count;
		eeginfo = new ArrayList<HashMap<Integer, EggInfo>>(count);
		for (int i = 0; i < count; i++) {
			eeginfo.add(new HashMap<Integer, EggInfo>());
		}
	}

	/**
	 * Returns the internal list itself, so changes made through it alter this box.
	 */
	public ArrayList<HashMap<Integer, EggInfo>> getEeginfo() {
		return eeginfo;
	}

}
