package view.customAnimations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Shows or hides a forecast panel by sliding its bottom margin between 0 and minus its height.
 */
public class ExpandAnimation extends Animation
{
	private View mView;

	private LinearLayout.LayoutParams mLayoutParams;

	private int mMarginBottomFrom, mMarginBottomTo;

	private boolean mHide;

	/**
	 * ExpandAnimation constructor.
	 * @param view Animated view; its parent must be a LinearLayout.
	 * @param duration Animation duration in milliseconds.
	 * @param hide True to hide the view, false to show it.
	 */
	public ExpandAnimation(View view, int duration, boolean hide)
	{
		setDuration(duration);
		mView = view;
		mHide = hide;
		// The cast needs LinearLayout.LayoutParams, the kind a LinearLayout parent gives.
		mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

		// Hidden, the panel sits below its place by its own height; shown, its margin is 0.
		int height = view.getHeight();
		mMarginBottomFrom = hide ? 0 : -height;
		mMarginBottomTo = hide ? -height : 0;

		if (!hide)
			mView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		// E.g. height 200 when hiding: margin 0 at start, -100 halfway, -200 at the end.
		int newMarginBottom = mMarginBottomFrom + (int) ((mMarginBottomTo - mMarginBottomFrom) * interpolatedTime);
		mLayoutParams.setMargins(mLayoutParams.leftMargin, mLayoutParams.topMargin, mLayoutParams.rightMargin, newMarginBottom);
		// Re-lay out the parent so the new margin takes effect
		mView.getParent().requestLayout();
		if (interpolatedTime >= 1f && mHide)
			mView.setVisibility(View.GONE);
	}

}
