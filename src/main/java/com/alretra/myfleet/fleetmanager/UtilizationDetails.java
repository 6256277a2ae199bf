/*
 * Plain holder for one vehicle's utilization row, filled by the per-vehicle list loader and read
 * by its adapter through paired getters and setters.
 */
package com.alretra.myfleet.fleetmanager;

import java.io.Serializable;

public class UtilizationDetails implements Serializable{

	// Utilization JSON node names
	private String TAG_SLNO = "SlNo";
	/**
	 * Each field starts as its JSON key name, so a getter returns, for example, "noplate" until
	 * its setter is called.
	 */
	private String TAG_VEH = "noplate";
	private String TAG_RUNTIME = "runtime";
	private String TAG_HALTTIME = "halttime";
	private String TAG_DISTANCE = "distance";

	public String getTAG_SLNO() {
		return TAG_SLNO;
	}

	public void setTAG_SLNO(String tAG_SLNO) {
		TAG_SLNO = tAG_SLNO;
	}

	public String getTAG_VEH() {
		return TAG_VEH;
	}

	public void setTAG_VEH(String tAG_VEH) {
		TAG_VEH = tAG_VEH;
	}

	public String getTAG_RUNTIME() {
		return TAG_RUNTIME;
	}

	public void setTAG_RUNTIME(String tAG_RUNTIME) {
		TAG_RUNTIME = tAG_RUNTIME;
	}

	public String getTAG_HALTTIME() {
		return TAG_HALTTIME;
	}

	public void setTAG_HALTTIME(String tAG_HALTTIME) {
		TAG_HALTTIME = tAG_HALTTIME;
	}

	public String getTAG_DISTANCE() {
		return TAG_DISTANCE;
	}

	public void setTAG_DISTANCE(String tAG_DISTANCE) {
		TAG_DISTANCE = tAG_DISTANCE;
	}
	
	
}
