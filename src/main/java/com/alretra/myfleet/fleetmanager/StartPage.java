/*
 * Splash screen that shows the startpage layout without a title bar, then opens LoginActivity and
 * finishes itself after a 30-second Timer delay; onDestroy cancels that timer.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

public class StartPage extends Activity {
	
	private Timer mytime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.startpage);
		
		mytime=new Timer();
		// The delay is 30000 ms, and the task runs on the Timer's own background thread rather
		// than on the UI thread.
		mytime.schedule(new TimerTask() {
			
			@Override
			public void run() {

				Intent in=new Intent();
				in.setClass(getApplicationContext(),LoginActivity.class);
				startActivity(in);
				overridePendingTransition(android.R.anim.fade_out,android.R.anim.fade_in);
				finish();
			
			}
		}, 30000);
		
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash before the delay ends (back) cancels the pending login screen.
		mytime.cancel();
	}
	
	

}
