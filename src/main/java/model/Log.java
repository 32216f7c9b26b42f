package model;

/**
 * Writes debug, info and error messages to LogCat (android.util.Log) while
 * ApplicationSettings DEBUG_MODE is on, and drops them otherwise.
 */
public class Log {

	public static void d(String tag, String message) {
		// The flag is read on every call, so switching it takes effect from the next message.
		if (ApplicationSettings.getInstance().DEBUG_MODE) {
			android.util.Log.d(tag, message);
		}
	}

	public static void i(String tag, String message) {
		if (ApplicationSettings.getInstance().DEBUG_MODE) {
			android.util.Log.i(tag, message);
		}
	}

	public static void e(String tag, String message) {
		if (ApplicationSettings.getInstance().DEBUG_MODE) {
			android.util.Log.e(tag, message);
		}
	}
}
