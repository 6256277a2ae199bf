package com.alretra.myfleet.fleetmanager;

import java.io.Serializable;

/**
 * Has the same fields and defaults as JourneyDetails, so an unset field returns its key name. It
 * is a separate type, so neither class can be cast to or deserialized as the other.
 */
public class JourneyDetails1 implements Serializable {

	private String TAG_VEH = "vehicle";
	private String TAG_UTCTIME = "utctime";
	private String TAG_DATE = "date";
	private String TAG_PLACE = "place";
	private String TAG_STATUS = "status";
	private String TAG_DATETIME = "datetime";

	public String getTAG_VEH() {
		return TAG_VEH;
	}

	public void setTAG_VEH(String tAG_VEH) {
		TAG_VEH = tAG_VEH;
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

	public String getTAG_PLACE() {
		return TAG_PLACE;
	}

	public void setTAG_PLACE(String tAG_PLACE) {
		TAG_PLACE = tAG_PLACE;
	}

	public String getTAG_STATUS() {
		return TAG_STATUS;
	}

	public void setTAG_STATUS(String tAG_STATUS) {
		TAG_STATUS = tAG_STATUS;
	}

	public String getTAG_DATETIME() {
		return TAG_DATETIME;
	}

	public void setTAG_DATETIME(String tAG_DATETIME) {
		TAG_DATETIME = tAG_DATETIME;
	}

	
}
