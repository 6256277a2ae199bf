/*
 * Activity that charts a fleet safety count series fetched from the server, for a week or a month
 * depending on the "Result" extra. onCreate reads the base URL and the user id from the local
 * database, builds the request URL and starts ProgressTask. The task shows a progress dialog,
 * parses the fleettotalSafety array into map keyed by row index, and returns a fifth of the
 * largest count. Its onPostExecute draws a line graph into the graph2 layout when that value is
 * non-zero, then dismisses the dialog. onClick handles the home, logout and back buttons, and
 * display shows text in a custom centred toast.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SafetyGraph  extends Activity implements View.OnClickListener{
	
	
	private String result;
	
	/**
	 * Holds the count string of the row being parsed.
	 */
	private String distance;
	
	/**
	 * Static: built in onCreate and read by doInBackground.
	 */
	private static String url;
	
	private static final String TAG_TOATAL_SAFETY = "fleettotalSafety";
	
	private static final String TAG_COUNT = "count";
	
	
	/**
	 * Range of counts from the latest parse; the first row resets both values.
	 */
	private double minValue = 0, maxValue = 0;
	
	/**
	 * Receives map once per parsed row; doInBackground tests only whether it is empty.
	 */
	ArrayList<HashMap<String, String>> driverList = new ArrayList<HashMap<String, String>>();

	private JSONArray fleettotalSafety = null;
	
	private String username;
	
	private ProgressTask task;
	
	private FleeetDatabase mDbHelper;
	
	private Cursor mCursor;
	
	/**
	 * Row index as a string ("0", "1", ...) mapped to that row's count string; onPostExecute reads
	 * it.
	 */
	private HashMap<String, String> map;
	
	
	private static String jsp_url;
	
	
	/**
	 * Called when the activity is first created. This is where you should do
	 * all of your normal static set up: create views, bind data to lists, and
	 * so on. This method is passed a Bundle object containing the activity's
	 * previous state, if that state was captured. Always followed by
	 * onStart().
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.safetygraphs);
        
		task = new ProgressTask(this);
		
		mDbHelper = new FleeetDatabase(this);
        mDbHelper.open();
        
        mCursor = mDbHelper.fetchConfigAccounts();
		jsp_url = mCursor.getString(mCursor.getColumnIndex("jsp_url"));
		mCursor.close();

		// Expected to be "week" or "month"; onPostExecute draws a graph only for these values, and
		// the value is also sent to the server.
		result = getIntent().getStringExtra("Result");
		
		mCursor = mDbHelper.fetchUsersAccount();
        // Positions the cursor on the user row before the column is read.
        mCursor.moveToFirst();
  		username = mCursor.getString(mCursor.getColumnIndex("User_id"));
  		mCursor.close();
  		// The database is closed here because the task does not use it.
  		mDbHelper.close();
  		
		url = jsp_url+"fleettotalsafety.jsp?result="+result+"&username="+username.trim();		
		
		// The URL is passed as an argument, but doInBackground reads the static url field.
		task.execute(url);

	}
	
	
	public void onBackPressed()
	{
		finish();
	}
	
	
	public void onClick(View v)
	{
		int id = v.getId();
		
		// The home and logout buttons open their screens with slide animations, and back closes
		// this screen.
		switch (id)
		{			
		case R.id.home_button:
			Intent in = new Intent(getApplicationContext(), HomeActivity1.class);
			startActivity(in);
			overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
			break;
			
		case R.id.logout_button:
			Intent inn = new Intent(this, Logout.class);
			startActivity(inn);
			overridePendingTransition(R.anim.slide_out, R.anim.slide_up_dialog);
			break;
		
		case R.id.back_button:
			finish();
			break;
		}
	}
	
	
	public void back(View v)
	{
		finish();
	}
	
	protected void onRestart()
	{
		// Applies the slide animation when the activity returns to the front.
		overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
		super.onRestart();
	}
	
	/**
	 * Shows the given text in a custom toast.
	 * @param val
	 */
	public void display(String val)
	{
		LayoutInflater inflater = getLayoutInflater();
		// The toast layout is inflated with its root looked up in the current content view.
		View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
       
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(val);
         
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
	
	
	
	
	private class ProgressTask extends AsyncTask<String, Void, Double> {
		
		private ProgressDialog dialog;
		private Context context;

		public ProgressTask(SafetyGraph safetyGraph) {
			context = safetyGraph;
			// The dialog is built with the activity context, shown in onPreExecute and dismissed
			// in onPostExecute.
			dialog = new ProgressDialog(context);
		}
		
		protected void onPreExecute() {
			dialog.setMessage("Please Wait...");
			dialog.show();
		}
		
		/**
		 * A result of 0 means no graph. That happens on a JSON error or no reply, when no rows
		 * arrive, or when the largest count is 0.
		 */
		protected void onPostExecute(final Double result) {
			
			// A value of 0 draws nothing, and the dialog is still dismissed below.
			if(result == 0)
			{
				
			} else {
				
				// Week view maps keys "6" to "0" onto x from 1 to 7, so row 0 is plotted last at
				// x=7; map needs keys 0 through 6.
				if(SafetyGraph.this.result.equals("week")){					
					// init example series data
					GraphViewSeries exampleSeries = new GraphViewSeries(new GraphViewData[] {
							new GraphViewData(1, Double.valueOf(map.get("6")).doubleValue()),   
							new GraphViewData(2, Double.valueOf(map.get("5")).doubleValue()),
							new GraphViewData(3, Double.valueOf(map.get("4")).doubleValue()),
							new GraphViewData(4, Double.valueOf(map.get("3")).doubleValue()),  
							new GraphViewData(5, Double.valueOf(map.get("2")).doubleValue()),
							new GraphViewData(6, Double.valueOf(map.get("1")).doubleValue()),
							new GraphViewData(7, Double.valueOf(map.get("0")).doubleValue())							
					});
					
					GraphView graphView = new LineGraphView(getApplicationContext()					// context
							, "Full View"					// heading
					);
					((LineGraphView) graphView).setDrawBackground(true);					//to draw background
					((LineGraphView) graphView).setBackgroundColor(Color.rgb(80, 30, 30));    //to change background color 
					
					// One label for each of the seven points.
					graphView.setHorizontalLabels(new String[] {"1", "2", "3", "4", "5", "6", "7"});
					graphView.addSeries(exampleSeries); // data
					
					
					LinearLayout layout = (LinearLayout) findViewById(R.id.graph2);
					// Each successful run adds another graph view to the container.
					layout.addView(graphView);
				}
				
				// Month view maps keys "29" to "0" onto x from 1 to 30, so row 0 lands at x=30;
				// map needs 30 rows.
				if(SafetyGraph.this.result.equals("month")) {
					
					GraphViewSeries exampleSeries = new GraphViewSeries(new GraphViewData[] {
							new GraphViewData(1, Double.valueOf(map.get("29")).doubleValue()),   
							new GraphViewData(2, Double.valueOf(map.get("28")).doubleValue()),
							new GraphViewData(3, Double.valueOf(map.get("27")).doubleValue()),
							new GraphViewData(4, Double.valueOf(map.get("26")).doubleValue()),  
							new GraphViewData(5, Double.valueOf(map.get("25")).doubleValue()),
							new GraphViewData(6, Double.valueOf(map.get("24")).doubleValue()),
							new GraphViewData(7, Double.valueOf(map.get("23")).doubleValue()),
							
							new GraphViewData(8, Double.valueOf(map.get("22")).doubleValue()),  
							new GraphViewData(9, Double.valueOf(map.get("21")).doubleValue()),
							new GraphViewData(10, Double.valueOf(map.get("20")).doubleValue()),
							new GraphViewData(11, Double.valueOf(map.get("19")).doubleValue()),
							
							new GraphViewData(12, Double.valueOf(map.get("18")).doubleValue()),  
							new GraphViewData(13, Double.valueOf(map.get("17")).doubleValue()),
							new GraphViewData(14, Double.valueOf(map.get("16")).doubleValue()),
							new GraphViewData(15, Double.valueOf(map.get("15")).doubleValue()),
							
							new GraphViewData(16, Double.valueOf(map.get("14")).doubleValue()),  
							new GraphViewData(17, Double.valueOf(map.get("13")).doubleValue()),
							new GraphViewData(18, Double.valueOf(map.get("12")).doubleValue()),
							new GraphViewData(19, Double.valueOf(map.get("11")).doubleValue()),
							
							new GraphViewData(20, Double.valueOf(map.get("10")).doubleValue()),  
							new GraphViewData(21, Double.valueOf(map.get("9")).doubleValue()),
							new GraphViewData(22, Double.valueOf(map.get("8")).doubleValue()),
							new GraphViewData(23, Double.valueOf(map.get("7")).doubleValue()),
							
							new GraphViewData(24, Double.valueOf(map.get("6")).doubleValue()),  
							new GraphViewData(25, Double.valueOf(map.get("5")).doubleValue()),
							new GraphViewData(26, Double.valueOf(map.get("4")).doubleValue()),
							new GraphViewData(27, Double.valueOf(map.get("3")).doubleValue()),
							
							new GraphViewData(28, Double.valueOf(map.get("2")).doubleValue()),  
							new GraphViewData(29, Double.valueOf(map.get("1")).doubleValue()),
							new GraphViewData(30, Double.valueOf(map.get("0")).doubleValue())
					});
					
					GraphView graphView = new LineGraphView(getApplicationContext()					// context
							, "Full View"					// heading
					);
					((LineGraphView) graphView).setDrawBackground(true);					//to draw background
					((LineGraphView) graphView).setBackgroundColor(Color.rgb(80, 30, 30));    //to change background color 
					
					// Five labels are spread across the 30 points.
					graphView.setHorizontalLabels(new String[] {"1", "1st week", "2nd week", "3rd week", "4th week"});
					graphView.addSeries(exampleSeries); // data
					
					LinearLayout layout = (LinearLayout) findViewById(R.id.graph2);
					layout.addView(graphView);
					
				}
			}
			// Whether or not a graph is drawn, so the dialog never stays over the screen.
			dialog.dismiss();
		}
		

		protected Double doInBackground(final String... args)
		{
			
			JSONParser jParser = new JSONParser();
			// Reads the static url field, not args.
			JSONObject json = jParser.getJSONFromUrl(url);
			
			try {
				
				fleettotalSafety = json.getJSONArray(TAG_TOATAL_SAFETY); // get all messages in array
				
				map = new HashMap<String, String>();
				double distValue = 0;
				for (int i = 0; i < fleettotalSafety.length(); i++) {
					
					JSONObject c = fleettotalSafety.getJSONObject(i);					
					distance = c.getString(TAG_COUNT);

					// The first row seeds both min and max, so comparisons start from a real
					// count; with counts "3", "8" and "5", min ends at 3 and max at 8.
					if(i==0){
						minValue = Double.parseDouble(distance);
						maxValue = Double.parseDouble(distance);
					}
					if (minValue > Double.parseDouble(distance)) {
						minValue = Double.parseDouble(distance);
					}
					if (maxValue < Double.parseDouble(distance)) {
						maxValue = Double.parseDouble(distance);
					}
					
					// Running total of the counts, 16 in that example; it is kept only within this
					// method.
					distValue = (distValue + Double.parseDouble(distance));
					
					// With that input, map becomes {"0":"3", "1":"8", "2":"5"}.
					map.put(String.valueOf(i), distance);
					driverList.add(map);
				}
				
			} catch (JSONException | NullPointerException e) {
				// A JSON error or a null reply yields 0.0, which means no graph.
				return 0.0;
			}

			// A largest count of 8 gives 1.6, and an empty array gives 0.0; the caller only checks
			// whether the value is 0.
			return driverList.isEmpty() ? 0.0 : maxValue/5;
		}
	}
}
