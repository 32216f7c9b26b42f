/*
 * Stand-in for the ads library's banner view. It loads no ad and contacts no server: it only
 * shows a plain "Ad space" placeholder of the banner's size.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Banner placeholder that the main screens add to their ad frame.
 */
public class AdView extends LinearLayout {

	/**
	 * The library uses the third argument as the ad unit; this stub ignores it.
	 */
	public AdView(Activity activity, AdSize adSize, String publisherId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		TextView placeholder = new TextView(activity);
		placeholder.setText("Ad space");
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setTextColor(Color.WHITE);
		placeholder.setBackgroundColor(Color.DKGRAY);
		addView(placeholder, new LinearLayout.LayoutParams((int) (adSize.width * density),
				(int) (adSize.height * density)));
	}

	/**
	 * Loads nothing: the placeholder is already shown.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	/**
	 * Nothing to release.
	 */
	public void destroy() {
	}
}
