/*
 * Checks the upload chooser dialog under Robolectric against a host activity of its own that
 * records each picker request instead of starting it. The helper open() builds and shows a fresh
 * dialog whose single-file callback appends what it receives to a shared list. The test clicks
 * each button in turn, then compares the recorded requests and answers as strings. Dialog cancels
 * are delivered through the main looper, so the looper is idled before the answers are read.
 */
package com.caldetor.starcclassbrowse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.caldetor.starcbrowse.starcclass.R;
import com.tencent.smtt.sdk.ValueCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** ChoseDialog with an activity of the test's making as its host (the browser activity isn't in this module). */
@RunWith(RobolectricTestRunner.class)
public class ChoseDialogTest {
	/** Keeps the pickers it is asked to start: request code, intent, camera output. */
	public static class Host extends Activity {
		final List<String> started = new ArrayList<String>();

		@Override
		public void startActivityForResult(Intent intent, int requestCode) {
			Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// Runs of ten or more digits become N, so a generated camera file name such as
			// DCIM/1234567890123.jpg compares as DCIM/N.jpg; intents carrying no EXTRA_OUTPUT end
			// in null.
			started.add((requestCode + " " + intent.toUri(0) + " " + out).replaceAll("\\d{10,}", "N"));
		}
	}

	private final Host host = Robolectric.setupActivity(Host.class);
	private final List<String> answers = new ArrayList<String>();

	@Test
	public void eachChoiceStartsItsPickerAndCancelAnswersNull() {
		ChoseDialog d = open();
		d.findViewById(R.id.camera).performClick();
		assertFalse(d.isShowing());
		open().findViewById(R.id.photo).performClick();
		open().findViewById(R.id.file).performClick();
		assertEquals("[1 #Intent;action=android.media.action.IMAGE_CAPTURE;end file:///mnt/sdcard/starC/DCIM/N.jpg, "
				+ "2 content://media/external/images/media#Intent;action=android.intent.action.PICK;end null, "
				+ "3 #Intent;action=android.intent.action.GET_CONTENT;category=android.intent.category.OPENABLE;type=*/*;end null]",
				host.started.toString());
		assertEquals("[]", answers.toString());

		// the cancel button, and back
		open().findViewById(R.id.cancel).performClick();
		open().cancel();
		// A dialog's cancel listener runs from a message posted to the main looper, so the looper
		// is drained before the answers are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[null, null]", answers.toString());
		assertEquals(3, host.started.size());
	}

	private ChoseDialog open() {
		ChoseDialog d = new ChoseDialog(host, R.style.Dialog);
		d.setUploadMsg(new ValueCallback<Uri>() {
			public void onReceiveValue(Uri v) {
				answers.add("" + v);
			}
		});
		d.show();
		return d;
	}
}
