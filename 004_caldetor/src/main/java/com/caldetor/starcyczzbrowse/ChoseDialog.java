/*
 * Shows a dialog offering camera, gallery or file picking for a pending upload that holds either a
 * single-Uri or a Uri[] callback. Each pick button starts an activity on the owning Activity with
 * request code 1, 2 or 3, so the result comes back to that Activity's onActivityResult. The dialog
 * itself only ever hands null to a callback: on the cancel button, any other view wired to the
 * listener, or a back or outside cancel. The camera's target file Uri is kept in uri so it can be
 * read back through getUri.
 */
package com.caldetor.starcyczzbrowse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.caldetor.starcbrowse.starcyczz.R;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

public class ChoseDialog extends Dialog {
	/**
	 * When both callbacks are set, the cancel paths send null only to this one and leave
	 * uploadMsgs untouched.
	 */
	public ValueCallback<Uri> uploadMsg;
	private Uri uri;
	int[] buttonIds = { R.id.camera, R.id.photo, R.id.file, R.id.cancel };
	public ValueCallback<Uri[]> uploadMsgs = null;
	/**
	 * Pick buttons leave the callbacks set so the result can be delivered later, and every branch
	 * ends in dismiss(), which does not fire the OnCancelListener.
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
				} else {
					if (uploadMsgs != null) {
						uploadMsgs.onReceiveValue(null);
						uploadMsgs = null;
					}
				}
				break;
			// Reached only by views outside buttonIds that were given this listener.
			default:
				if (uploadMsg != null) {
					uploadMsg.onReceiveValue(null);
					uploadMsg = null;
				} else {
					if (uploadMsgs != null) {
						uploadMsgs.onReceiveValue(null);
						uploadMsgs = null;
					}
				}
				break;
			}
			dismiss();
		}
	};
	Activity main;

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
		// context must be an Activity, or this cast throws ClassCastException;
		// startActivityForResult needs it.
		this.main = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chose_dialog);
		// Fires on cancel() (back key or outside touch), not on dismiss(), so the button paths do
		// not deliver null twice.
		setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (uploadMsg != null) {
					uploadMsg.onReceiveValue(null);
					uploadMsg = null;
				} else {
					if (uploadMsgs != null) {
						uploadMsgs.onReceiveValue(null);
						uploadMsgs = null;
					}
				}
			}
		});
		initView();
	}

	private void initView() {
		// Each id in buttonIds must exist in chose_dialog, otherwise findViewById returns null and
		// setOnClickListener throws.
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

	private void opencamera() {
		// 实例化类型为MediaStore.ACTION_IMAGE_CAPTURE的
		// Intent，该常量指定使用一个相机作为输入，处理后将图片保存到Uri对象
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File root = new File("/mnt/sdcard/starC/", "DCIM"); // DCIM是相机照片的文件目录名
		if (!root.exists()) {
			root.mkdirs();
		}
		// File name is the current millis, e.g. 12345 gives /mnt/sdcard/starC/DCIM/12345.jpg.
		String name = root.getAbsolutePath() + File.separator
				+ System.currentTimeMillis() + ".jpg";
		uri = Uri.fromFile(new File(name));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		main.startActivityForResult(intent, 1);
	}

	/**
	 * Wraps the given intents as the chooser's initial options under a fixed title.
	 */
	private Intent createChooserIntent(Intent... intents) {
		System.out.println("createChooserIntent");
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
		return chooser;
	}

	// 打开本地相册获取照片
	private void openPhoto() {
		Intent picture = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		main.startActivityForResult(picture, 2);
	}

	protected void openfile() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*"); // 当MIME类型输入模糊时，比如"image/jpeg"写为"image/*"，这个文件选择器就能选择各种以.jpg结尾的文件
		// Request code 3 separates a file pick from camera (1) and gallery (2) in the result
		// handler.
		main.startActivityForResult(i, 3);
	}

}
