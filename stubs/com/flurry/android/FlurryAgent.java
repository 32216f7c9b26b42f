/*
 * Stand-in for the analytics library's session agent. A plain no-op: it records nothing and
 * sends nothing anywhere.
 */
package com.flurry.android;

import android.content.Context;

/**
 * Analytics session calls made by view.Globals; each one does nothing.
 */
public class FlurryAgent {

	public static void setReportLocation(boolean reportLocation) {
	}

	/**
	 * The library starts a session for apiKey here; this stub ignores the key.
	 */
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
