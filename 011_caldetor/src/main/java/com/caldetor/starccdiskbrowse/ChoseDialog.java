/*
 * Shows a dialog that lets a web view's file-upload request choose a camera shot, a gallery image
 * or any file, or cancel. The caller sets one of two ValueCallbacks, a single Uri or a Uri array,
 * before showing it. Picking a source starts an activity on the owning Activity with request code
 * 1, 2 or 3 and dismisses the dialog, leaving the callback to be answered from that Activity's
 * result. Cancel, back and any other view answer the pending callback with null and clear it.
 */
package com.caldetor.starccdiskbrowse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.caldetor.starcbrowse.starcdisk.R;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

public class ChoseDialog extends Dialog{

	public ValueCallback<Uri> uploadMsg ;
	private Uri uri;
	/**
	 * The context must be an Activity, or the cast throws ClassCastException; the results of the
	 * started activities go to that Activity.
	 */
	public ChoseDialog(Context context, int theme) {
		super(context, theme);
		this.main=(Activity) context;
	}

	Activity main;
	/**
	 * initView wires each of these ids, so each one must exist in the chosedialog layout or
	 * findViewById returns null and setOnClickListener throws.
	 */
	int[] layouts={R.id.camera,R.id.photo,R.id.file,R.id.cancel};
	public ValueCallback<Uri[]> uploadMsgs =null;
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
		setContentView(R.layout.chosedialog);
		// Fires on back press or an outside touch. It answers with null so the web view's chooser
		// is released, and only one callback is answered, the single-Uri one first. It is then
		// cleared so it cannot be answered twice.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (uploadMsg != null) {
					uploadMsg.onReceiveValue(null);
					uploadMsg = null;
					
                }else if(uploadMsgs !=null){
                	uploadMsgs.onReceiveValue(null);
                	uploadMsgs = null;
                }
				
					
			}
		});
		initView();
	}

	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The camera, photo and file branches leave the callbacks untouched, because they are
			// completed later with the chosen content.
			switch(v.getId()){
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
					
                }else if(uploadMsgs !=null){
                	uploadMsgs.onReceiveValue(null);
                	uploadMsgs = null;
                }
				break;
			default:
				if (uploadMsg != null) {
	                uploadMsg.onReceiveValue(null);
						uploadMsg = null;
						
	                }else if(uploadMsgs !=null){
	                	uploadMsgs.onReceiveValue(null);
	                	uploadMsgs = null;
	                }
				break;
			}
			// dismiss does not invoke the OnCancelListener, so the callbacks answered above are
			// not answered again.
			dismiss();
		}
	};
	
	private void initView(){
		for(int i=0;i<layouts.length;i++){
			View v = findViewById(layouts[i]);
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
	 * The photo is written to a file named after the current time in milliseconds under the
	 * starC/DCIM folder. The Uri is kept in uri so the result handler can find that file through
	 * getUri.
	 */
	private void opencamera(){
		        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
                File dcameraDir = new File("/mnt/sdcard/starC/","DCIM");  
                if(!dcameraDir.exists())  
                {  
                    dcameraDir.mkdirs();  
                }  
                  
                String s = dcameraDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";  
                uri= Uri.fromFile(new File(s));  
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);  
                // Request codes are 1 for camera, 2 for gallery and 3 for file; the owning
                // Activity's result handler tells the three sources apart by these codes.
                main.startActivityForResult(cameraIntent, 1);
		
	}
	private void openPhoto(){
		 Intent picture = new Intent(Intent.ACTION_PICK,
	                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		 main.startActivityForResult(picture, 2);
		
	}
	
	protected void openfile() {
		Intent i = new Intent(  
                Intent.ACTION_GET_CONTENT);  
		i.addCategory(Intent.CATEGORY_OPENABLE);  
		i.setType("*/*");  
		main.startActivityForResult(i, 3); 
        
	}
}
