package com.ralvalor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldetor.interaction.cloud.R;

/**
 * 评分条: a row of stars (attrs starCount, starImageSize, starEmpty, starFill). While clickable, a
 * tap on a star fills the stars up to it and reports their number to the listener.
 */
public class RatingBarView extends LinearLayout {
	public interface OnRatingListener {
		/** bindObject is the bar's tag; RatingScore the number of stars now filled. */
		void onRating(Object bindObject, int RatingScore);
	}

	private OnRatingListener onRatingListener;
	private Drawable starEmpty;
	private Drawable starFill;

	public RatingBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBarView);
		// The default 40 is in pixels; getDimension returns pixels, truncated to int.
		int size = (int) a.getDimension(R.styleable.RatingBarView_starImageSize, 40);
		int count = a.getInteger(R.styleable.RatingBarView_starCount, 5);
		starEmpty = a.getDrawable(R.styleable.RatingBarView_starEmpty);
		starFill = a.getDrawable(R.styleable.RatingBarView_starFill);
		a.recycle();
		for (int i = 0; i < count; i++) {
			// Captured per star: the star at index i stands for i + 1, so the third star rates 3.
			final int stars = i + 1;
			ImageView star = new ImageView(context);
			star.setImageDrawable(starEmpty);
			star.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A LinearLayout isn't clickable by default, so the bar must be set clickable
					// in XML or code before taps rate.
					if (isClickable()) {
						setStar(stars, stars);
						if (onRatingListener != null) {
							// The tag lets one listener serve many bars, e.g. one per list row.
							onRatingListener.onRating(getTag(), stars);
						}
					}
				}
			});
			addView(star, new LayoutParams(size, size));
		}
	}

	public void setOnRatingListener(OnRatingListener onRatingListener) {
		this.onRatingListener = onRatingListener;
	}

	/**
	 * Fills the first {@code fill} stars and empties the rest; {@code rating} is the score they
	 * stand for (callers give the same number).
	 */
	public void setStar(int fill, int rating) {
		// A fill above the star count fills every star; 0 or less empties them all.
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageDrawable(i < fill ? starFill : starEmpty);
		}
	}
}
