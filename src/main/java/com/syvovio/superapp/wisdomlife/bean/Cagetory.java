/*
 * Plain holder for a name, an int ID and a uri string, each read and written by a getter and
 * setter with no checks.
 */
package com.syvovio.superapp.wisdomlife.bean;

public class Cagetory {
	private String Cagetoryname;
	/**
	 * Stays 0 until setCagetoryID is called.
	 */
	private int CagetoryID;
	
	private String Cagetoryuri;

	public String getCagetoryname() {
		return Cagetoryname;
	}

	public void setCagetoryname(String cagetoryname) {
		Cagetoryname = cagetoryname;
	}

	public int getCagetoryID() {
		return CagetoryID;
	}

	public void setCagetoryID(int cagetoryID) {
		CagetoryID = cagetoryID;
	}

	public String getCagetoryuri() {
		return Cagetoryuri;
	}

	public void setCagetoryuri(String cagetoryuri) {
		Cagetoryuri = cagetoryuri;
	}
}
