// Stand-in for the AutoLayout library's activity (not served by a registry). The library scales
// layouts to a design size given in the manifest's meta-data; the project's manifests give none,
// so nothing is scaled and this is a plain Activity.
package com.zhy.autolayout;

import android.app.Activity;

public class AutoLayoutActivity extends Activity {
}
