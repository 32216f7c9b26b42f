/*
 * Fades a full-screen black image in over the current activity. The constructor lays an empty
 * full-screen layout over the activity's content. Each animateFading call adds a fresh black image
 * to that layout and runs a two-second alpha animation on it. The animation's listener makes the
 * image fully opaque when the fade starts and fully transparent when it ends.
 */
package controller;

import android.app.Activity;
import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.brirodex.weatherhd.android.lib.R;

public class FadingAnimation {

	private RelativeLayout relativeLayout;
	private ImageView blackImage;
	private Context context;
	
	/**
	 * The context must be an Activity, because the constructor casts it to add the overlay layout.
	 */
	public FadingAnimation(Context context){
		this.context = context;
		blackImage = new ImageView(context);
		relativeLayout = new RelativeLayout(context);
		// Laid over the activity's content, so the black image shows over the screen.
		((Activity) context).addContentView(relativeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	public void animateFading(){

		blackImage = new ImageView(context);
		blackImage.setImageResource(R.drawable.black);
		blackImage.setScaleType(ImageView.ScaleType.FIT_XY);

		
		// Fade-in Animation
		Animation fadeIn = new AlphaAnimation(0, 1);
		// Fill-after holds the final alpha of 1 once the two seconds pass, until the listener's
		// end step sets the image alpha to 0.
		fadeIn.setDuration(2000);
		fadeIn.setFillAfter(true);

		relativeLayout.addView(blackImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		relativeLayout.bringChildToFront(blackImage);
		relativeLayout.setFocusable(true);

		relativeLayout.setFocusableInTouchMode(true);
		
		blackImage.startAnimation(fadeIn);

		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				blackImage.setAlpha(0);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				blackImage.setAlpha(255);
			}

		});
		
		
	}
}
