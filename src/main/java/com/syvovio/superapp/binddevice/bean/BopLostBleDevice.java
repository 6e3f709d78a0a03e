/*
 * Holds twelve string settings that the names pair up, each value with a partner ending in _char,
 * _Char or _Char after _Service, and gives each a plain getter and setter. No method here checks
 * or transforms a value, so whatever the caller stores is returned unchanged.
 */
package com.syvovio.superapp.binddevice.bean;

public class BopLostBleDevice {

	/**
	 * Every field starts as an empty string, so a getter on a new object returns "" rather than
	 * null; passing null to a setter does store null. The fields have no access modifier, so any
	 * class in the same package can read or overwrite them without going through the accessors.
	 */
	String writeUuid = "";
	String writeUUid_char = "";
	String readUUID = "";
	String readUUID_char = "";
	/**
	 * The setters for this field and the capitalised fields below assign without "this." because
	 * each parameter name differs from its field by its lower-case first letter.
	 */
	String AlermwirteUUID = "";
	String AlermwriteUUID_Char = "";
	String LostwirteUUID = "";
	String LostwirteUUID_Char = "";
	String notifyUUID = "";
	String notifyUUID_char = "";
	/**
	 * Use the odd spellings of this and the other field names exactly as they are, since the
	 * accessor names are built from them.
	 */
	String BateryReadUUID_Service = "";
	String BateryReadUUID_Service_Char = "";

	public String getWriteUuid() {
		return writeUuid;
	}

	public void setWriteUuid(String writeUuid) {
		this.writeUuid = writeUuid;
	}

	public String getWriteUUid_char() {
		return writeUUid_char;
	}

	public void setWriteUUid_char(String writeUUid_char) {
		this.writeUUid_char = writeUUid_char;
	}

	public String getReadUUID() {
		return readUUID;
	}

	public void setReadUUID(String readUUID) {
		this.readUUID = readUUID;
	}

	public String getReadUUID_char() {
		return readUUID_char;
	}

	public void setReadUUID_char(String readUUID_char) {
		this.readUUID_char = readUUID_char;
	}

	public String getAlermwirteUUID() {
		return AlermwirteUUID;
	}

	public void setAlermwirteUUID(String alermwirteUUID) {
		AlermwirteUUID = alermwirteUUID;
	}

	public String getAlermwriteUUID_Char() {
		return AlermwriteUUID_Char;
	}

	public void setAlermwriteUUID_Char(String alermwriteUUID_Char) {
		AlermwriteUUID_Char = alermwriteUUID_Char;
	}

	public String getLostwirteUUID() {
		return LostwirteUUID;
	}

	public void setLostwirteUUID(String lostwirteUUID) {
		LostwirteUUID = lostwirteUUID;
	}

	public String getLostwirteUUID_Char() {
		return LostwirteUUID_Char;
	}

	public void setLostwirteUUID_Char(String lostwirteUUID_Char) {
		LostwirteUUID_Char = lostwirteUUID_Char;
	}

	public String getNotifyUUID() {
		return notifyUUID;
	}

	public void setNotifyUUID(String notifyUUID) {
		this.notifyUUID = notifyUUID;
	}

	public String getNotifyUUID_char() {
		return notifyUUID_char;
	}

	public void setNotifyUUID_char(String notifyUUID_char) {
		this.notifyUUID_char = notifyUUID_char;
	}

	public String getBateryReadUUID_Service() {
		return BateryReadUUID_Service;
	}

	public void setBateryReadUUID_Service(String bateryReadUUID_Service) {
		BateryReadUUID_Service = bateryReadUUID_Service;
	}

	public String getBateryReadUUID_Service_Char() {
		return BateryReadUUID_Service_Char;
	}

	public void setBateryReadUUID_Service_Char(
			String bateryReadUUID_Service_Char) {
		BateryReadUUID_Service_Char = bateryReadUUID_Service_Char;
	}
}
