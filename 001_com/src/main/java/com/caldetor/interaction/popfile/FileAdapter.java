/*
 * Shows JudgeFileType entries as rows with an icon, a name and a checkbox that appears only in
 * delete mode. Selection is kept in two places: map_state keyed by position, and
 * SaveDeleteFileName's static array at the same index, holding the static currentPath plus "/"
 * plus the file name. So setCurrentPathData must be called before anything is checked, and that
 * array must be at least as long as the list. The icon comes from the first type test that
 * matches, in a fixed order. APK icons are read from the archive itself, and pictures are loaded
 * from the file through Picasso.
 */
package com.caldetor.interaction.popfile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.caldetor.interaction.cloud.R;
import com.caldetor.interaction.popfile.tools.JudgeFileType;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FileAdapter extends BaseAdapter{
	public  Context context;
	private ArrayList<JudgeFileType> mFileLists;
	private LayoutInflater mLayoutInflater = null;
	/**
	 * When true, rows show their checkbox. setCheckBox changes it and redraws.
	 */
	private Boolean isShowDelect = false;
	/**
	 * Static, so every adapter instance shares it. It is the directory prefix of every path
	 * recorded as checked.
	 */
	private static String currentPath;
	private static ArrayList<String> PPT_SUFFIX = new ArrayList<String>();
	Bitmap bitmap;
	static {
		PPT_SUFFIX.add(".ppt");
		PPT_SUFFIX.add(".pptx");
	}
	public static void setCurrentPathData(String path){
		currentPath = path;
	}
	@SuppressLint("UseSparseArrays")
	public Map<Integer, Boolean> map_state=new HashMap<Integer, Boolean>();
	
	public FileAdapter(Context context, ArrayList<JudgeFileType> mFileLists) {
		super();
		this.context = context;
		this.mFileLists = mFileLists;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Marks every position and records its full path, e.g. currentPath "/sdcard/docs" and name
	 * "a.txt" store "/sdcard/docs/a.txt" at that index.
	 */
	public void checkAll() {
		for (int i = 0; i < mFileLists.size(); i++) {
			map_state.put(i, true);
			SaveDeleteFileName.setCheckedFileName(currentPath+"/" + mFileLists.get(i).getFileName(), i);
		}
		notifyDataSetChanged(); 
	}

	/**
	 * Only map_state is updated here. The path is recorded when the row is rebound and its
	 * checkbox flips to checked, which fires the listener.
	 */
	public void checkOne(int pos) {
		map_state.put(pos, true);
		notifyDataSetChanged(); 
	}

	/**
	 * Stores false instead of removing the key, and clears every path slot in SaveDeleteFileName.
	 */
	public void cancleAllselected() {
		for (int i = 0; i < mFileLists.size(); i++) {
			map_state.put(i, false);
			SaveDeleteFileName.setCheckedFileName(null, i);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Removes the keys without redrawing and without clearing SaveDeleteFileName, so rows update
	 * on the next bind.
	 */
	public void setMap_stateNull(){
		for(int i = 0;i < mFileLists.size();i++){
			map_state.remove(i);
		}
	}
	
	
	public void setCheckBox(Boolean isDelete) {
		isShowDelect = isDelete;
		notifyDataSetChanged(); 
	}

	@Override
	public int getCount() {
		Log.v("getCount", "getCount");
		return mFileLists.size();
	}

	@Override
	public JudgeFileType getItem(int position) {
		Log.v("getItem", "getItem" + position);
		return mFileLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		Log.v("getItemId", "getItemId");
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final JudgeFileType fileInfo = getItem(position);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.fileitem, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvFileName.setText(fileInfo.getFileName());
		holder.checkBox.setVisibility(isShowDelect ? View.VISIBLE : View.GONE);
		holder.imgFileIcon.setTag(fileInfo.getFileName());
		// The first matching test wins. For example, "deck.ppt" also satisfies isHtmlFile, but the
		// PPT branch is tested earlier, so it gets the ppts icon.
		if (fileInfo.isDirectory()) {
			Picasso.with(context).load(R.drawable.folders).into(holder.imgFileIcon);
		} else if (fileInfo.isPPTFile()) {
			Picasso.with(context).load(R.drawable.ppts).into(holder.imgFileIcon);
		} else if (fileInfo.isApkFile()) {
			// The APK is parsed synchronously on this thread. A null result from getApkIcon clears
			// the image.
			holder.imgFileIcon.setImageDrawable(getApkIcon(context, fileInfo.getFilePath()));
		}
		  else if (fileInfo.isDocFile()) {
			Picasso.with(context).load(R.drawable.docs).into(holder.imgFileIcon);
		} else if (fileInfo.isTxtFile()) {
			Picasso.with(context).load(R.drawable.txts).into(holder.imgFileIcon);
		} else if (fileInfo.isMp4File()) {
			Picasso.with(context).load(R.drawable.mp4s).into(holder.imgFileIcon);
		} else if (fileInfo.isMp3File()) {
			Picasso.with(context).load(R.drawable.mp3s).into(holder.imgFileIcon);
		} else if (fileInfo.isPdfFile()) {
			Picasso.with(context).load(R.drawable.pdfs).into(holder.imgFileIcon);
		} else if (fileInfo.isHtmlFile()) {
			Picasso.with(context).load(R.drawable.html).into(holder.imgFileIcon);
		}  else if (fileInfo.isPictureFile()) {
			Picasso.with(context).load(new File(fileInfo.getFilePath())).into(holder.imgFileIcon);
		} else if (fileInfo.isXLSFile()) {
			Picasso.with(context).load(R.drawable.xlss).into(holder.imgFileIcon);
		} else {
			Picasso.with(context).load(R.drawable.unknown).into(holder.imgFileIcon);
		}
		// The listener is replaced before setChecked, so on a recycled row the state change below
		// writes to this row's position, not to the position the view showed before.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean ischecked) {
				if (ischecked) {
					// fileNamePath is static, so it holds only the last path written by any row.
					fileNamePath = currentPath+"/" + fileInfo.getFileName();
					SaveDeleteFileName.setCheckedFileName(fileNamePath, position);
					map_state.put(position, ischecked);
				} else {
					fileNamePath = null;
					SaveDeleteFileName.setCheckedFileName(fileNamePath, position);
					map_state.remove(position);
				}
			}
		});
		// Restores the saved state. If this changes the checkbox, the listener just set fires and
		// keeps SaveDeleteFileName in step with map_state.
		holder.checkBox.setChecked(Boolean.TRUE.equals(map_state.get(position)));
		return convertView;
	}
	public static  String fileNamePath;
	static class ViewHolder {
		CheckBox checkBox;
		ImageView imgFileIcon;
		TextView tvFileName;

		public ViewHolder(View view) {
			imgFileIcon = (ImageView) view.findViewById(R.id.image);
			tvFileName = (TextView) view.findViewById(R.id.textView);
			checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		}
	}
	
	/**
	 * Parses the archive, then points sourceDir and publicSourceDir at its path so loadIcon reads
	 * resources from the APK file. Returns null if the archive cannot be parsed or loading runs
	 * out of memory.
	 */
	public   static Drawable getApkIcon(Context context, String apkPath) {
		PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                return appInfo.loadIcon(packageManager);
            } catch (OutOfMemoryError e) {
            }
        }
        return null;
	}
	
	
	public void SetIcon(Bitmap bitmap, ImageView view){
		view.setImageBitmap(bitmap);
	}
	
	
}
