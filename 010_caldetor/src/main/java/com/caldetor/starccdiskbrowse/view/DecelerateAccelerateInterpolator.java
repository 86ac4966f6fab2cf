/*
 * Maps animation progress 0..1 to a value that slows toward the midpoint and speeds up after it,
 * the factor setting steepness.
 */
package com.caldetor.starccdiskbrowse.view;

import android.view.animation.Interpolator;

public class DecelerateAccelerateInterpolator implements Interpolator {
	private float mFactor;

	public DecelerateAccelerateInterpolator() {
		mFactor = 1.0f;
	}

	public DecelerateAccelerateInterpolator(float factor) {
		mFactor = factor;
	}

	@Override
	public float getInterpolation(float input) {
		// decelerates over the first half, accelerates over the second half
		if (input < 0.5)
		{
			// Example with factor 1 and input 0.25: 1 - 0.5^2 = 0.75, halved to 0.375.
			return (float) (1.0f - Math.pow((1.0f - 2 * input), 2 * mFactor)) / 2;
		} else {
			return (float) Math.pow((2 * (input - 0.5)), 2 * mFactor) / 2 + 0.5f;
		}
	}

}
