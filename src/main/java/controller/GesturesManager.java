/*
 * Turns horizontal flings into moves through the city list held by WeatherDataController. onFling
 * drops flings that drift too far vertically. It treats a fast right-to-left fling as "next" and a
 * fast left-to-right fling as "previous", unless the Globals flags mark the current city as last
 * or first. After a move it stores the controller's current index in a static field, which other
 * code reads through the static getter. Setting enableGestures to false makes every fling ignored.
 */
package controller;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import model.Log;

import view.Globals;

public class GesturesManager extends GestureDetector.SimpleOnGestureListener {
	private static int changeViewsCityIndex;

	public static boolean enableGestures = true;

	/**
	 * The arguments are neither used nor stored, so instances carry no state of their own.
	 */
	public GesturesManager(Animation dropIn, Animation dropOut, Animation backDropIn, Animation backDropOut, Context context, View view) {
	}

	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;



	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		if (enableGestures) {

			try {
				// For example, a fling from (300,100) to (150,400) drifts 300 pixels vertically,
				// which is above 250, so it is dropped even though it moved 150 pixels left.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;

				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (!Globals.cities_lastIsLast) {
						WeatherDataController.getInstance()
								.getNextWeatherEntry();
						setChangeViewsCityIndex(WeatherDataController.getInstance().getCurrentIndex());
					}

				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					if (!Globals.cities_lastIsFirst) {
						WeatherDataController.getInstance()
								.getPreviousWeatherEntry();
						setChangeViewsCityIndex(WeatherDataController.getInstance().getCurrentIndex());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Returns false in every case, so the fling is reported as not consumed even when it
		// changed the city.
		return false;
	}

	public static void setChangeViewsCityIndex(int index) {
		changeViewsCityIndex = index;
	}

	public static int getChangeViewsCityIndex() {
		Log.d("Inside gestures getChangeViewsCityIndex", ""+changeViewsCityIndex);
		return changeViewsCityIndex;
	}

	
}
