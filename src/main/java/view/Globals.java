/*
 * Holds static flags and a names list shared across screens. It also starts and ends a Flurry
 * analytics session with location reporting off and the key from ApplicationSettings.
 */
package view;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import model.ApplicationSettings;

public class Globals {
	public static ArrayList<String> namesArrayList;
	public static boolean isReturningFromPause = false;
	public static boolean isReturningFromSettingsView = false;
	public static boolean cities_lastIsFirst = false;
	public static boolean cities_lastIsLast = false;

	public static void StartFlurrySession(Context _context) {

		// Location reporting is disabled
		FlurryAgent.setReportLocation(false);
		// Settings calls this in onStart and pairs it with stopFlurrySession in onStop.
		FlurryAgent.onStartSession(_context,
				ApplicationSettings.getInstance().flurryAPI);// API Key provided
		// by Flurry
	}

	public static void stopFlurrySession(Context _context) {

		FlurryAgent.onEndSession(_context);
	}
}
