/*
 * Dialog that shows either running plug-in bundles (mode 0) or recent system apps (mode 1) in a
 * grid, and uses its one clear button to shut down the chosen ones. Each constructor sets the
 * layout first, then calls init to look up the views and build the adapter that matches the mode,
 * and only then gives that adapter to the grid. In mode 0 a click stops the ACTIVE bundles not
 * kept in CheckboxUnChecked.flag. In mode 1 it kills the packages in the static
 * SystemCheckboxUnChecked.deleteSoft list, reports the memory freed since the initial reading, and
 * writes the new reading back to MainActivity.initial.
 */
package com.caldetor.interaction.appdialog.dialogandadpter;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.caldetor.interaction.appdialog.getmemoryandfomat.Format;
import com.caldetor.interaction.appdialog.getmemoryandfomat.GetSystemMemory;
import com.caldetor.interaction.appdialog.getrunningpluginfo.GetRunningZenlaviaInfo;
import com.caldetor.interaction.appdialog.saveckeckedpackagename.CheckboxUnChecked;
import com.caldetor.interaction.appdialog.saveckeckedpackagename.SystemCheckboxUnChecked;
import com.caldetor.interaction.cloud.R;
import com.caldetor.interaction.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.osgi.framework.BundleContext;

/**
 * 自定义dialog
 * 
 */
public class MyDialog extends Dialog {

	private List<HashMap<String, Object>> appInfosList;
	private PlugAdapter appAdapter;
	private ImageView button;
	private Context context;
	private List<HashMap<String, Object>> plugList;
	private GridView gridView;
	private SystemAdapter systemAdapter;
	private ActivityManager mAm;
	private List<String> excludeProcessList = new ArrayList<String>(); // 排除的进程的列表
	/**
	 * Available memory read before clearing, in the same unit as the reading the toast shows as
	 * GB; the freed amount is measured from it.
	 */
	private Double initial;
	private GetSystemMemory getSystemMemory;
	private Double lastMemoryValue;//最后得到的内存剩余量
	private Format format;
	private int mode;
	public BundleContext bundleContext;
	// 0为apkplug模式，1为system模式
	public MyDialog(Context context, ArrayList<HashMap<String, Object>> plugList,BundleContext bundleContext,Double initial,int mode) {
		super(context, R.style.myDialogTheme);
		setContentView(R.layout.dialoglayout);
		this.context = context;
		this.plugList = plugList;
		this.bundleContext = bundleContext;
		this.initial = initial;
		this.mode = mode;
		init();
		// appAdapter is built only when mode is 0, so this constructor needs mode 0, or the grid
		// gets a null adapter.
		gridView.setAdapter(appAdapter);
	}


	public MyDialog(Context context, List<HashMap<String, Object>> appInfosList, ActivityManager m, Double initial, int mode) {
		super(context, R.style.myDialogTheme);
		setContentView(R.layout.dialoglayout);	
		this.appInfosList = appInfosList;
		this.context = context;
		this.mAm = m;
		this.initial = initial;
		this.mode = mode;
		init();
		gridView.setAdapter(systemAdapter);
	}


	/**
	 * 初始化控件
	 */
	private void init() {
		gridView = (GridView) findViewById(R.id.gridView);
		button = (ImageView) findViewById(R.id.ImageButton);		
		button.setOnClickListener(new ClearRecentlySoft());
		getSystemMemory = new GetSystemMemory(context);
		if(mode == 0){
			appAdapter = new PlugAdapter(context,plugList);
		}else if (mode == 1){
			systemAdapter = new SystemAdapter(context, appInfosList);
			// Every listed package starts in the shared static deleteSoft list, so a click with no
			// other change to that list kills all of them.
			for(int i = 0;i<appInfosList.size();i++){
				SystemCheckboxUnChecked.deleteSoft.add((String)appInfosList.get(i).get("packageName"));
			}
		}
	}


	/**
	 * 点击取消操作
	 *
	 */
	public class CancleClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}
	}

	// 点击清除按钮
	public class ClearRecentlySoft implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (mode ==0){
				if (v.getId() == R.id.ImageButton) {
					new GetRunningZenlaviaInfo(bundleContext).clearRunningApkBundles();
					MainActivity.closeDialogDismiss(1);
				}
				// Runs after clearRunningApkBundles, which reads the flags, so the kept set
				// applies to this one clear only.
				CheckboxUnChecked.setFlagNull();
			}else if(mode==1){
				// The kill runs before outPutMemory, which reads deleteSoft and then empties it.
				killSelectedApps();
				outPutMemory();			
			}

		}

		//附加功能：关闭选中应用
		private void killSelectedApps()
		{
			for(int j = 0;j<SystemCheckboxUnChecked.deleteSoft.size();j++){
				mAm.killBackgroundProcesses(SystemCheckboxUnChecked.deleteSoft.get(j));
				Log.v("killPackage",""+SystemCheckboxUnChecked.deleteSoft.get(j));
			}
			MainActivity.closeDialogDismiss(3);
		}

		/**
		 *将释放出的内存大小以toast形式显示，并给主界面传值 
		 */
		private void outPutMemory(){
			if (SystemCheckboxUnChecked.deleteSoft.size()<1){
				Log.v("没有选择清除文件","没有选择清除文件"+SystemCheckboxUnChecked.deleteSoft.size());
			}else{
				String lastMemory = getLastMemory();
				lastMemoryValue = Double.parseDouble(lastMemory);	
				// The difference times 1024 turns the GB figure into MB: 1.50 after and 1.20
				// before gives about 307.2, which transDouble cuts to 307.
				Double clearMemory = (lastMemoryValue-initial)*1024;
				int clearMemoryInt = transDouble(clearMemory);
				// A reading lower than before gives a negative amount, which is shown as zero and
				// brings up the best-state message.
				if (clearMemoryInt<0){
					clearMemoryInt = 0;
				}
				if (clearMemoryInt>0){
					Toast.makeText(context, "成功释放"+clearMemoryInt+"M内存，当前可用内存为："+String.valueOf(lastMemoryValue)+"GB", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "最佳状态！没有可以回收的内存，当前可用内存为："+String.valueOf(lastMemoryValue)+"GB", Toast.LENGTH_SHORT).show();
				}
				// The new reading becomes the baseline, so the next clear only counts memory freed
				// after this one.
				MainActivity.initial = lastMemoryValue;
				SystemCheckboxUnChecked.deleteSoft.clear();//清空要清除的应用
			}			
		}
		//得到最后的内存剩余量
		public String getLastMemory() {	
			Long memory = getSystemMemory.getAvailMemory();
			// The value is divided by 1024.0 and written with two decimals by Format; for example,
			// 1536 becomes "1.50".
			Double data = memory.longValue() / 1024.0;
			format = new Format( data );		
			return format.getData();
		}
	}


	public int transDouble(Double data){
		// intValue truncates toward zero: 307.9 gives 307 and -0.4 gives 0.
		return data.intValue();
	}


	//标志是否过滤该进程
	public void excludeApplication(String packageName,View view){
		if(excludeProcessList.contains(packageName)){

		}else{
			excludeProcessList.add(packageName);			
		}

	}





}
