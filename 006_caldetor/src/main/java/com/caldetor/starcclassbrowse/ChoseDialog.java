/*
 * A dialog that lets the user answer a web file-upload request by taking a photo, picking a
 * gallery image, choosing any openable file, or cancelling. The host sets one of two pending
 * callbacks: uploadMsg for a single Uri, or uploadMsgs for an array. Cancelling answers the set
 * callback with null. The three pick actions start an activity for result on the owning Activity
 * with request codes 1, 2 and 3. Their results arrive in that Activity's onActivityResult, not
 * here, so the callbacks are left set for it to complete.
 */
package com.caldetor.starcclassbrowse;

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

import com.caldetor.starcbrowse.starcclass.R;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

public class ChoseDialog extends Dialog {

    /**
     * Each id must exist in chose_dialog. Otherwise findViewById returns null and initView throws
     * when it attaches the listener.
     */
    int[] buttonIds = {R.id.camera, R.id.photo, R.id.file, R.id.cancel};
    public ValueCallback<Uri[]> uploadMsgs = null;
    Activity main;
    public ValueCallback<Uri[]> getUploadMsgs() {
		return uploadMsgs;
	}

	public void setUploadMsgs(ValueCallback<Uri[]> uploadMsgs) {
		this.uploadMsgs = uploadMsgs;
	}
	public ValueCallback<Uri> uploadMsg;

	    public ValueCallback<Uri> getUploadMsg() {
			return uploadMsg;
		}

		public void setUploadMsg(ValueCallback<Uri> uploadMsg) {
			this.uploadMsg = uploadMsg;
		}


	/**
	 * The context is cast to Activity because results are started through it, so passing any other
	 * Context throws ClassCastException.
	 */
	public ChoseDialog(Context context, int theme) {
		super(context, theme);
		 this.main=(Activity)context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.chose_dialog);
	        setOnCancelListener(new DialogInterface.OnCancelListener() {
	    @Override
	    public void onCancel(final DialogInterface self) {

	    	   // Only one callback is answered, with uploadMsg checked first. Null signals that
	    	   // nothing was chosen, and clearing the field keeps it from being answered twice.
	    	   if ( uploadMsg != null) {
	                uploadMsg.onReceiveValue(null);
	                uploadMsg = null;
	            }else
	                if (uploadMsgs != null) {
	                    uploadMsgs.onReceiveValue(null);
	                    uploadMsgs = null;

	      }

	    }
	});
		 initView();

	}
	 private void initView() {
	        for (int i = 0; i < buttonIds.length; i++) {

	             View v= findViewById(buttonIds[i]);
	             	
	                v.setOnClickListener(click);
	        }

	    }

	    /**
	     * Every click ends in dismiss(). Only cancel and unknown ids answer the callbacks, so the
	     * pick buttons hand completion over to the Activity result.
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
	                    if ( uploadMsg != null) {
	                        uploadMsg.onReceiveValue(null);
	                        uploadMsg = null;
	                    }else
	                    if (uploadMsgs != null) {
	                        uploadMsgs.onReceiveValue(null);
	                        uploadMsgs = null;
                }

	                    break;
	                  default:
	                	   if ( uploadMsg != null) {
		                        uploadMsg.onReceiveValue(null);
		                        uploadMsg = null;
		                    }else
		                    if (uploadMsgs != null) {
		                        uploadMsgs.onReceiveValue(null);
		                        uploadMsgs = null;
	                }
            }

	            dismiss();
	        }


	    };

	    private Uri uri;

	    public Uri getUri() {
			return uri;
		}

		public void setUri(Uri uri) {
			this.uri = uri;
		}

	    private void opencamera() {
	        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        // The photo goes under a fixed directory plus Environment.DIRECTORY_DCIM, and mkdirs
	        // creates any missing parents first.
	        File dir = new File("/mnt/sdcard/starC/", Environment.DIRECTORY_DCIM);
	        if(!dir.exists())
	        {
	            dir.mkdirs();
	        }

	       // The name comes from the current milliseconds, for example .../DCIM/123456789.jpg, so
	       // repeated captures get distinct files.
	       String tempfile = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
	       // The target Uri is kept in the field because a capture given EXTRA_OUTPUT may return
	       // no data. The Activity can read the location back through getUri.
	       uri=Uri.fromFile(new File(tempfile));
	        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	        main.startActivityForResult(cameraIntent,1);

	    }

	    /**
	     * Builds a chooser intent offering the given intents.
	     */
	    private Intent createChooserIntent(Intent... intents) {
	        System.out.println("createChooserIntent");
	        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
	        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
	        chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
	        return chooser;
	    }


	    /**
	     * This opens the gallery on external images, and request code 2 lets the Activity tell
	     * this result apart from the camera (1) and file (3) results.
	     */
	    private void openPhoto() {
	        Intent i = new Intent(
	                Intent.ACTION_PICK,
	                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	        main.startActivityForResult(i, 2);
	    }

	    protected void openfile() {
	        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	        i.addCategory(Intent.CATEGORY_OPENABLE);
	        i.setType("*/*");

	        main.startActivityForResult(i, 3);

	    }


}
