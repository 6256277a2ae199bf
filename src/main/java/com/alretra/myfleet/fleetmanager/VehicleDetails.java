/*
 * Serializable holder for one vehicle's position and status fields plus a selection flag, each
 * read and written through its own getter and setter. Every text field starts as its JSON key
 * name, such as "vehicle" or "lat", and keeps that value until its setter runs. An unset field
 * therefore returns the key rather than null. Because it is Serializable, it can be put into an
 * Intent extra or a Bundle.
 */
package com.alretra.myfleet.fleetmanager;

import java.io.Serializable;

public class VehicleDetails implements Serializable{

	/**
	 * Starts false on each new object. Only setSelected changes it, and it does not depend on the
	 * text fields.
	 */
	private boolean isSelected=false;
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	// JSON Node names	
	private String TAG_ALERTS = "fleets";
	/**
	 * Every value is kept as a string, including coordinates, speed and battery, so any numeric
	 * use needs parsing by the caller.
	 */
	private String TAG_VEH = "vehicle";
	private String TAG_SIM = "sim";
	private String TAG_LAT = "lat";
	private String TAG_LON = "lon";
	private String TAG_UTCTIME = "utctime";
	private String TAG_DATE = "date";
	private String TAG_BATTERY = "battery";
	private String TAG_SPEED = "speed";
	private String TAG_PLACE = "place";
	private String TAG_DRIVER_ID = "driver_id";
	private String TAG_DRIVER_NAME = "driver_name";
	private String TAG_STATUS = "status";
	private String TAG_TSTATUS = "tstatus";
	private String TAG_DATETIME = "datetime";
	
	/**
	 * Each getter returns whatever was last set, with no trimming or conversion.
	 */
	public String getTAG_ALERTS() {
		return TAG_ALERTS;
	}
	public void setTAG_ALERTS(String tAG_ALERTS) {
		TAG_ALERTS = tAG_ALERTS;
	}
	public String getTAG_VEH() {
		return TAG_VEH;
	}
	public void setTAG_VEH(String tAG_VEH) {
		TAG_VEH = tAG_VEH;
	}
	public String getTAG_SIM() {
		return TAG_SIM;
	}
	public void setTAG_SIM(String tAG_SIM) {
		TAG_SIM = tAG_SIM;
	}
	public String getTAG_LAT() {
		return TAG_LAT;
	}
	public void setTAG_LAT(String tAG_LAT) {
		TAG_LAT = tAG_LAT;
	}
	public String getTAG_LON() {
		return TAG_LON;
	}
	public void setTAG_LON(String tAG_LON) {
		TAG_LON = tAG_LON;
	}
	public String getTAG_UTCTIME() {
		return TAG_UTCTIME;
	}
	public void setTAG_UTCTIME(String tAG_UTCTIME) {
		TAG_UTCTIME = tAG_UTCTIME;
	}
	public String getTAG_DATE() {
		return TAG_DATE;
	}
	public void setTAG_DATE(String tAG_DATE) {
		TAG_DATE = tAG_DATE;
	}
	public String getTAG_BATTERY() {
		return TAG_BATTERY;
	}
	public void setTAG_BATTERY(String tAG_BATTERY) {
		TAG_BATTERY = tAG_BATTERY;
	}
	public String getTAG_SPEED() {
		return TAG_SPEED;
	}
	public void setTAG_SPEED(String tAG_SPEED) {
		TAG_SPEED = tAG_SPEED;
	}
	public String getTAG_PLACE() {
		return TAG_PLACE;
	}
	public void setTAG_PLACE(String tAG_PLACE) {
		TAG_PLACE = tAG_PLACE;
	}
	public String getTAG_DRIVER_ID() {
		return TAG_DRIVER_ID;
	}
	public void setTAG_DRIVER_ID(String tAG_DRIVER_ID) {
		TAG_DRIVER_ID = tAG_DRIVER_ID;
	}
	public String getTAG_DRIVER_NAME() {
		return TAG_DRIVER_NAME;
	}
	public void setTAG_DRIVER_NAME(String tAG_DRIVER_NAME) {
		TAG_DRIVER_NAME = tAG_DRIVER_NAME;
	}
	public String getTAG_STATUS() {
		return TAG_STATUS;
	}
	public void setTAG_STATUS(String tAG_STATUS) {
		TAG_STATUS = tAG_STATUS;
	}
	public String getTAG_TSTATUS() {
		return TAG_TSTATUS;
	}
	public void setTAG_TSTATUS(String tAG_TSTATUS) {
		TAG_TSTATUS = tAG_TSTATUS;
	}
	public String getTAG_DATETIME() {
		return TAG_DATETIME;
	}
	public void setTAG_DATETIME(String tAG_DATETIME) {
		TAG_DATETIME = tAG_DATETIME;
	}
}
