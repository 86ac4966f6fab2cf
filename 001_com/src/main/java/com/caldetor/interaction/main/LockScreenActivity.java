/*
 * Lock-screen activity that records itself in static fields so other code can reach open
 * instances, and finishes at once if MainActivity.lockcount is zero or less when it is created.
 */
package com.caldetor.interaction.main;

import android.app.Activity;
import android.os.Bundle;

import com.caldetor.interaction.cloud.R;

import java.util.ArrayList;

public class LockScreenActivity extends Activity {
	public static LockScreenActivity lockscreen=null;
	public static ArrayList<LockScreenActivity> lockscreens=new ArrayList<LockScreenActivity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockscreen);
		lockscreen=this;
		// lockscreens holds each live instance until onDestroy removes it; lockscreen holds only
		// the newest one.
		lockscreens.add(this);
		System.out.println("LockScreen onCreate lockcount:"+MainActivity.lockcount);
		if(MainActivity.lockcount<=0){
			this.finish();
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("LockScreen onDestroy lockcount:"+MainActivity.lockcount);
		lockscreen=null;
		lockscreens.remove(this);
	}
}
