/*
 * Stores the running Application in a static field during onCreate, and getInstance returns it.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.Application;

public class myFleet extends Application{
	
	private static myFleet instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		}

	public static myFleet getInstance(){
		return instance;
	}

}
