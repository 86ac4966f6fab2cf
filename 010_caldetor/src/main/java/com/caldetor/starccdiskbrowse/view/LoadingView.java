/*
 * Draws one dot whose angle follows an animated fraction. startAnimator runs the fraction from 0
 * to 1 every 1200 ms, repeating without end; each update stores it in turn and invalidates, and
 * onDraw places the dot that far round a full circle. startAnimator cancels any running animator
 * first, so repeated calls never stack.
 */
package com.caldetor.starccdiskbrowse.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载动画: a dot that runs round a ring, slowing as it passes the bottom.
 */
public class LoadingView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator;
	private float turn;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
	}

	public void startAnimator() {
		stopAnimator();
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(1200);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new DecelerateAccelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				turn = (Float) a.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void stopAnimator() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The dot's radius is a sixth of half the shorter side: a 120 px view gives r = 60 and dot
		// = 10.
		float r = Math.min(getWidth(), getHeight()) / 2f, dot = r / 6;
		double a = 2 * Math.PI * turn;
		// turn 0 puts the dot at the top and 0.25 at the right; its centre stays r - dot from the
		// middle, so the whole dot stays inside the view.
		canvas.drawCircle(getWidth() / 2f + (float) Math.sin(a) * (r - dot), getHeight() / 2f - (float) Math.cos(a) * (r - dot), dot, paint);
	}
}
