/*
 * Supplies the plug-in framework's PropertyInstance with settings stored as strings in the app's
 * default shared preferences, using the Context given at construction; debug mode is off and no
 * auto-install or auto-start lists are given.
 */
package com.caldetor.interaction.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.zenlavia.app.PropertyInstance;

public class DefaultProperty implements PropertyInstance {

	private Context context;
	public DefaultProperty(Context context){
		this.context = context;
		
		// This runs on every construction, so any earlier value stored under this key is
		// overwritten.
		this.setProperty("Open_Crash_Container", "true");//默认创建Crash Container
		
	}
	
	@Override
	public boolean Debug() {

		return false;
	}
	
	@Override
	public String[] AutoInstall(){
		return null;
	}
	
	
	@Override
	public String[] AutoStart(){
		return null;
	}

	@Override
	public String getProperty(String key) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns null for a key that was never set.
		return settings.getString(key, null);
    }
	
	@Override
	public void setProperty(String key, String value) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = settings.edit();
        edit.putString(key, value);
        // commit writes synchronously, so a following getProperty sees the new value.
        edit.commit();
	}
}
