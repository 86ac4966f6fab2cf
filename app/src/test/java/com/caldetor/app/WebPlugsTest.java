package com.caldetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetor.interaction.cloud.R;
import com.caldetor.interaction.main.MainActivity;
import com.caldetor.interaction.main.ManagePlug;
import com.caldetor.interaction.main.MyApplication;
import com.caldetor.interaction.starcBundle.ObjectIOUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The program with the personal space and cloud disk bundles installed from its assets. */
@RunWith(RobolectricTestRunner.class)
public class WebPlugsTest {
	@Test
	public void spaceAndDiskShowUnderMySpaceAndOpen() {
		ObjectIOUtil.DeleteFile();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView left = (ListView) main.findViewById(R.id.lvLeft);
		assertEquals("我的空间(2)", ((TextView) left.getAdapter().getView(1, null, left)).getText().toString());
		left.performItemClick(null, 1, 1);
		GridView right = (GridView) main.findViewById(R.id.lvRight);
		String[][] plugs = { { "starC空间 9.0.20", "com.caldetor.starcspacebrowse" }, { "云盘 9.21", "com.caldetor.starccdiskbrowse" } };
		for (int i = 0; i < plugs.length; i++) {
			View cell = right.getAdapter().getView(i, null, right);
			assertEquals(plugs[i][0], ((TextView) cell.findViewById(R.id.appname)).getText() + " " + ((TextView) cell.findViewById(R.id.appversion)).getText());
			// a tap opens its splash and starts its activator
			ManagePlug.time = 0;
			cell.findViewById(R.id.applayout).performClick();
			assertEquals(plugs[i][1] + ".LuncherActivity", shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
			Bundle b = null;
			for (Bundle each : ((MyApplication) main.getApplication()).getFrame().getSystemBundleContext().getBundles()) {
				b = (plugs[i][1] + ".BoardBundle").equals(each.getHeaders().get("Bundle-Activator")) ? each : b;
			}
			assertEquals(Bundle.ACTIVE, b.getState());
			assertNotNull(b.getBundle_icon());
		}
	}
}
