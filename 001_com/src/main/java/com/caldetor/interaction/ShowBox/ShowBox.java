/*
 * Shows short, centred, custom-laid-out toasts through one static Toast shared by every caller.
 * Each call cancels the previous toast before building a new one, so only the latest message stays
 * on screen. CancelToast hides whatever is showing.
 */
package com.caldetor.interaction.ShowBox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caldetor.interaction.cloud.R;

@SuppressLint("InflateParams")
public class ShowBox {
	 static Toast toast;
	public static void ShowToast(Context context, String Msg){
	// Cancelling first stops queued toasts from stacking up when messages arrive quickly.
	if(toast!=null){
		toast.cancel();
		}
	
	View mytoast=LayoutInflater.from(context).inflate(R.layout.toastshow, null);
	TextView msg=(TextView)mytoast.findViewById(R.id.toastmsg);
	msg.setText(Msg);
	toast=new Toast(context);
	toast.setView(mytoast);
	toast.setDuration(Toast.LENGTH_SHORT);
	// Centred, then shifted 200 pixels down from the middle.
	toast.setGravity(Gravity.CENTER, 0, 200);
	toast.show();
	}
	/**
	 * Same as the one-message form, but also fills the title view of the layout.
	 */
	public static void ShowToast(Context context, String titlemsg, String Msg){
		if(toast!=null){
			toast.cancel();
			}
		View mytoast=LayoutInflater.from(context).inflate(R.layout.toastshow, null);
		TextView msg=(TextView)mytoast.findViewById(R.id.toastmsg);
		msg.setText(Msg);
		TextView title=(TextView)mytoast.findViewById(R.id.toasttitle);
		title.setText(titlemsg+"");
		toast=new Toast(context);
		toast.setView(mytoast);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 200);
		toast.show();
	}
	public static void CancelToast(){
		if(toast!=null){
			toast.cancel();
			}
		}
}
