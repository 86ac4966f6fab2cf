/*
 * Shows a chooser for a web page file upload: the camera, photo and file buttons launch an outside
 * activity through the hosting Activity with request codes 1, 2 and 3, while cancel, back or any
 * other id hand null to whichever upload callback is set. The host stores one of two callbacks,
 * single-URI or URI array; the dialog never passes them a non-null result, and for the camera it
 * keeps the target file URI in uri.
 */
package com.caldetor.starcspacebrowse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.caldetor.starcbrowse.starcspace.R;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

public class ChoseDialog extends Dialog {
	private Uri uri ;
	int[] layouts = { R.id.camera, R.id.photo, R.id.file,R.id.cancel };
	Activity main;

	public ChoseDialog(Context context, int themeResId) {
		super(context, themeResId);
		// The context must be an Activity, since results are started through it; any other context
		// throws ClassCastException here.
		main=(Activity) context;
	}

	public ValueCallback<Uri[]> getUploadMsgs() {
		return uploadMsgs;
	}

	public void setUploadMsgs(ValueCallback<Uri[]> uploadMsgs) {
		this.uploadMsgs = uploadMsgs;
	}

	/**
	 * Only one callback is expected to be set; when both are, cancelling answers only this
	 * single-URI one.
	 */
	public ValueCallback<Uri> uploadMsg;
	public ValueCallback<Uri[]> uploadMsgs = null;
	
	
	public ValueCallback<Uri> getUploadMsg() {
		return uploadMsg;
	}

	public void setUploadMsg(ValueCallback<Uri> uploadMsg) {
		this.uploadMsg = uploadMsg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chosedialog);
		setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(uploadMsg!=null){
					uploadMsg.onReceiveValue(null);
					uploadMsg=null;
				}else if(uploadMsgs!=null){
					uploadMsgs.onReceiveValue(null);
					uploadMsgs=null;
				}
			}
		});
		initView();
	}

	private void initView() {
		for (int i = 0; i < layouts.length; i++) {
			View v = findViewById(layouts[i]);
			// Every id in layouts must exist in the content view, or findViewById returns null and
			// this line throws.
			v.setOnClickListener(click);

		}
	}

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
				//判断传的是那个回调函数
				if(uploadMsg!=null){
					uploadMsg.onReceiveValue(null);
					uploadMsg=null;
				}else if(uploadMsgs!=null){
					uploadMsgs.onReceiveValue(null);
					uploadMsgs=null;
				}
				break;
			default:
				if(uploadMsg!=null){
					uploadMsg.onReceiveValue(null);
					uploadMsg=null;
				}else if(uploadMsgs!=null){
					uploadMsgs.onReceiveValue(null);
					uploadMsgs=null;
				}
				break;
			}
			// The dialog closes after every button, including the three choices, whose work
			// continues in the launched activity.
			ChoseDialog.this.dismiss();
			
		}

	};

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}
	

	
	
	private void opencamera(){
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Photos go to starC/DCIM on external storage, named by the current time in milliseconds
		// so each shot gets a new file.
		File cameraDir = new File("/mnt/sdcard/starC/",
				Environment.DIRECTORY_DCIM);
		if (!cameraDir.exists()) {
			cameraDir.mkdirs();
		}
		String cameraFilePath = cameraDir.getAbsolutePath()
				+ File.separator
				+ System.currentTimeMillis() + ".jpg";
		uri = Uri.fromFile(new File(
				cameraFilePath));
		cameraIntent.putExtra(
				MediaStore.EXTRA_OUTPUT, uri);
		// Request code 1 marks a camera result; 2 is the gallery pick and 3 the generic file pick.
		main.startActivityForResult(cameraIntent, 1);
	}
	
	
	
	
	private void openPhoto(){
		  Intent picture = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		 main.startActivityForResult(picture, 2);
	}
	
	
	protected void openfile() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		 main.startActivityForResult(i, 3);

	}
	
	
}
