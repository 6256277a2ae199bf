package com.alretra.myfleet.fleetmanager;

import java.io.Serializable;

/**
 * Serializable holder for one alert row. Each field starts out holding its JSON key name, so a
 * getter whose setter was never called returns that name. For example, getTAG_COUNT() returns
 * "alertcount".
 */
public class AlertDetails implements Serializable {
		
		private String TAG_ALERTS = "alert";
	    /**
	     * The default is spelled "alertype", matching the key AlertListActivity reads.
	     * AlertByFleet reads "alerttype" instead.
	     */
	    private String TAG_ALERTTYPE = "alertype";
	    private String TAG_VEHICLE = "vehicle";
	    private String TAG_ALERTID = "alertid";
	    /**
	     * The count and ids are kept as strings. AlertListActivity converts the JSON ints with
	     * String.valueOf so they can be passed as string extras.
	     */
	    private String TAG_COUNT = "alertcount";
	    private String TAG_PLACE = "place";
	    private String TAG_DRIVERID = "driverid";
	    private String TAG_TIME = "time";
	    private String TAG_ALERT_MSG = "alertmsg";
		
		
	
		/**
		 * @return the tAG_ALERT_MSG
		 */
		public String getTAG_ALERT_MSG() {
			return TAG_ALERT_MSG;
		}

		/**
		 * @param tAG_ALERT_MSG the tAG_ALERT_MSG to set
		 */
		public void setTAG_ALERT_MSG(String tAG_ALERT_MSG) {
			TAG_ALERT_MSG = tAG_ALERT_MSG;
		}

		/**
		 * @return the tAG_TIME
		 */
		public String getTAG_TIME() {
			return TAG_TIME;
		}

		/**
		 * @param tAG_TIME the tAG_TIME to set
		 */
		public void setTAG_TIME(String tAG_TIME) {
			TAG_TIME = tAG_TIME;
		}

		/**
		 * @return the tAG_ALERTS
		 */
		public String getTAG_ALERTS() {
			return TAG_ALERTS;
		}

		/**
		 * @param tAG_ALERTS the tAG_ALERTS to set
		 */
		public void setTAG_ALERTS(String tAG_ALERTS) {
			TAG_ALERTS = tAG_ALERTS;
		}

		/**
		 * @return the tAG_VEHICLE
		 */
		public String getTAG_VEHICLE() {
			return TAG_VEHICLE;
		}

		/**
		 * @param tAG_VEHICLE the tAG_VEHICLE to set
		 */
		public void setTAG_VEHICLE(String tAG_VEHICLE) {
			TAG_VEHICLE = tAG_VEHICLE;
		}

		/**
		 * @return the tAG_ALERTTYPE
		 */
		public String getTAG_ALERTTYPE() {
			return TAG_ALERTTYPE;
		}

		/**
		 * @param tAG_ALERTTYPE the tAG_ALERTTYPE to set
		 */
		public void setTAG_ALERTTYPE(String tAG_ALERTTYPE) {
			TAG_ALERTTYPE = tAG_ALERTTYPE;
		}

		/**
		 * @return the tAG_COUNT
		 */
		public String getTAG_COUNT() {
			return TAG_COUNT;
		}

		/**
		 * @param tAG_COUNT the tAG_COUNT to set
		 */
		public void setTAG_COUNT(String tAG_COUNT) {
			TAG_COUNT = tAG_COUNT;
		}

		/**
		 * @return the tAG_PLACE
		 */
		public String getTAG_PLACE() {
			return TAG_PLACE;
		}

		/**
		 * @param tAG_PLACE the tAG_PLACE to set
		 */
		public void setTAG_PLACE(String tAG_PLACE) {
			TAG_PLACE = tAG_PLACE;
		}

		/**
		 * @return the tAG_DRIVERID
		 */
		public String getTAG_DRIVERID() {
			return TAG_DRIVERID;
		}

		/**
		 * @param tAG_DRIVERID the tAG_DRIVERID to set
		 */
		public void setTAG_DRIVERID(String tAG_DRIVERID) {
			TAG_DRIVERID = tAG_DRIVERID;
		}

		/**
		 * @return the tAG_ALERTID
		 */
		public String getTAG_ALERTID() {
			return TAG_ALERTID;
		}

		/**
		 * @param tAG_ALERTID the tAG_ALERTID to set
		 */
		public void setTAG_ALERTID(String tAG_ALERTID) {
			TAG_ALERTID = tAG_ALERTID;
		}

}
