/*
 * Dialog offering camera, gallery, file or cancel to answer a pending upload request held in one
 * of two ValueCallback fields, single-Uri or Uri-array. The three pick buttons start an activity
 * for result on the hosting Activity and leave the callbacks set, so the result must be delivered
 * by whoever handles that activity result. Cancel, back or an unknown button answers null instead.
 */
package com.caldetor.starchomeworkbrowse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.caldetor.starcbrowse.starchomework.R;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

public class ChoseDialog extends  Dialog{

	/**
	 * Set by opencamera to the file the camera should write, so it can be read back through getUri
	 * once the camera returns.
	 */
	private Uri uri;

	int[] buttonIds = { R.id.camera,R.id.photo,R.id.file,R.id.cancel};
	/**
	 * Callers are expected to set only one of the two callbacks; every answering path checks
	 * uploadMsg first and touches uploadMsgs only when it is null.
	 */
	public ValueCallback<Uri> uploadMsg;
    public ValueCallback<Uri[]> uploadMsgs = null;
	Activity main; 

	public ChoseDialog(Context context, int theme) {
		super(context, theme);
	     // The context must be an Activity, otherwise this cast throws ClassCastException; the
	     // Activity is needed to call startActivityForResult.
	     main = (Activity) context;
	}

	
	public ValueCallback<Uri[]> getUploadMsgs() {
		return uploadMsgs;
	}


	public void setUploadMsgs(ValueCallback<Uri[]> uploadMsgs) {
		this.uploadMsgs = uploadMsgs;
	}


	public ValueCallback<Uri> getUploadMsg() {
		return uploadMsg;
	}


	public void setUploadMsg(ValueCallback<Uri> uploadMsg) {
		this.uploadMsg = uploadMsg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.chose_dialog); 
	       // Back press or touching outside still answers the pending callback with null and
	       // clears it, so it is never answered twice.
	       this.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
	        	 if (uploadMsg != null) {
	                 uploadMsg.onReceiveValue(null);
	                 uploadMsg = null;
	             } else if (uploadMsgs != null) {
	                 uploadMsgs.onReceiveValue(null); 
	                 uploadMsgs = null;
	             }
			}
		});
	       initView();
	}

	private void initView() {

	for (int i = 0; i < buttonIds.length; i++) {
			View v = findViewById(buttonIds[i]);
			// Every id in buttonIds must exist in chose_dialog, or findViewById returns null here.
			v.setOnClickListener(click);
		}
	}

	public Uri getUri() {
		return uri;
	}


	public void setUri(Uri uri) {
		this.uri = uri;
	}
     
	
	/**
	 * Every click ends in dismiss(), which does not fire the cancel listener, so a pick button
	 * keeps its callback for the activity result.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.camera:
				opencamera();

				break;
			case R.id.photo:
				openPhoto();

				break;
			case R.id.file:
				openfile();
				break;
			case R.id.cancel:
	        	 if (uploadMsg != null) {
	                 uploadMsg.onReceiveValue(null);
	                 uploadMsg = null;
	             } else if (uploadMsgs != null) {
	                 uploadMsgs.onReceiveValue(null);
	                 uploadMsgs = null;
	             }
				break;
			// Unknown ids are treated like cancel.
			default:
	        	 if (uploadMsg != null) {
	                 uploadMsg.onReceiveValue(null);
	                 uploadMsg = null;
	             } else if (uploadMsgs != null) {
	                 uploadMsgs.onReceiveValue(null);
	                 uploadMsgs = null;
	             }
				break;
			}
			dismiss();
		}
	};
   
	  

	private void opencamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// The directory is created on demand; mkdirs failing is not checked, so the camera may
		// then be given an unwritable path.
		File cameraDir = new File("/mnt/sdcard/starC/", "DCIM");
		
		if (!cameraDir.exists()) {
			cameraDir.mkdirs();
		}

		//拍照图片路径
		String cameraFilePath = cameraDir.getAbsolutePath() + File.separator
				+ System.currentTimeMillis() + ".jpg";

		// The file name is the current time in milliseconds, so each shot gets a distinct name
		// such as 1700000000000.jpg.
		uri = Uri.fromFile(new File(cameraFilePath));
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		
		
		// Request codes 1, 2 and 3 tell the host Activity which of camera, gallery or file picker
		// produced the result.
		main.startActivityForResult(cameraIntent,1);
		
	}

	private Intent createChooserIntent(Intent... intents) {
		System.out.println("createChooserIntent");
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
		return chooser;
	}
	
	
	/********************************************************************
	功能描述：调出系统相册
	********************************************************************/
	private void openPhoto() {
		Intent picture = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		
		main.startActivityForResult(picture, 2);

	}
	

	/********************************************************************
	功能描述：选择文件
	********************************************************************/
	protected void openfile() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
		i.addCategory(Intent.CATEGORY_OPENABLE);  
		i.setType("*/*");  
		main.startActivityForResult(i, 3);
		
	}



}
