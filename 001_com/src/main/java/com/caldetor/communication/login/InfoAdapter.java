/*
 * Backs a list view of saved logins: each UserInfo becomes a userinfoiterm row showing the user
 * name, the group id with a 组 suffix and the server address. Rows are recycled through an
 * InfoViewHolder kept in the view tag. A Handler lets other code post Icon messages, whose bitmap
 * is then set on their ImageView on the handler's thread.
 */
package com.caldetor.communication.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldetor.interaction.adapter.Icon;
import com.caldetor.interaction.cloud.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class InfoAdapter extends BaseAdapter
{
	protected List<UserInfo> list=null;
	private LayoutInflater layoutinflater;
	public InfoAdapter(Context c, List<UserInfo> data) {
		this.list=data;
		layoutinflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount()
	{
		// A null list is reported as zero rows, so getView is not asked for any row.
		return list==null?0:list.size();
	}
	Bitmap bitmap;

	/**
	 * Bound to the looper of the thread that builds the adapter; messages with a null obj are
	 * ignored, and any other obj must be an Icon.
	 */
	@SuppressLint("HandlerLeak") Handler handler=new Handler()
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj!=null) {
				SetIcon(((Icon)msg.obj).GetIcon(),((Icon)msg.obj).GetView());
			}
		};
	};


	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	public void SetIcon(Bitmap bm,ImageView iv)
	{

		iv.setImageBitmap(bm);
	}
	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		InfoViewHolder ItermView;
		UserInfo info = list.get(position);

		// Inflation, view lookups and AutoUtils sizing happen only for a new row; a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
            convertView = layoutinflater.inflate(R.layout.userinfoiterm,null);
            ItermView = new InfoViewHolder();
            ItermView.layout=(LinearLayout)convertView.findViewById(R.id.layoutinfo);
            ItermView.GroupId =(TextView)convertView.findViewById(R.id.userinfogroupid);
            ItermView.UserName =(TextView)convertView.findViewById(R.id.userinfoname);
            ItermView.ServerIp =(TextView)convertView.findViewById(R.id.userinfoserverip);
			AutoUtils.autoSize(convertView);
            convertView.setTag(ItermView);
        } else {
        	ItermView = (InfoViewHolder) convertView.getTag();
        }
		

		System.out.println("position="+position);
        // A null entry leaves a recycled row showing whatever it displayed before.
        if (info!=null) {
        	ItermView.UserName.setText(info.getUserName());
        	ItermView.GroupId.setText(info.getGroupId()+"组");
        	ItermView.ServerIp.setText("服务器："+info.getServerIp());
    	}
       
        return convertView;
    }


       
  /**
   * Caches the row's child views so recycled rows skip findViewById; layout is filled here but not
   * read.
   */
  public final class InfoViewHolder {
        public TextView UserName;
        public TextView GroupId;
        public TextView ServerIp;
        public LinearLayout layout;
    }
}
