/*
 * Shows a chooser dialog whose buttons start the camera, the image gallery or a generic file
 * picker through the owning Activity's startActivityForResult, with request codes 1, 2 and 3.
 * Before showing it, a caller sets either the single-Uri or the Uri-array callback. A cancel, the
 * cancel button or any unexpected button id sends null to the callback that is set and clears it.
 * The three picking buttons leave the callbacks untouched and only dismiss the dialog.
 */
package com.caldetor.starcwrongnotebrowse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.caldetor.starcbrowse.starcwrongnote.R;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

public class ChoseDialog extends Dialog {
	public ValueCallback<Uri> uploadMsg;
	private Uri uri;
	/**
	 * initView attaches the shared listener to each of these ids, so all four must exist in
	 * chose_dialog or findViewById returns null.
	 */
	int[] buttonIds = { R.id.camera, R.id.photo, R.id.file, R.id.cancel };
	public ValueCallback<Uri[]> uploadMsgs = null;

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
				// When both callbacks are set, only the single-Uri one is answered and the array
				// callback stays pending.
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
			// This runs after every branch, so any button closes the dialog. Dismissing does not
			// fire the cancel listener, which is why the branches above answer the callbacks
			// themselves.
			dismiss();
		}
	};
	Activity main;

	public ChoseDialog(Context context, int theme) {
		super(context, theme);
		// The context must be an Activity or this cast throws ClassCastException. The Activity is
		// needed to start the pickers for a result.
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
		setContentView(R.layout.chose_dialog);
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

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	/** 调用启动相机 */
	private void opencamera() {
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后照片的储存路径
		File cameraDir = new File("/mnt/sdcard/starC/", "DCIM");
		if (!cameraDir.exists()) {
			cameraDir.mkdirs();
		}
		String cameraFilePath = cameraDir.getAbsolutePath()
				+ File.separator
				+ System.currentTimeMillis() + ".jpg";
		// The target is kept in uri and can be read through getUri, for example
		// /mnt/sdcard/starC/DCIM/1700000000000.jpg.
		uri = Uri.fromFile(new File(cameraFilePath));
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				uri);
		main.startActivityForResult(cameraIntent,
				1);
	}

	private Intent createChooserIntent(Intent... intents) {
		System.out.println("createChooserIntent");
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
		return chooser;
	}

	/** 调用启动相册 */
	private void openPhoto() {
		Intent picture = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		main.startActivityForResult(picture, 2);
	}

	/** 调用文件选择 */
	protected void openfile() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		// Any MIME type is allowed. CATEGORY_OPENABLE limits the results to items that can be
		// opened as a stream.
		i.setType("*/*");
		main.startActivityForResult(i,3);
	}
}
