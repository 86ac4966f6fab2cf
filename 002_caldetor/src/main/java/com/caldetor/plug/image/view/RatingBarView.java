package com.caldetor.plug.image.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldetor.imageplug.R;

/**
 * 星级评分: a row of starCount stars (starFill / starEmpty, starImageSize each). While the view is
 * clickable, a tap on a star fills the stars up to it and reports their count.
 */
public class RatingBarView extends LinearLayout {

	public interface OnRatingListener {
		void onRating(Object bindObject, int count);
	}

	private OnRatingListener onRatingListener;
	private final int starEmpty;
	private final int starFill;

	public RatingBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBarView);
		int size = a.getDimensionPixelSize(R.styleable.RatingBarView_starImageSize, 30);
		int count = a.getInt(R.styleable.RatingBarView_starCount, 5);
		// A missing attribute gives resource id 0 for the star image.
		starEmpty = a.getResourceId(R.styleable.RatingBarView_starEmpty, 0);
		starFill = a.getResourceId(R.styleable.RatingBarView_starFill, 0);
		a.recycle();
		// Stars are numbered from 1, so a tap on child index 3 rates 4.
		for (int i = 0; i < count; i++) {
			final int n = i + 1;
			ImageView star = new ImageView(context);
			star.setImageResource(starEmpty);
			star.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This checks the bar's own clickable flag, so setClickable(false) freezes the
					// rating while the stars still take taps.
					if (isClickable()) {
						setStar(n, true);
						if (onRatingListener != null) {
							// bindObject is always null from a tap.
							onRatingListener.onRating(null, n);
						}
					}
				}
			});
			addView(star, new LayoutParams(size, size));
		}
	}

	public void setOnRatingListener(OnRatingListener listener) {
		onRatingListener = listener;
	}

	/** Fills the first count stars; they change at once, with or without animation asked. */
	public void setStar(int count, boolean animation) {
		// A count above the star count fills them all, and zero or less empties them all.
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i < count ? starFill : starEmpty);
		}
	}
}
