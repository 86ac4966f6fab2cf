/*
 * Adapter for the right-hand grid that shows one group's bundles as cells, with icon, name and
 * version taken from the matching installed framework bundle. Tapping a cell opens the plug-in
 * through ManagePlug.startplug. Its uninstall button asks for confirmation, then uninstalls the
 * bundle and drops the cell. A long press is passed on to the grid's item long-click listener. The
 * drag operations from DragGridBaseAdapter work on the same list object the caller passed in, so
 * reordering and deleting change that list directly.
 */
package com.caldetor.interaction.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldetor.interaction.cloud.R;
import com.caldetor.interaction.starcBundle.StarCBundleList;
import com.caldetor.interaction.starcBundle.StarcBundle;
import com.caldetor.interaction.starcBundle.StarcBundleManeger;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.Collections;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class RightGridAdapter extends BaseAdapter implements DragGridBaseAdapter {
	private Context mContext;
	private StarCBundleList bundleList;// 每组Bundle链表
	private BundleContext bundleContext;
	private LayoutInflater mInflater; 
	/**
	 * Position drawn invisible while it is being dragged; -1 hides no cell.
	 */
	private int mHidePosition = -1;


	public RightGridAdapter(Context context,StarCBundleList bundlelist,BundleContext bundleContext, StarcBundleManeger bundleManeger) {
		this.bundleList = bundlelist;
		this.bundleContext=bundleContext;
		mInflater = LayoutInflater.from(context);
		mContext=context;

	}
	
	@Override
	public int getCount() {
		return bundleList.size();

	}

	@Override
	public Object getItem(int position) {
		return bundleList.get(position);

	}

	@Override
	public long getItemId(int position) {

		// The position is used as the id, so an item's id changes when items are reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {


		final StarcBundle bundle=bundleList.get(position);
		System.out.println();
		ViewHolder holder=null;
		// Views are recycled: a new cell is inflated and its child views are cached in a
		// ViewHolder tag once, and later calls reuse them.
		if(convertView==null)
		{
			convertView=mInflater.inflate(R.layout.appiterm, null);
	    	holder=new ViewHolder();
	    	holder.imageViewIcon=(ImageView)convertView.findViewById(R.id.appicon);
	    	holder.appName=(TextView)convertView.findViewById(R.id.appname);
	    	holder.appversion = (TextView)convertView.findViewById(R.id.appversion);
	    	holder.applayout=(RelativeLayout)convertView.findViewById(R.id.applayout);	
	    	holder.imageViewInstall=(ImageView)convertView.findViewById(R.id.appuninstall);
	    	convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
			
		}
		else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		// Visibility is set both ways because a recycled view may have been the hidden one.
		if(position==mHidePosition)
		{
			convertView.setVisibility(View.INVISIBLE);
		}else{
			convertView.setVisibility(View.VISIBLE);
		}
		
		// When no installed bundle matches, a tap opens nothing, uninstall only removes the cell, and
		// the icon and text keep whatever a recycled view showed before.
		final Bundle installed=findBySymbolicName(bundleList.get(position).getBundleSymbolicName());
		if(installed!=null){
			if(installed.getBundle_icon()!=null){
				holder.imageViewIcon.setImageBitmap(installed.getBundle_icon());
			}
			
			// When the stored cloud login position is 2, the bundle named 云盘 is shown with another
			// label; every other bundle shows its own name.
			int cloudPosition = mContext.getSharedPreferences("cloudslogininfo", Context.MODE_PRIVATE).getInt("position", 0);
			if(installed.getName().equals("云盘")&&cloudPosition == 2){
				holder.appName.setText("个人资源");
			}else{
				holder.appName.setText(installed.getName());
			}
			holder.appversion.setText(installed.getVersion());
		}
		// Listeners are set on every getView call and replace those left from the view's previous
		// position.
		holder.imageViewInstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertbBuilder=new AlertDialog.Builder(mContext);
				alertbBuilder.setMessage("是否卸载").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							if(installed!=null){
								installed.uninstall();
							}
							// The cell is removed even when no bundle is installed; if uninstall
							// throws, deleteItem is skipped but the dialog still closes.
							deleteItem(bundle);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.cancel();
					}
				}).create();
				alertbBuilder.show();				
			}
		});
		holder.applayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(installed!=null){
					System.out.println("holder.applayout.setOnClickListene...."+installed.getSymbolicName()+"   "+installed.getName());
					// This goes through the same one-second launch limit as OpenPlug, so a quick
					// second tap is ignored.
					ManagePlug.startplug(installed,mContext);
				}
			}
		});
		// The cell takes the touch, so a long press on it is handed to the grid to start a drag.
		holder.applayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AdapterView<?> grid = (AdapterView<?>) parent;
				// The parent must be an AdapterView with an item long-click listener set; position
				// is passed as both the position and the id, which matches getItemId.
				return grid.getOnItemLongClickListener().onItemLongClick(grid, v, position, position);
			}
		});
		
		
		return convertView;
	}

	/**
	 * Linear, case-insensitive search over all installed bundles that skips null entries and
	 * returns the first match, or null.
	 */
	private Bundle findBySymbolicName(String value){
		Bundle findbundle=null;
		Bundle[] allbundle=bundleContext.getBundles();
		for(int i=0;i<allbundle.length;i++){
			if(allbundle[i]!=null){
				if(allbundle[i].getSymbolicName().equalsIgnoreCase(value)){
					findbundle=allbundle[i];
					break;
				}
			}
		}
		return findbundle;
	}
	
	/** 拖动变换，排序 **/
	@SuppressWarnings("unchecked")
	public void reorderItems(int oldPosition, int newPosition) {

		// Shifts each item between the two positions by one using adjacent swaps: moving 0 to 2 in
		// [A,B,C] gives [B,A,C], then [B,C,A], and the final set stores A where the swaps already
		// left it; equal positions change nothing.
		StarcBundle temp = bundleList.get(oldPosition);
		
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				
				Collections.swap(bundleList, i,i+1);

			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
		
				Collections.swap(bundleList, i, i-1);
			}

		}
		bundleList.set(newPosition, temp);
	}

  
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		// Redraws so the hidden cell takes effect at once; pass -1 to show every cell.
		notifyDataSetChanged();
	}

	
	public void deleteItem(StarcBundle bundle) {
		
		// Removes the bundle from the list shared with the caller, then redraws.
		bundleList.remove(bundle);
		notifyDataSetChanged();
	}

	class ViewHolder{
		 ImageView imageViewIcon;
		TextView appName;
		TextView appversion; 
		RelativeLayout applayout;
		ImageView imageViewInstall;
	
	}
}
