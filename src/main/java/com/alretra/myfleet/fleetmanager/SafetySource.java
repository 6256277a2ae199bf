/*
 * Shows a fleet safety summary for a chosen period (day, week or month): speed, harsh brake and
 * harsh accelerator figures plus a count, fetched as JSON from a server whose base URL and user id
 * come from the local database. onCreate reads those two values, builds the day request and starts
 * a ProgressTask. The today, week and month handlers each store the period in shared preferences
 * under "Selected", restyle the three buttons and start a fresh ProgressTask. Week and month also
 * start a ProgressGraphTask that draws a trend line into the graph2 layout. Both tasks parse JSON
 * off the UI thread and update views in onPostExecute.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafetySource extends Activity implements View.OnClickListener{

	/**
	 * jsp_url is the server base path from the config table, and every request URL appends a page
	 * name and query to it; username is the first user row's User_id.
	 */
	private String jsp_url,username;
	private FleeetDatabase mDbHelper; private Cursor mCursor;
 	private Button back_btn,home_btn,logout;
 	private Button today,week,month,btnByDrive;
	private TextView Speed,Break,Accelerator,edCount;
	/**
	 * Written by ProgressTask on its background thread; each row overwrites them, so only the last
	 * row's values reach the result array.
	 */
	private String speed,break1,accelerator,total_count;
	/**
	 * A new ProgressTask is built before every request because an AsyncTask instance can be
	 * executed only once.
	 */
	private ProgressTask task; //AsynTask declaration
	/**
	 * One entry per trend row from the last graph reply; if it is empty, the graph task returns
	 * 0.0 and no graph is drawn.
	 */
	ArrayList<HashMap<String, String>> driverList = new ArrayList<HashMap<String, String>>();
	private static final String TAG_SAFETY = "fleetSafety";
	private static final String TAG_COUNT = "totalCount";
	private static final String TAG_HARSHACCELERATOR = "harshaccelerator";
	private static final String TAG_HARSHBREAK = "harshbreak";
	private static final String TAG_SPEED = "speed";
	/**
	 * ProgressTask.doInBackground reads this field rather than its argument, so it must be
	 * assigned before execute is called.
	 */
	private static String url;
	
	
	JSONArray fleetSafety = null;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	/**
	 * Key of the numeric value in each trend row; the field name distance is reused for it.
	 */
	private static final String GRAPH_TAG_COUNT = "count";
	private LinearLayout layout;
	private String result = "";
	
	private static final String TAG_TOATAL_SAFETY = "fleettotalSafety";
	private JSONArray fleettotalSafety = null;
	
	private String  distance;
	/**
	 * A single map is filled per graph run, keyed by row index as a string ("0", "1", ...);
	 * onPostExecute looks points up by those keys.
	 */
	private HashMap<String, String> map;
	
	/**
	 * Smallest and largest trend values of the last graph run; only maxValue feeds the task's
	 * result.
	 */
	private double minValue = 0, maxValue = 0 ;
	/**
	 * Read by ProgressGraphTask.doInBackground in place of its argument, so it is set just before
	 * the task runs.
	 */
	private String graphurl = "";
	/**
	 * Trend section holding the graph: hidden for the day view, shown for week and month, hidden
	 * again when the graph task finds no data.
	 */
	private LinearLayout Trend;
	private ProgressGraphTask graph_task;
	
	
	
	/**
	 * Lays out the screen, reads the server path and user from the database, then loads the day
	 * figures, since the day button starts out selected.
	 */
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.fleet_safety);
	    ((TextView) this.findViewById(R.id.header_text)).setText("Safety");
	    back_btn=(Button)this.findViewById(R.id.back_button);  
	    
	    home_btn=(Button)this.findViewById(R.id.home_button);
	    logout=(Button)this.findViewById(R.id.logout_button);
	   
	    back_btn.setOnClickListener(this);
	    home_btn.setOnClickListener(this);
	    logout.setOnClickListener(this);
	    
	    // "Selected" holds the current period; the By Drive button and trend() pass it on as the
	    // "Result" extra.
	    pref = PreferenceManager.getDefaultSharedPreferences(SafetySource.this);
		editor = pref.edit();
		task = new ProgressTask(SafetySource.this);
		
		
		Trend = (LinearLayout)this.findViewById(R.id.trend_graph);
		// Hidden at start because the first view is the day view, which has no trend graph.
		Trend.setVisibility(View.GONE);
		layout = (LinearLayout)this.findViewById(R.id.graph2);
		
		
	   
	    
	    mDbHelper=new FleeetDatabase(this);
		mDbHelper.open();
		
		 today=(Button)this.findViewById(R.id.btnToday);
		  week=(Button)this.findViewById(R.id.btnWeek);
		  month=(Button)this.findViewById(R.id.btnMonth);
		    
		  today.setBackgroundResource(R.drawable.select_btn);
		  week.setBackgroundResource(R.drawable.btnback);
		  month.setBackgroundResource(R.drawable.btnback);
		    
		    Speed=(TextView)this.findViewById(R.id.dispSpeed);
		    Break=(TextView)this.findViewById(R.id.Break);
			 Accelerator=(TextView)this.findViewById(R.id.Accelerator);
			
			edCount=(TextView)this.findViewById(R.id.edCount);
			
			 mCursor=mDbHelper.fetchConfigAccounts();
			 jsp_url=mCursor.getString(mCursor.getColumnIndex("jsp_url"));
			 mCursor.close();

			 // The user id comes from the first row of the users table and is trimmed before being
			 // put into every query.
			 mCursor=mDbHelper.fetchUsersAccount();
			mCursor.moveToFirst();
			username=mCursor.getString(mCursor.getColumnIndex("User_id"));
			mCursor.close();
			
			
	  	  // For example, a base path ending in "/" and user " bob " give base +
	  	  // "fleetsafety.jsp?result=day&username=bob".
	  	  url = jsp_url+"fleetsafety.jsp?result=day"+"&username="+username.trim();
	  	  task.execute(url);
	  		// Stored so that opening By Drive before any period button is pressed passes "day".
	  		editor.putString("Selected", "day");
			editor.commit();
			 
			
			
			btnByDrive=(Button)this.findViewById(R.id.btnByDrive);
			btnByDrive.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The details screen is opened only when a network is active; otherwise a
					// toast is shown and nothing starts.
					if(checkInternet())
					{
						Intent i=new Intent(getApplicationContext(),DriverSafetyDetails.class);
							// "Nothing" is passed only if the preference was never written, which
							// onCreate prevents by storing "day" first.
							i.putExtra("Result",pref.getString("Selected", "Nothing"));
							startActivity(i);
							overridePendingTransition(R.anim.slide_up_dialog,R.anim.slide_out_down);
					}
					else
					{
						display("Check Internet Connection!");
					}
					
					
				}
			});
	  	  
	  	
	  	  
	  }
	
	/**
	 * True when an active network exists and is connected or connecting; false when there is no
	 * active network or it is neither.
	 */
	public boolean checkInternet()
	{
		ConnectivityManager connec = (ConnectivityManager)getApplicationContext().
		getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo networkInfo = connec.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnectedOrConnecting())
		{
			return true;
		}
		else
		{
		return false;
		}
	}
	  
	  
	  /**
	   * Switches to the day view: saves the period, highlights its button and reloads the figures;
	   * no graph task runs, so the trend section is hidden.
	   */
	  public void today(View v)
	  {
		  editor.putString("Selected", "day");
		  editor.commit();
		  
			today.setBackgroundResource(R.drawable.select_btn);
			week.setBackgroundResource(R.drawable.btnback);
			
			month.setBackgroundResource(R.drawable.btnback);
			
			task = new ProgressTask(SafetySource.this);
	  	  
	  	    url = jsp_url+"fleetsafety.jsp?result=day"+"&username="+username.trim();
		    task.execute(url);
		   
		    Trend.setVisibility(View.GONE);
	  }
	  
	public void week(View v)
	  {
		  editor.putString("Selected", "week");
		  editor.commit();
		  // Read back straight after commit, so result is "week"; the graph task's onPostExecute
		  // compares against this field to choose the seven-point layout.
		  result = pref.getString("Selected", "Nothing");
		  
			today.setBackgroundResource(R.drawable.btnback);
			week.setBackgroundResource(R.drawable.select_btn);
			month.setBackgroundResource(R.drawable.btnback);
			
			task = new ProgressTask(SafetySource.this);
				
		    url = jsp_url+"fleetsafety.jsp?result=week"+"&username="+username.trim();
		    task.execute(url);
		 
		    Trend.setVisibility(View.VISIBLE);

			
			// The trend page is fleettotalsafety.jsp, with the period taken from result.
			graphurl = jsp_url + "fleettotalsafety.jsp?result=" + result + "&username=" + username.trim();
			// Clears any graph from an earlier week or month run so that the new one does not
			// stack under it.
			layout.removeAllViews();
			graph_task = new ProgressGraphTask();
			graph_task.execute(graphurl);
		   
	  }
	  
	/**
	 * Same steps as week(), with "month" as the period, so the graph task plots thirty points.
	 */
	public void month(View v)
	  {
		  editor.putString("Selected", "month");
		  editor.commit();
		  result = pref.getString("Selected", "Nothing");
		  
			today.setBackgroundResource(R.drawable.btnback);
			week.setBackgroundResource(R.drawable.btnback);
			month.setBackgroundResource(R.drawable.select_btn);
			
			task = new ProgressTask(SafetySource.this);
				
		    url = jsp_url+"fleetsafety.jsp?result=month"+"&username="+username.trim();
		    task.execute(url);
		    
		    Trend.setVisibility(View.VISIBLE);

			
			graphurl = jsp_url + "fleettotalsafety.jsp?result=" + result + "&username=" + username.trim();
			layout.removeAllViews();
			graph_task = new ProgressGraphTask();
			graph_task.execute(graphurl);
		  
	  }
  
	/**
	 * Opens the separate SafetyGraph screen for whatever period is saved under "Selected".
	 */
	public void trend(View v)
	{
		Intent i=new Intent(getApplicationContext(),SafetyGraph.class);
		i.putExtra("Result",pref.getString("Selected", "Nothing"));
		startActivity(i);
		
	}
	  
	@Override
		protected void onDestroy() {
			super.onDestroy();
			// Closes the database helper opened in onCreate.
			mDbHelper.close();
		}
	 @Override
		public void onClick(View v) {
			Intent in;
			
			int id=v.getId();
			// Back closes this screen, home opens HomeActivity1 and logout opens the Logout
			// screen, each with its own transition.
			switch(id){
			case R.id.back_button:
				finish();
				break;
			case R.id.home_button:
				in=new Intent(getApplicationContext(),HomeActivity1.class);
				startActivity(in);
				overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
				break;
			case R.id.logout_button:
				Intent inn=new Intent(this,Logout.class);
				startActivity(inn);
				overridePendingTransition(R.anim.slide_out,R.anim.slide_up_dialog);
				break;
				
			}
			
		}
	 
	 @Override
		public void onBackPressed() {
			finish();
		}
		@Override
		protected void onRestart() {
			// The transition is set before super.onRestart when the screen comes back into view.
			overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
			super.onRestart();
			
		}
		
		

	 
  /**
   * Fetches the period summary and shows it in the four text views, keeping a modal dialog up
   * while the request runs.
   */
  private class ProgressTask extends AsyncTask<String, Void, String []> {
  
		
		private ProgressDialog dialog;
	   
		private Context context;
		
		
		/**
		 * The dialog is built with the activity as its context because a ProgressDialog needs a
		 * window to attach to.
		 */
		public ProgressTask(SafetySource safetySource) {
			context = safetySource; 
		    dialog =new ProgressDialog(context);
		   
		}

		protected void onPreExecute() {
			this.dialog.setMessage("Please Wait...");
			// Not cancelable, so the screen stays blocked until onPostExecute dismisses the
			// dialog.
			this.dialog.setCancelable(false);
			this.dialog.show();
		}
	 
		/**
		 * Parses the fleetSafety array from the reply. Example: with two rows, speed, break1,
		 * accelerator and total_count end up holding the second row's values.
		 */
		protected String [] doInBackground(final String... args) {
			
				JSONParser jParser = new JSONParser();
			 
				// Getting JSON from URL
				JSONObject json = jParser.getJSONFromUrl(url);
			 
		try {
			 // Getting JSON Array 
			  fleetSafety = json.getJSONArray(TAG_SAFETY);
			 // Storing  JSON item in a Variable
			
			  for(int i = 0; i < fleetSafety.length(); i++){
			   JSONObject c = fleetSafety.getJSONObject(i);
			   speed= c.getString(TAG_SPEED);
			   break1 = c.getString(TAG_HARSHBREAK);
			   accelerator=c.getString(TAG_HARSHACCELERATOR );
			  
			   total_count=c.getString(TAG_COUNT);
			  }
			
			  }
		   catch (JSONException | NullPointerException e) {
			   // No entries, so onPostExecute says there is no data rather than showing the
			   // previous period's values.
			   return new String[0];
		   }
			// Four entries, in the order speed, harsh brake, harsh accelerator, count, matching
			// the text views set in onPostExecute; none when the reply has no rows.
			String [] result = fleetSafety.length() == 0 ? new String[0]
					: new String[] {speed,break1,accelerator,total_count};
			return result;
		}
	
		/**
		 * An empty array means either an empty reply or a failed parse; both give the same toast
		 * and leave the old values on screen.
		 */
		protected void onPostExecute(String [] result) {

			if (result.length != 0) {
			
				
				Speed.setText(result[0]);
				Break.setText(result[1]);
				Accelerator.setText(result[2]);
				edCount.setText(result[3]);
			}
			else {
				display("No data available");
			}
			
			// Dismissed on both branches, so the dialog never outlives the task.
			this.dialog.dismiss();
		
		}
	
	}
 /**
  * Shows val in a long toast that uses the custom toast layout, centred vertically.
  */
 public void display(String val)
	{
	  	LayoutInflater inflater = getLayoutInflater();
	  	View layout = inflater.inflate(R.layout.toast,(ViewGroup) findViewById(R.id.toast_layout_root));
	  	TextView text = (TextView) layout.findViewById(R.id.text);
	  	text.setText(val);
	  	Toast toast = new Toast(getApplicationContext());
	  	toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	  	toast.setDuration(Toast.LENGTH_LONG);
	  	toast.setView(layout);
	  	toast.show();
	}
 
 
 /*-------------------------------------------------------------------------------------------------------------------------- 
 .................................................GRAPH DRAWWING..............................................................
  --------------------------------------------------------------------------------------------------------------------------*/

 private class ProgressGraphTask extends AsyncTask<String, Void, Double> {

	/**
	 * Created when the task is constructed, using the activity as its context.
	 */
	private ProgressDialog graph_dialog = new ProgressDialog(SafetySource.this);

	@Override
	protected void onPreExecute() {
		graph_dialog.setMessage("please wait...");
		graph_dialog.setCancelable(false);
		graph_dialog.show();
	}

	@Override
	protected Double doInBackground(String... args) {

		// creating new JSON Parser
		JSONParser jParser = new JSONParser();

		// getting JSON string from URL
		JSONObject json = jParser.getJSONFromUrl(graphurl);
		// 0.0 is the "nothing to draw" result; it is returned when the reply is missing or cannot
		// be parsed.
		Double d = 0.0 ;

		try {
			fleettotalSafety = json.getJSONArray(TAG_TOATAL_SAFETY);
			double total_val = 0;
			map = new HashMap<String, String>();
			// Only this reply's rows count, so an empty reply after a full one draws nothing.
			driverList.clear();
			
			for (int i = 0; i < fleettotalSafety.length(); i++) {
				

				JSONObject c = fleettotalSafety.getJSONObject(i);

				// Storing JSON item in a Variable

				distance = c.getString(GRAPH_TAG_COUNT);
				
				// The first row seeds both bounds. Example: counts "3", "7", "5" give minValue 3
				// and maxValue 7.
				if(i == 0){
					minValue = Double.parseDouble(distance);
					maxValue = Double.parseDouble(distance);
				}
				
				if(minValue > Double.parseDouble(distance))
					minValue = Double.parseDouble(distance);
				if(maxValue < Double.parseDouble(distance))
					maxValue = Double.parseDouble(distance);
				
				total_val = total_val + Double.parseDouble(distance);
				
				// Adding value HashMap key => value
				map.put(String.valueOf(i), distance);

				// The same map object is appended for each row, so the list size equals the row
				// count.
				driverList.add(map);

			}

		}

		catch (JSONException | NullPointerException e) {
			  return d;
		}
		// Example: maxValue 7 returns 1.4. If every count is 0, maxValue is 0 and the result is
		// 0.0, so the trend section is hidden as if there were no rows.
		return driverList.isEmpty()? 0.0 : maxValue/5;
	}

	@Override
	protected void onPostExecute(Double result) {
		
		// A zero result hides the trend section instead of drawing.
		if(result != 0.0){
		if (SafetySource.this.result.equals("week")) {
			// Week plots x = 1 to 7 from keys "6" down to "0", so row 0 is drawn last at x = 7;
			// this needs at least seven rows.
			GraphViewSeries exampleSeries = new GraphViewSeries(
					new GraphViewData[] {
							new GraphViewData(1,Double.parseDouble(map.get("6"))),
							new GraphViewData(2,Double.parseDouble(map.get("5"))),
							new GraphViewData(3,Double.parseDouble(map.get("4"))),
							new GraphViewData(4,Double.parseDouble(map.get("3"))),
							new GraphViewData(5,Double.parseDouble(map.get("2"))),
							new GraphViewData(6,Double.parseDouble(map.get("1"))),
							new GraphViewData(7,Double.parseDouble(map.get("0")))
							});
			GraphView graphView = new LineGraphView(getApplicationContext(),
					"");
			((LineGraphView) graphView).setDrawBackground(true);
			((LineGraphView) graphView).setBackgroundColor(Color.rgb(80, 30,
					30));

			// Seven labels, one for each week point.
			graphView.setHorizontalLabels(new String[] { "1", "2", "3",
					"4", "5", "6", "7" });
			graphView.addSeries(exampleSeries); // data

			layout.addView(graphView);
		}
		
		if (SafetySource.this.result.equals("month")) {
			// Month plots x = 1 to 30 from keys "29" down to "0", so row 0 is drawn last at x =
			// 30; this needs at least thirty rows.
			GraphViewSeries exampleSeries = new GraphViewSeries(
					new GraphViewData[] {
							new GraphViewData(1,  Double.parseDouble(map.get("29"))),
							new GraphViewData(2,  Double.parseDouble(map.get("28"))),
							new GraphViewData(3,  Double.parseDouble(map.get("27"))),
							new GraphViewData(4,  Double.parseDouble(map.get("26"))),
							new GraphViewData(5,  Double.parseDouble(map.get("25"))),
							new GraphViewData(6,  Double.parseDouble(map.get("24"))),
							new GraphViewData(7,  Double.parseDouble(map.get("23"))),
							new GraphViewData(8,  Double.parseDouble(map.get("22"))),
							new GraphViewData(9 , Double.parseDouble(map.get("21"))),
							new GraphViewData(10, Double.parseDouble(map.get("20"))),
							new GraphViewData(11, Double.parseDouble(map.get("19"))),
							new GraphViewData(12, Double.parseDouble(map.get("18"))),
							new GraphViewData(13, Double.parseDouble(map.get("17"))),
							new GraphViewData(14, Double.parseDouble(map.get("16"))),
							new GraphViewData(15, Double.parseDouble(map.get("15"))),
							new GraphViewData(16, Double.parseDouble(map.get("14"))),
							new GraphViewData(17, Double.parseDouble(map.get("13"))),
							new GraphViewData(18, Double.parseDouble(map.get("12"))),
							new GraphViewData(19, Double.parseDouble(map.get("11"))),
							new GraphViewData(20, Double.parseDouble(map.get("10"))),
							new GraphViewData(21, Double.parseDouble(map.get("9"))),
							new GraphViewData(22, Double.parseDouble(map.get("8"))),
							new GraphViewData(23, Double.parseDouble(map.get("7"))),
							new GraphViewData(24, Double.parseDouble(map.get("6"))),
							new GraphViewData(25, Double.parseDouble(map.get("5"))),
							new GraphViewData(26, Double.parseDouble(map.get("4"))),
							new GraphViewData(27, Double.parseDouble(map.get("3"))),
							new GraphViewData(28, Double.parseDouble(map.get("2"))),
							new GraphViewData(29, Double.parseDouble(map.get("1"))),
							new GraphViewData(30, Double.parseDouble(map.get("0")))
							});
			
			
			
			GraphView graphView = new LineGraphView(
					getApplicationContext(), "");
			((LineGraphView) graphView).setDrawBackground(true);
			((LineGraphView) graphView).setBackgroundColor(Color.rgb(80,
					30, 30));

			// Five labels are spread across the thirty month points.
			graphView.setHorizontalLabels(new String[] { "1", "1st wk",
					"2nd wk", "3rd wk", "4th wk" });
			graphView.addSeries(exampleSeries); // data

			layout.addView(graphView);
		}
		}else{
			Trend.setVisibility(View.GONE);
		}
		
		

		// The dialog is dismissed whether or not a graph was drawn.
		graph_dialog.dismiss();

	}

}
}
