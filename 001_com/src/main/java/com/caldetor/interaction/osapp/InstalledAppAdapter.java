/*
 * Binds a list of AppsItemInfo entries to rows of R.layout.apps: a row is inflated only when no
 * recycled view is given, and its child views are cached in a ViewHolder kept as the row's tag.
 * Each bind fills the icon, the label, and the version and size values behind fixed Chinese
 * labels, then picks one of two backgrounds depending on whether the entry is a system app.
 * getItem returns null, so callers read entries from the list they passed in.
 */
package com.caldetor.interaction.osapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldetor.interaction.cloud.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class InstalledAppAdapter extends BaseAdapter {
	List<AppsItemInfo> list;
	private LayoutInflater layoutinflater;
	 
	public InstalledAppAdapter(Context c, List<AppsItemInfo> appslist) {
		super();
		this.list = appslist;
		layoutinflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		AppsItemInfo appsItemInfo = list.get(pos);
		// Lookups and AutoUtils scaling run once per inflated row; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.layoutinflater.inflate(R.layout.apps, null);
 
			holder.appicon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.appname = (TextView) convertView.findViewById(R.id.app_name);
			holder.appversion = (TextView) convertView.findViewById(R.id.app_version);
			holder.appsize = (TextView)convertView.findViewById(R.id.app_size);
			holder.appcontent = (RelativeLayout)convertView.findViewById(R.id.appcontent);
			
			convertView.setTag(holder);
			AutoUtils.auto(convertView);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		holder.appicon.setImageDrawable(appsItemInfo.getIcon());
		holder.appname.setText(appsItemInfo.getLabel());
		holder.appversion.setText("版本：" + appsItemInfo.getVersion());
		holder.appsize.setText("安装时间：" + appsItemInfo.getSize());
		// Both branches set a background because a recycled row would otherwise keep the previous
		// entry's background.
		if( appsItemInfo.isSystem()){
			holder.appcontent.setBackgroundResource(R.drawable.appselectsystem);
		}else{
			holder.appcontent.setBackgroundResource(R.drawable.osappinterm);
		}
		return convertView;
	}

	private class ViewHolder {

		private ImageView appicon;

		private TextView appname;

		private TextView appversion;

		private TextView appsize;
		
		private RelativeLayout appcontent;
	}
 

}
