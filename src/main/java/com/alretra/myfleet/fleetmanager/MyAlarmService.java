/*
 * Background service that, each time it is started, reads the server base URL and the user id from
 * the local database and fetches that user's alerts as JSON off the main thread. It posts a
 * status-bar notification when the reported alert count rises above the highest count seen so far.
 * onStart posts message 1 to the handler, which starts a ProgressTask. The task's doInBackground
 * fills alertList and alertcount1, and its onPostExecute compares alertcount1 with the static
 * count and calls showNotification. The database helper is opened in onCreate and closed in
 * onDestroy, and task runs query it in between.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAlarmService extends Service 
{
    
    /**
     * Key of the alert array in the server reply.
     */
    private static final String TAG_ALERTS = "alert";
	/**
	 * Key read from each alert object; onPostExecute compares the value taken from the last
	 * element.
	 */
	private static final String TAG_COUNT1 = "alertcount1";
	JSONArray alert = null;
	/**
	 * The background task reads the base URL and the user id through this helper.
	 */
	private FleeetDatabase mDbHelper;
	private  String  username ;
	 private String jsp_url;
private ArrayList<AlertDetails> alertList = new ArrayList<AlertDetails>();
		 /**
		  * Static, so the highest count seen outlives each service instance for as long as the
		  * process lives; it starts at 0, so the first positive count triggers a notification.
		  */
		 private static  int count = 0;

	 private static String url;
private String alertcount1;

//--- basic notification variables ---
   
    NotificationManager notificationManager; 
    /**
     * A fixed id, so each new notification replaces the previous one instead of stacking.
     */
    static final int MY_NOTIFICATION_ID=1;
 //--- to show status bar notification value ---
    NotificationCompat.Builder mBuilder;
    Notification myNotification;
    
      @Override
    public void onCreate() 
     {
    	  mDbHelper = new FleeetDatabase(this);
		mDbHelper.open();
		 }
   
     
   
	
	@Override
    public IBinder onBind(Intent intent) 
    {
       Toast.makeText(this, "MyAlarmService.onBind()", Toast.LENGTH_LONG).show();
       return null;
    }

    @Override
    public void onDestroy() 
    {
      super.onDestroy();
      mDbHelper.close();
    }

    @Override
    public void onStart(Intent intent, int startid) 
    {
    	super.onStart(intent, startid);
    	
    	 // Each start begins exactly one fetch, through case 1 of the handler.
    	 handler.sendEmptyMessage(1);
    	
    }
    
   @Override
    public boolean onUnbind(Intent intent) 
   {
      Toast.makeText(this, "MyAlarmService.onUnbind()", Toast.LENGTH_LONG).show();
       return super.onUnbind(intent);
   }
    
//---the method below provides the functionality to show the 
//---the notification item in the status bar
      private void showNotification() 
      {
    	    	
    	notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE); 
    	
    	myNotification = new Notification(R.drawable.icon2, "Alert Received",System.currentTimeMillis()); 
    	
    	Context context = getApplicationContext();     
    	String notificationTitle = "myFLEET";     
    	String notificationText = "Alert Received";           
    	
    	Intent myIntent = new Intent(Intent.ACTION_VIEW, null, context, AlertListActivity.class);
    	// Tapping the notification opens AlertListActivity.
    	PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, myIntent, 0);                
    	
    	// The notification plays the default sound, and auto-cancel removes it once it is tapped.
    	myNotification.defaults |= Notification.DEFAULT_SOUND;        
    	myNotification.flags |= Notification.FLAG_AUTO_CANCEL;     
    	myNotification.setLatestEventInfo(context, notificationTitle,notificationText,pendingIntent); 
    	notificationManager.notify(MY_NOTIFICATION_ID, myNotification);
    	   	        
      }
        
      /**
       * Bound to the Looper of the thread that creates the service; only message 1 does any work.
       */
      Handler handler = new Handler()
	    {

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				new ProgressTask().execute();
				break;
			}
			super.handleMessage(msg);
		}

	};
      private class ProgressTask extends AsyncTask<String, Void, Boolean> 
  	{
  		
  		private Cursor mCursor;
  		/** Set for an empty reply, which onPostExecute reports on the UI thread. */
  		private boolean noData;
  		public ProgressTask() 
  		{
  			
  			
  		}
      	
  		@Override
  		protected void onPostExecute(final Boolean success) 
  		{
  			
  			if (noData)
  			{
  				Toast.makeText(getApplicationContext(), "Data not found", Toast.LENGTH_SHORT).show();
  			}
  			if (success)
  				{
  				
  				// Notifies only on an increase: with count 3 and alertcount1 "5", count becomes 5
  				// and a notification shows, and a later reply of "5" or "4" shows nothing.
  				if(Integer.parseInt(alertcount1) > count)
  				{
  					count = Integer.parseInt(alertcount1);
  					showNotification();
  				}
  				
  			}
  			
  		}

  		@Override
  		protected Boolean doInBackground(String... args) 
  		{
  			// The URL and the user id are read again on every run, so database changes apply to
  			// the next fetch.
  			mCursor = mDbHelper.fetchConfigAccounts();
  			jsp_url = mCursor.getString(mCursor.getColumnIndex("jsp_url"));
  			mCursor.close();
  			mCursor = mDbHelper.fetchUsersAccount();
  			username = mCursor.getString(mCursor.getColumnIndex("User_id"));
  			mCursor.close();
  			System.out.println("USER in Service :"+username);
  			
  			 // The base URL must end where alert.jsp can be appended directly, and the user id is
  			 // trimmed of surrounding spaces.
  			 url = jsp_url+"alert.jsp?username="+username.trim();
  			 
  			JSONParser jParser = new JSONParser();
  			JSONObject json = jParser.getJSONFromUrl(url);
  			// Only this run's alerts count toward the result.
  			alertList.clear();
  			
  			try {
  				if(json.length() == 0)
  				{
  					noData = true;
  				} else {
  					
  					alert = json.getJSONArray(TAG_ALERTS); //get all messages in array 
  					for (int i = 0; i < alert.length(); i++) 
  					{
  						AlertDetails ad = new AlertDetails();
  						JSONObject c = alert.getJSONObject(i);

  						ad.setTAG_ALERTTYPE(c.getString("alertype"));
  						ad.setTAG_COUNT(String.valueOf(c.getInt("alertcount")));
  						ad.setTAG_ALERTID(String.valueOf(c.getInt("alert_id")));
  						ad.setTAG_VEHICLE(c.getString("vehicle"));
  						ad.setTAG_DRIVERID(String.valueOf(c.getInt("driver_id")));
  						// Overwritten for every element, so only the last element's value survives
  						// the loop.
  						alertcount1 = c.getString(TAG_COUNT1);
  						alertList.add(ad);
  						
  					}
  				}
  			 } catch (JSONException | NullPointerException e)
			{
				// A parse failure or a null reply ends the loop, but alerts parsed before it still
				// count toward the result.
				onProgressUpdate();
			}
  			// True only when at least one alert was parsed in this run; onPostExecute compares
  			// counts only in that case.
  			return !alertList.isEmpty();
  		}

  		@Override
  		protected void onProgressUpdate(Void... values)
  		{
  			super.onProgressUpdate(values); 			
  		}
  	}


}
