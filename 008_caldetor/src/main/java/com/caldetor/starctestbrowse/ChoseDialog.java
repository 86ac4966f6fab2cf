/*
 * Shows a dialog whose buttons let the user take a photo, pick a gallery image or pick any
 * openable file. Each choice is launched through the hosting Activity with startActivityForResult,
 * so the result arrives in that Activity rather than in the dialog. The caller sets a single-URI
 * or multi-URI callback before showing the dialog. Cancelling, or clicking cancel or any other
 * registered view, completes the pending callback with null and clears it. The camera path stores
 * its output Uri in uri for later reading through getUri.
 */
package com.caldetor.starctestbrowse;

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

import com.caldetor.starcbrowse.starctest.R;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

public class ChoseDialog extends Dialog {

	public ValueCallback<Uri> uploadMsg;
	private Uri uri;
	/**
	 * initView attaches the one shared listener to each of these ids, and onClick tells them apart
	 * by id.
	 */
	int[] buttonIds = { R.id.camera, R.id.photo, R.id.file, R.id.cancel };
	public ValueCallback<Uri[]> uploadMsgs = null;
	Activity main;// 主界面对象

	// 监听点击事件
	android.view.View.OnClickListener click = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.camera:// 打开摄像头
				opencamera();
				break;
			case R.id.photo:// 打开相册
				openPhoto();
				break;
			case R.id.file:// 打开文件
				openfile();
				break;
			case R.id.cancel:// 取消选择
				// Only one callback is answered here: if both are set, uploadMsg receives null and
				// uploadMsgs stays pending.
				if (uploadMsg != null) {
					uploadMsg.onReceiveValue(null);
					uploadMsg = null;
				} else if (uploadMsgs != null) {
					uploadMsgs.onReceiveValue(null);
					uploadMsgs = null;
				}
				break;
			default:// 消失
				if (uploadMsg != null) {
					uploadMsg.onReceiveValue(null);
					uploadMsg = null;
				} else if (uploadMsgs != null) {
					uploadMsgs.onReceiveValue(null);
					uploadMsgs = null;
				}
				break;
			}
			// dismiss does not fire the OnCancelListener, so after a camera, photo or file click
			// both callbacks stay set for the activity's result handling.
			dismiss();
		}
	};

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

	public ChoseDialog(Context context, int theme) {
		super(context, theme);
		// The context must be an Activity, or this cast throws ClassCastException; the launchers
		// depend on it for startActivityForResult.
		main = (Activity) context;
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
			// Each id in buttonIds must exist in chose_dialog, or findViewById returns null and the
			// call below throws.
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

	// 打开摄像头
	private void opencamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 调用系统的拍照功能
		File cameraDir = new File("/mnt/sdcard/starC/",
				Environment.DIRECTORY_DCIM);
		if (!cameraDir.exists()) {
			cameraDir.mkdirs();
		}
		// The file name is the current time in milliseconds plus ".jpg", so each capture gets a
		// fresh name under the DCIM folder.
		String cameraFilePath = cameraDir.getAbsolutePath() + File.separator
				+ System.currentTimeMillis() + ".jpg";
		uri = Uri.fromFile(new File(cameraFilePath));
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Request code 1 marks a camera result; the photo and file launchers use 2 and 3.
		main.startActivityForResult(cameraIntent, 1);
	}

	// 选择系统对象
	private Intent createChooserIntent(Intent... intents) {
		System.out.println("createChooserIntent");
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
		return chooser;
	}

	// 打开相册
	private void openPhoto() {
		Intent picture = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		main.startActivityForResult(picture, 2);
	}

	// 打开文件
	protected void openfile() {
		Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
		fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
		fileIntent.setType("*/*");
		main.startActivityForResult(fileIntent, 3);
	}
}
