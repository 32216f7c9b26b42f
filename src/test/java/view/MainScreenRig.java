package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.brirodex.weatherhd.android.lib.R;

import model.ConditiondData;
import model.VideoData;

import org.junit.function.ThrowingRunnable;

import controller.GesturesManager;
import controller.WeatherDataController;
import weatherservice.WeatherService;

/** What PhoneScreenTest and TabletScreenTest share: the stand-in, a fresh process, waiting. */
final class MainScreenRig {

	private MainScreenRig() {
	}

	/** Starts the weather service stand-in and routes the app's http URLs to it. */
	static void startService() throws Exception {
		// Java's http URL connections read these properties, so the app's requests reach the
		// service at the port start returns.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(WeatherService.start(0)));
	}

	/**
	 * Puts the app's singletons and statics back as a new process has them: Robolectric keeps
	 * them for the whole sandbox, a phone keeps them only as long as the app's process.
	 */
	static void freshProcess() throws Exception {
		// Clearing the private field makes getInstance build a new controller, as a new process
		// would.
		Field instance = WeatherDataController.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Globals.namesArrayList = null;
		Globals.isReturningFromPause = false;
		Globals.isReturningFromSettingsView = false;
		Globals.cities_lastIsFirst = false;
		Globals.cities_lastIsLast = false;
		// Each static is put back to the value the app starts with.
		GesturesManager.setChangeViewsCityIndex(0);
		GesturesManager.enableGestures = true;
		ForecastPanelManagerHandset.isDailySelected = true;
		ForecastPanelManagerHandset.lastSelectedIndex = -1;
	}

	/** Runs the main looper in small steps until the condition holds, at most about 20 s. */
	static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
		// 130 rounds of 100 ms of looper time and 50 ms of real sleep; the sleep lets the app's
		// own threads move on too.
		for (int i = 0; i < 130 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}

	/** Lets the main looper and the app's threads run for about the given time. */
	static void runFor(int millis) throws InterruptedException {
		// millis / 150 rounds, so 1000 gives 6 rounds and anything under 150 gives none.
		for (int i = 0; i < millis / 150; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/** First run: the city list copied from the assets, New York and its current weather shown. */
	static void assertFirstRunShowsNewYorksWeather(Activity screen) throws Exception {
		// A first run copies the city list from the assets into the files directory.
		String copied = new String(Files.readAllBytes(new File(screen.getFilesDir(), "cities.xml").toPath()));
		assertTrue(copied, copied.contains("New York") && copied.contains("London") && copied.contains("Tokyo"));
		assertEquals("New York", text(screen, R.id.txtCityName));
		assertEquals("NOW", text(screen, R.id.txtCityDate));
		// KNYC's now row: partly_cloudy, 64, humidity 58, precipitation 10, NW 9; today's day row 68/52
		assertEquals("64 \u00b0F", text(screen, R.id.txtCurrentTemperatureBesidesCondition));
		assertEquals("High: 68 \u00b0F   Low: 52 \u00b0F   Humidity: 58%\nPrecipitation: 10%   Wind: NW at 9 mph",
				text(screen, R.id.txtHighLowTempHumidity));
	}

	/** Not the first run, so the saved city list is read as it is, and it holds no city. */
	static void saveNoCity(Activity screen) throws Exception {
		// numRun 1 marks a later run, so the empty file below is read instead of being replaced
		// from the assets.
		screen.getPreferences(0).edit().putInt("numRun", 1).commit();
		Files.write(new File(screen.getFilesDir(), "cities.xml").toPath(), "<UserCities/>".getBytes());
	}

	/** Runs the steps while clear days have only a video whose file is absent. */
	static void withClearDayVideoAbsent(ThrowingRunnable steps) throws Throwable {
		ConditiondData clear = ConditiondData.getConditionDataForKey("clear");
		ArrayList<VideoData> videos = clear.getDayVideos();
		// Put back in finally, so later tests in the same sandbox see the original videos.
		clear.setDayVideos(new ArrayList<VideoData>(Arrays.asList(new VideoData())));
		try {
			steps.run();
		} finally {
			clear.setDayVideos(videos);
		}
	}

	static String text(Activity screen, int id) {
		// Trimmed, so padding around a label doesn't break the comparisons.
		return ((TextView) screen.findViewById(id)).getText().toString().trim();
	}

	/**
	 * Depth first, in child order, so the order follows the layout.
	 */
	static List<ForecastPanelCell> cells(View v) {
		List<ForecastPanelCell> found = new ArrayList<ForecastPanelCell>();
		if (v instanceof ForecastPanelCell) {
			found.add((ForecastPanelCell) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				found.addAll(cells(((ViewGroup) v).getChildAt(i)));
		}
		return found;
	}
}
