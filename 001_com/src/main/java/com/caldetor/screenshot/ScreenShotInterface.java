package com.caldetor.screenshot;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;

/**
 * Holds what a screen capture needs: the result and data of the capture permission request and
 * the projection manager.
 */
public interface ScreenShotInterface {
	/**
	 * Result code of the capture permission request, e.g. Activity.RESULT_OK.
	 */
	public int getResult();

	public void setResult(int result);

	/**
	 * The data Intent returned with that result; getMediaProjection needs both.
	 */
	public Intent getIntent();

	public void setIntent(Intent intent);

	public MediaProjectionManager getMediaProjectionManager();

	public void setMediaProjectionManager(MediaProjectionManager mediaProjectionManager);
}
