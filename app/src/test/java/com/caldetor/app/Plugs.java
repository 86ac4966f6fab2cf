package com.caldetor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

/** Opens the plug-in screen the host started last, as Android does on a tablet. */
final class Plugs {
	private Plugs() {
	}

	/**
	 * Each call takes one started intent off Robolectric's queue; with none left the next line
	 * throws a NullPointerException.
	 */
	static Activity open(Activity from) throws Exception {
		Intent started = shadowOf(from.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
	}
}
