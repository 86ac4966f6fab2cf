/*
 * Dialog that offers camera, gallery or file picking for a pending upload callback. A picker
 * choice starts an activity for result through the owning Activity and dismisses; cancel, back or
 * an unknown button answers the callback with null.
 */
package com.caldetor.starcmicroclassbrowse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.caldetor.starcbrowse.starcmicroclass.R;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

public class ChoseDialog extends Dialog {
	/**
	 * Each id must exist in the chose_dialog layout, or findViewById returns null and initView
	 * fails.
	 */
	int[] buttonIds = new int[] { R.id.camera, R.id.photo, R.id.file, R.id.cancel };
	public ValueCallback<Uri> uploadMsg;
	private Uri uri;
	public ValueCallback<Uri[]> uploadMsgs = null;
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

	Activity main;
	/**
	 * The context must be an Activity, because picker results are delivered to it; any other
	 * Context fails this cast.
	 */
	public ChoseDialog(Context context, int theme) {
		super(context, theme);
		main = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chose_dialog);
		// Back press or an outside touch lands here, and null tells the waiting caller that
		// nothing was chosen. Only one callback is answered, and the single-Uri one wins if both
		// are set.
		setOnCancelListener(new OnCancelListener() {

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
			v.setOnClickListener(click);
		}
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Picker branches leave the callbacks set, because dismiss does not fire the cancel
			// listener, so the activity answers them once its result arrives.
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

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	/**
	 * Each photo is named after the current time in milliseconds, so new shots don't overwrite old
	 * ones. The Uri is kept in the field for getUri, since the camera writes to EXTRA_OUTPUT
	 * rather than returning the location.
	 */
	private void opencamera() {
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File cameraDir = new File("/mnt/sdcard/starC/","DCIM");
		if (!cameraDir.exists()) {
			cameraDir.mkdirs();
		}
		String cameraFilePath = cameraDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
		uri = Uri.fromFile(new File(cameraFilePath));
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		main.startActivityForResult(cameraIntent, 1);
	}

	private Intent createChooserIntent(Intent... intents) {
		System.out.println("createChooserIntent");
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
		return chooser;
	}

	private void openPhoto() {
		Intent picture = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		main.startActivityForResult(picture,
				2);
	}

	/**
	 * Any MIME type from openable providers is accepted. Request code 3, like 1 and 2 in the other
	 * pickers, tells the activity which picker sent the result.
	 */
	protected void openfile() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		main.startActivityForResult(i, 3);
	}

}
