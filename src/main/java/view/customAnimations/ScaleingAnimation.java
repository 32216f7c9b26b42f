package view.customAnimations;

import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ScaleingAnimation extends ScaleAnimation
{
	private View mView;

	private LinearLayout.LayoutParams mLayoutParams;

	private int mMarginBottomFromY, mMarginBottomToY;


	private boolean mVanishAfter = false;

	/**
	 * ScaleingAnimation constructor.
	 * @param fromX Initial horizontal scale factor.
	 * @param toX Final horizontal scale factor.
	 * @param fromY Initial vertical scale factor.
	 * @param toY Final vertical scale factor.
	 * @param duration Animation duration in milliseconds.
	 * @param v Animated view.
	 * @param vanishAfter True if view vanishes after, else false.
	 * @param top Height of the animated view.
	 */
	public ScaleingAnimation(float fromX, float toX, float fromY, float toY, int duration, View v,
			boolean vanishAfter, int top)
	{
		super(fromX, toX, fromY, toY);

		setDuration(duration);
		mView = v;
		// Shown first so the scale is visible even if the view was gone before.
		mView.setVisibility(View.VISIBLE);
		mVanishAfter = vanishAfter;

		// The cast requires the view's parent to be a LinearLayout; other layout params throw
		// ClassCastException. The margins are edited on this same object, so changes show up on
		// the view.
		mLayoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();

		// Bottom margin at the start of the animation.
		mMarginBottomFromY = (int) (top * fromY) + mLayoutParams.bottomMargin - top;

		// Bottom margin at the end of the animation.
		mMarginBottomToY = (int) (0 - (top * toY + mLayoutParams.bottomMargin)) - top;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) 
	{
		super.applyTransformation(interpolatedTime, t);
		// Margins are changed only while interpolatedTime is below 1, so the last frame leaves the
		// previous margin in place and only handles hiding.
		if (interpolatedTime < 1f) 
		{
			// Linear step between margins, e.g. from 0 to -200 at time 0.25 gives -50.
			int newMarginBottom = mMarginBottomFromY + (int) ((mMarginBottomToY - mMarginBottomFromY) * interpolatedTime);
			mLayoutParams.setMargins(mLayoutParams.leftMargin, mLayoutParams.topMargin, mLayoutParams.rightMargin, newMarginBottom);
			// Re-lay out the parent so the new margin takes effect
			mView.getParent().requestLayout();
		} else if (mVanishAfter ) {
			mView.setVisibility(View.GONE);
		}
	}

}
