/*
 * An activity that lets the user choose a date and a time on two views of a ViewSwitcher and hands
 * the choice back as one formatted string. The two switch buttons enable each other in turn, so
 * only the button that leads to the hidden view can be pressed. Set copies both pickers into the
 * shared Calendar and returns it under the "DateTime" extra with RESULT_OK. Reset copies that
 * Calendar back into the pickers, and Cancel returns RESULT_CANCELED.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimePicker extends Activity {

	private ViewSwitcher switcher;
	private DatePicker dPic;
	private Button showDatePicker, showTimePicker, set, reSet, cancel;
	private TimePicker tPic;
	/**
	 * Holds the current time from when the activity object was built. Reset reads it back, and Set
	 * overwrites it just before finishing.
	 */
	final Calendar c = Calendar.getInstance();
	private static SimpleDateFormat date_time_format;

	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.datetimepicker);

		// The static formatter is rebuilt on each onCreate. Its output is always day-month-year
		// followed by 24-hour time, and the seconds are always "00" because Set zeroes them.
		date_time_format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

		switcher = (ViewSwitcher) findViewById(R.id.DateTimePickerVS);

		dPic = (DatePicker) findViewById(R.id.DatePicker);
		tPic = (TimePicker) findViewById(R.id.TimePicker);

		showDatePicker = (Button) findViewById(R.id.SwitchToDate);
		// Starts disabled because the switcher opens on the date view, so only a move to the time
		// view makes sense.
		showDatePicker.setEnabled(false);
		showDatePicker.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				switcher.showPrevious();
				showDatePicker.setEnabled(false);
				showTimePicker.setEnabled(true);
			}
		});

		showTimePicker = (Button) findViewById(R.id.SwitchToTime);
		showTimePicker.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				switcher.showNext();
				showDatePicker.setEnabled(true);
				showTimePicker.setEnabled(false);
			}
		});

		set = (Button) findViewById(R.id.SetDateTime);
		set.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Months are zero-based in both, so picker month 2 formats as "03".
				c.set(dPic.getYear(), dPic.getMonth(), dPic.getDayOfMonth(),
						tPic.getCurrentHour(), tPic.getCurrentMinute(), 0);
				// Only the fields in the pattern appear in the string, so the milliseconds left
				// over in the Calendar never show.
				String dateTime =date_time_format.format(c.getTime());
				Intent returnIntent = new Intent();
				// The caller must read this exact "DateTime" key from the result Intent.
				returnIntent.putExtra("DateTime",dateTime);
				setResult(RESULT_OK,returnIntent);
				finish();
			}
		});

		reSet = (Button) findViewById(R.id.ResetDateTime);
		reSet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Puts the pickers back to the stored Calendar values, which are the launch time
				// unless Set has run.
				dPic.updateDate(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
				tPic.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
				tPic.setCurrentMinute(c.get(Calendar.MINUTE));
			}
		});

		cancel = (Button) findViewById(R.id.CancelDialog);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

	}
	
	@Override
    	public void onBackPressed() {
        		// No result is set here, so the caller receives the default RESULT_CANCELED.
        		finish();
    	}

	  protected void onRestart() {
          	overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
          	super.onRestart();
          }

}
