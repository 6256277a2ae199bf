/*
 * Shows the help page without a title bar, as a window that stays open when the user touches
 * outside it.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class Help extends Activity {
  
	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
	    
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.help_page);
        
     
    }
	
	
}
