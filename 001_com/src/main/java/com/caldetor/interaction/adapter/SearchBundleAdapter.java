/*
 * Lists plugin search results, one row each, with an icon, a name, a version and an action label.
 * The label is chosen by matching the plugin name against the bundles already installed and
 * comparing versions. Tapping the label starts an install or update through PlugManager. Progress
 * callbacks write the percentage both to the row and into SearchPlugInfo. A row redrawn later
 * restores its progress bar from that stored value. The getPercent helper turns byte counts into
 * the whole-number percentage used by both flows.
 */
package com.caldetor.interaction.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlavia.trust.PlugManager;
import com.zenlavia.trust.common.listeners.OnInstallListener;
import com.zenlavia.trust.common.listeners.OnUpdataListener;
import com.zenlavia.trust.data.PlugInfo;
import com.squareup.picasso.Picasso;
import com.caldetor.cloud.login.bean.SearchPlugInfo;
import com.caldetor.interaction.cloud.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.NumberFormat;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.synebex.patch.UpdateChecker;

@SuppressLint("InflateParams")
public class SearchBundleAdapter extends LListAdapter<SearchPlugInfo> {
	private BundleContext context = null;
	String filedownpath = null;
	public SearchBundleAdapter(Context c,BundleContext context,List<SearchPlugInfo> data) {
		super(c,data);
		this.context = context;

	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public SearchPlugInfo getItem(int position) {
		return list.get(position);
	}

	private final class ListViewHolder {
		public ImageView imageViewIcon;
		public TextView appName;
		public TextView Version;
		public TextView appinfo;
		public TextView data;
		public TextView statue;
		public TextView appSize;
		public TextView download;
		public ProgressBar progressbar;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final SearchPlugInfo searchPlugInfo=list.get(position);
		final PlugInfo pi = searchPlugInfo.getPi();
		final ListViewHolder viewHolder;
		// Rows are recycled; only a new row inflates the layout and records its holder in the tag.
		// The appinfo, data, statue and appSize holder fields are never looked up, so they stay
		// null.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.appstoreiterm, null);
			viewHolder = new ListViewHolder();
			viewHolder.imageViewIcon = (ImageView) convertView
					.findViewById(R.id.appstoreintermicon);
			viewHolder.appName = (TextView) convertView
					.findViewById(R.id.appstoreintermname);
			viewHolder.Version = (TextView) convertView
					.findViewById(R.id.appstoreintermversion);

			viewHolder.download = (TextView) convertView
					.findViewById(R.id.download);
			viewHolder.progressbar = (ProgressBar) convertView
					.findViewById(R.id.downprogress);
			convertView.setTag(viewHolder);
			AutoUtils.auto(convertView);
		} else {
			
			viewHolder = (ListViewHolder) convertView.getTag();
		}
		
		// Picasso loads the icon asynchronously into the image view.
		Picasso.with(mContext).load(pi.getIcon()).into(viewHolder.imageViewIcon);
		viewHolder.appName.setText(pi.getPlug_name());
		
		viewHolder.Version.setText("版本："+pi.getVersion());
		final Bundle b=gatHadBundle(context, pi);
		viewHolder.progressbar.setMax(100);
		// Progress is set to -1 when no bundle is installed and to 100 when it is up to date; when
		// an update is available it is left as it was.
		if(b==null){
			// 不存在
			viewHolder.download.setText("下 载");
			searchPlugInfo.setProgress(-1);
		}else{
			// 存在
			if(!newer(pi.getVersion(), b.getVersion())){
				viewHolder.download.setText("已安装");
				searchPlugInfo.setProgress(100);
			}else{
				viewHolder.download.setText("更 新");
				
			}
		}
		viewHolder.download.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Work starts only while the label still reads download or update; once it shows a
				// percentage or a result, taps do nothing, so a second install cannot start from
				// the same row.
				if( viewHolder.download.getText().toString().contains("下 载")){
					viewHolder.download.setText("0%");
					download(searchPlugInfo,viewHolder);
				}else if(viewHolder.download.getText().toString().contains("更 新")){
					viewHolder.download.setText("0%");
					Update(b,searchPlugInfo,viewHolder);
				}
			}
			
		});	
		// Restores the stored progress, so a recycled row shows the bar of the item now bound to
		// it.
		viewHolder.progressbar.setProgress(searchPlugInfo.getProgress());
		return convertView;
	}
	protected void Update(Bundle bundle,
			final SearchPlugInfo searchPlugInfo,final ListViewHolder viewHolder) {
		// Callbacks write into the holder captured when the row was bound.
		PlugManager.getInstance().updatePlug(bundle, new OnUpdataListener() {

			@Override
			public void onUpdataSuccess(Bundle updated, PlugInfo info) {
				viewHolder.download.setText("更新成功");
			}

			@Override
			public void onDownloadFailure(String message) {
				viewHolder.download.setText("更新失败");
			}

			@Override
			public void onDownloadProgress(String pluginId, String version,
					long downloaded, long total,PlugInfo info) {
				String percent=getPercent(downloaded,total);
				// A "NaN" result is shown as an update failure instead of being parsed as a
				// number.
				if(!percent.equals("NaN")){
					viewHolder.progressbar.setProgress(Integer.parseInt(percent));
					viewHolder.download.setText(percent+"%");
					System.out.println("long"+percent);
					searchPlugInfo.setProgress(Integer.parseInt(percent));
				}else{
					viewHolder.download.setText("更新失败");
				}
			}

			@Override
			public void onUpdataFailuer(int errorCode, PlugInfo info,
					String message) {
				viewHolder.download.setText("更新失败");
				
			}
		});
	}

	
	
	/**
	 * Installs the plugin described by spi. The progress callback keeps the label, the bar and
	 * spi.getProgress in step.
	 */
	public void download(final SearchPlugInfo spi,final ListViewHolder viewHolder
		) {
		PlugManager.getInstance().installPlug(mContext, spi.getPi(), new OnInstallListener(){

			@Override
			public void onInstallSuccess(Bundle installed, PlugInfo info) {
				viewHolder.download.setText("安装成功");
			}

			@Override
			public void onInstallFailuer(int errorCode, PlugInfo info,
					String message) {
				viewHolder.download.setText("安装失败");
			}

			@Override
			public void onDownloadProgress(String pluginId, String version,
					long downloaded, long total, PlugInfo info) {
				String percent= getPercent(downloaded,total);
				viewHolder.progressbar.setProgress(Integer.parseInt(percent));
				viewHolder.download.setText(percent+"%");
				spi.setProgress(Integer.parseInt(percent));
				
			}

			@Override
			public void onDownloadFailure(String message) {
				viewHolder.download.setText("下载失败");
			}});
	}

	/*
	 * 得到云端应用对应的本地应用 返回Bundle
	 */
	public Bundle gatHadBundle(BundleContext context, PlugInfo plugInfo) {
		// Scans the installed bundles in order and returns the first whose name equals the plugin
		// name, or null if none match.
		Bundle[] bs = context.getBundles();
		for (int i = 0; i < bs.length; i++) {
			System.out.println(bs[i].getName() + " ssss "
					+ plugInfo.getPlug_name());
			if (bs[i].getName().equals(plugInfo.getPlug_name())) {

				return bs[i];
			}

		}
		return null;
	}

	
	/** 云端版本更新: as the update itself compares (UpdateChecker). */
	static boolean newer(String cloud, String installed) {
		// Any exception from the comparison counts as "not newer", so the row then shows the
		// plugin as installed.
		try {
			return new UpdateChecker().compareVersion(cloud, installed);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns "0" when the total is unknown or zero. Otherwise it formats downloaded/total*100
	 * with no decimals, so 512 of 2048 gives "25" and 1 of 3 gives "33".
	 */
	String getPercent(long downloaded, long total) {
		// 总大小未知或为0
		if (total <= 0) {
			return "0";
		}
		NumberFormat numberFormat = NumberFormat.getInstance();
		// 不保留小数
		numberFormat.setMaximumFractionDigits(0);
		String result = numberFormat.format((float) downloaded / (float)  total * 100);
		return result;
	}

}
