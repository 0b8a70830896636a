/*
 * Relay that sets the app flag, copies its intent extras and forwards them. They go to the main
 * activity, brought to the front, when one is already current, and to LoadingActivity otherwise;
 * the relay then finishes itself.
 */
package com.galnovio.magicsquarebasic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.galnovio.hvFrame.logicCore.hvApp;
import com.galnovio.magicsquarebasic.msApp;

public class SkipActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new LinearLayout(this));
        ((msApp)hvApp.getInstance()).setFlag(true);
        
		Intent intent = new Intent();
		Intent oldIntent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtras(oldIntent);
		// The map variant is chosen by the same Class.forName probe used in LoadingActivity.
		if(hvApp.getInstance().getCurrentActivity() !=null){
			try{
				Class.forName("com.google.android.maps.MapActivity");
	        	intent.setClass(this, MainMapActivity.class);
	        }catch (Exception e) {
	        	intent.setClass(this, MainActivity.class);
	        }
		}else{
			intent.setClass(this, LoadingActivity.class);
		}
		startActivity(intent);
		this.finish();
	}
}
