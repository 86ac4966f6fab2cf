package com.caldetor.interaction.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.caldetor.interaction.appcloud.SearchActivity;
import com.caldetor.interaction.cloud.R;
import com.caldetor.interaction.starcBundle.ObjectIOUtil;
import com.caldetor.interaction.starcBundle.StarCBundleList;
import com.caldetor.interaction.starcBundle.StarcBundle;
import com.caldetor.interaction.starcBundle.StarcBundleManeger;
import com.zhy.autolayout.AutoLayoutActivity;

import org.osgi.framework.BundleContext;

import java.io.File;

/**
 * 主界面: the launcher. Shows the installed plug-ins in their groups.
 */
public class MainActivity extends AutoLayoutActivity {
	/** 待分享的文件: the file a plug-in opened next is meant to take. */
	public static File sendfile;

	private BundleContext bundleContext;
	private StarcBundleManeger bundleManeger;
	private ListGridContainer bundlelist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		bundleContext = ((MyApplication) getApplication()).getFrame().getSystemBundleContext();
		bundleManeger = ObjectIOUtil.getObject();
		if (bundleManeger == null) {
			bundleManeger = StarcBundleManeger.GetInstance();
		}
		syncBundles();
		bundlelist = (ListGridContainer) findViewById(R.id.bundlelist);
		bundlelist.initialize(bundleContext, bundleManeger);
		initShop();
	}

	/** 应用商店: the store lists, installs and updates plug-ins; back here the grid shows them. */
	private void initShop() {
		findViewById(R.id.shop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SearchActivity.class));
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		syncBundles();
		bundlelist.IPChange();
	}

	/**
	 * 同步插件分组: adds each installed bundle to the group its BundleType header names (others go
	 * to group 4) and drops the entries of bundles no longer installed.
	 */
	private void syncBundles() {
		org.osgi.framework.Bundle[] bundles = bundleContext.getBundles();
		for (int i = 1; i < bundles.length; i++) {
			if (!bundleManeger.containBundleAttr(bundles[i].getSymbolicName())) {
				bundleManeger.addBundleAttr(bundles[i].getSymbolicName(), bundles[i].getHeaders().get("BundleType"), bundles[i].getName());
			}
		}
		for (int g = 0; g < bundleManeger.getStarcGroupList().size(); g++) {
			StarCBundleList list = bundleManeger.getStarcGroupList().get(g).getStarcbundlelist();
			for (int j = list.size() - 1; j >= 0; j--) {
				if (!installed(list.get(j), bundles)) {
					list.remove(j);
				}
			}
		}
		ObjectIOUtil.saveObject(bundleManeger);
	}

	private static boolean installed(StarcBundle sb, org.osgi.framework.Bundle[] bundles) {
		for (int i = 1; i < bundles.length; i++) {
			if (bundles[i].getSymbolicName().equalsIgnoreCase(sb.getBundleSymbolicName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		ObjectIOUtil.saveObject(bundleManeger);
	}
}
