/*
 * Drives the phone main screen, WeatherHDHandsetsFree, under Robolectric against WeatherService,
 * and checks what it shows after clicks, flings, key presses, timer ticks and a rotation. Before
 * each test MainScreenRig.freshProcess and startService run. Most tests then launch through launch
 * or launchAndLoad, and launchAndLoad waits until the condition line reads Partly Cloudy. Tests
 * that shorten the reload or failure-check periods call periods, which keeps the old values so
 * tearDown can put them back. tearDown pauses the screen and runs the loop for a second before
 * stopping the service.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static view.MainScreenRig.cells;
import static view.MainScreenRig.runFor;
import static view.MainScreenRig.runUntil;
import static view.MainScreenRig.text;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brirodex.weatherhd.android.lib.R;
import com.google.ads.AdView;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import model.ApplicationSettings;
import model.City;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import controller.WeatherDataController;
import weatherservice.WeatherService;

/** The free phone app's main screen, WeatherHDHandsetsFree, with the weather service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-normal-port")
public class PhoneScreenTest {

	/**
	 * Null until a test builds the activity; tearDown pauses it only when it is set.
	 */
	private ActivityController<WeatherHDHandsetsFree> launched;
	private WeatherHDHandsetsFree screen;
	/**
	 * updatePeriod and failurePeriod hold the settings' values from before periods changed them;
	 * above zero means periods ran in this test.
	 */
	private int updatePeriod;
	private int failurePeriod;

	@Before
	public void setUp() throws Exception {
		MainScreenRig.freshProcess();
		MainScreenRig.startService();
	}

	@After
	public void tearDown() throws Exception {
		// A null controller means nothing was built, so only the service is stopped.
		if (launched != null) {
			launched.pause();
			// requests in flight end before the stand-in goes
			runFor(1000);
		}
		WeatherService.stop();
		// JUnit makes a new instance for each test, so these fields start at zero and settings are
		// restored only after a call to periods.
		if (updatePeriod > 0) {
			ApplicationSettings.getInstance().updatePeriodInSec = updatePeriod;
			ApplicationSettings.getInstance().checkFailurePeriodInSec = failurePeriod;
		}
	}

	private void launch() {
		// setup takes the activity through create, start, post-create, resume and visible, so the
		// views exist and loading has begun when it returns.
		launched = Robolectric.buildActivity(WeatherHDHandsetsFree.class).setup();
		screen = launched.get();
	}

	private void launchAndLoad() throws Exception {
		launch();
		// The Partly Cloudy condition marks the first weather reply as shown; later checks in each
		// test rely on it.
		assertTrue(runUntil(() -> text(screen, R.id.txtCondition).equals("Partly Cloudy")));
	}

	/** Sets the periods the timer task reads each tick; after launch, which sets the settings' context. */
	private void periods(int update, int failure) {
		// The saved values are whatever the settings hold at the call, so a second call in one
		// test would save the first call's values for tearDown.
		ApplicationSettings settings = ApplicationSettings.getInstance();
		updatePeriod = settings.updatePeriodInSec;
		failurePeriod = settings.checkFailurePeriodInSec;
		// Values are seconds: periods(1, 30) makes the next tick reload, and periods(1200, 1)
		// keeps reloads away while failed cities are checked every second.
		settings.updatePeriodInSec = update;
		settings.checkFailurePeriodInSec = failure;
	}

	private List<ForecastPanelCell> panelCells() {
		// The phone layout's panel id; the tablet test reads viewForecastPanel instead.
		return cells(screen.findViewById(R.id.viewForecastPanel2));
	}

	private void fling(float fromX, float toX) {
		// All events share down time t and their event times grow to 50 ms, so fling(300, 60)
		// moves 240 px left in 50 ms, about 4800 px/s, at y 400.
		long t = SystemClock.uptimeMillis();
		screen.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		screen.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
		screen.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, toX, 400, 0));
		screen.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 400, 0));
	}

	@Test
	public void startShowsFirstCityItsWeatherForecastAndAd() throws Exception {
		launchAndLoad();

		MainScreenRig.assertFirstRunShowsNewYorksWeather(screen);
		List<ForecastPanelCell> cells = panelCells();
		// Daily mode holds 8 cells: NOW, TODAY and the days after.
		assertEquals(8, cells.size());
		assertEquals("NOW", cells.get(0).txtDay.getText().toString());
		// 64 is the current temperature and 68 / 52 today's high and low, so NOW and TODAY differ
		// in format.
		assertEquals("64\u00b0", cells.get(0).txtTemp.getText().toString());
		assertEquals("TODAY", cells.get(1).txtDay.getText().toString());
		assertEquals("68\u00b0 / 52\u00b0", cells.get(1).txtTemp.getText().toString());
		assertEquals("72\u00b0 / 55\u00b0", cells.get(2).txtTemp.getText().toString());
		LinearLayout ads = screen.findViewById(R.id.adFrame);
		// The ad frame's first child must be the AdView the screen adds.
		assertTrue(ads.getChildAt(0) instanceof AdView);
	}

	@Test
	public void buttonsAndFlingChangeCity() throws Exception {
		launchAndLoad();

		// The left button goes to London and the right one back to New York; the two flings below
		// take the same directions.
		screen.findViewById(R.id.btnCityLeft).performClick();
		assertTrue(runUntil(() -> text(screen, R.id.txtCityName).equals("London")));
		screen.findViewById(R.id.btnCityRight).performClick();
		assertTrue(runUntil(() -> text(screen, R.id.txtCityName).equals("New York")));

		// A right-to-left swipe acts like the left button, a left-to-right one like the right
		// button.
		fling(300, 60);
		assertTrue(runUntil(() -> text(screen, R.id.txtCityName).equals("London")));
		fling(60, 300);
		assertTrue(runUntil(() -> text(screen, R.id.txtCityName).equals("New York")));
	}

	@Test
	public void cityFlungToAfterArrowsStaysAfterReload() throws Exception {
		launchAndLoad();
		screen.findViewById(R.id.btnCityLeft).performClick();
		assertTrue(runUntil(() -> text(screen, R.id.txtCityName).equals("London")));
		fling(60, 300);
		assertTrue(runUntil(() -> text(screen, R.id.txtCityName).equals("New York")));
		// Set only after New York is back, so the reload happens with the flung-to city current.
		periods(1, 30);
		// Compared by identity: any new data object counts as a reload.
		Object shown = screen.currentWeatherData;
		assertTrue(runUntil(() -> screen.currentWeatherData != shown));
		// A further 1.5 s lets more ticks run, so a later switch of city would show.
		runFor(1500);
		assertEquals("the reload keeps the city flung to", "New York", text(screen, R.id.txtCityName));
	}

	@Test
	public void forecastPanelModesCellsPagesAndShowHide() throws Exception {
		launchAndLoad();
		View mode = screen.findViewById(R.id.btnForcastHourlyDaily);
		// One button toggles the modes; its first click goes to hourly.
		mode.performClick();
		List<ForecastPanelCell> hours = panelCells();
		assertEquals(24, hours.size());
		String hour = hours.get(1).txtDay.getText().toString();
		// The pattern takes a two-digit hour, :00 and AM or PM, such as 03:00 PM.
		assertTrue(hour, hour.matches("\\d\\d:00 [AP]M"));
		hours.get(1).btnCellButton.performClick();
		// Tapping a cell puts its label in the date line.
		assertTrue(runUntil(() -> text(screen, R.id.txtCityDate).equals(hour)));

		mode.performClick();
		List<ForecastPanelCell> days = panelCells();
		assertEquals(8, days.size());
		// the third cell is KNYC's second day row: clear
		String day = days.get(2).txtDay.getText().toString();
		days.get(2).btnCellButton.performClick();
		assertTrue(runUntil(() -> text(screen, R.id.txtCityDate).equals(day)));
		// The condition follows the tapped day rather than the current Partly Cloudy.
		assertEquals("Clear", text(screen, R.id.txtCondition));

		HorizontalPager pager = screen.findViewById(R.id.horizontal_pager);
		RadioGroup dots = screen.findViewById(R.id.tabs);
		// One dot per pager page.
		assertEquals(2, dots.getChildCount());
		((RadioButton) dots.getChildAt(1)).setChecked(true);
		// Checking a dot moves the pager at once, with no loop run.
		assertEquals(1, pager.getCurrentScreen());
		((RadioButton) dots.getChildAt(0)).setChecked(true);
		assertEquals(0, pager.getCurrentScreen());
		// A drag from 90% to 20% of the pager's width in 40 ms goes to the next page, and the dots
		// follow the pager.
		float w = pager.getWidth();
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 10, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, w * 0.2f, 10, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, w * 0.2f, 10, 0));
		assertEquals(1, pager.getCurrentScreen());
		assertTrue(((RadioButton) dots.getChildAt(1)).isChecked());

		// hiding goes back to the first cell, NOW, on the first page, and takes the mode button away
		View panel = screen.findViewById(R.id.viewForecastPanel2);
		View showHide = screen.findViewById(R.id.btnForecast);
		showHide.performClick();
		// Both must hold before the next click: the panel gone and the button enabled.
		assertTrue(runUntil(() -> panel.getVisibility() == View.GONE && showHide.isEnabled()));
		assertEquals("daily/hourly button hidden with the panel", View.GONE, mode.getVisibility());
		assertTrue(runUntil(() -> text(screen, R.id.txtCityDate).equals("NOW")));
		assertEquals(0, pager.getCurrentScreen());
		showHide.performClick();
		assertTrue(runUntil(() -> panel.getVisibility() == View.VISIBLE && showHide.isEnabled()));
		assertEquals(View.VISIBLE, mode.getVisibility());
	}

	@Test
	public void clockTicksEverySecond() throws Exception {
		// Stored with commit before launch, so the screen finds the clock turned on as it starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("cloock_enabled_key", true).commit();
		launchAndLoad();
		android.widget.TextView clock = screen.findViewById(R.id.tvClockBig);
		assertTrue(runUntil(() -> clock.getText().toString().matches("\\d\\d:\\d\\d")));
		// hh is the 12-hour hour, so 14:05 shows as 02:05.
		DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("hh:mm");
		String shown = clock.getText().toString();
		LocalTime now = LocalTime.now();
		// The minute before is accepted too, in case the minute turned between the screen's tick
		// and LocalTime.now.
		assertTrue(shown, shown.equals(now.format(hhmm)) || shown.equals(now.minusMinutes(1).format(hhmm)));
		// Clearing the text and waiting for five characters again proves later ticks rewrite the
		// clock.
		clock.setText("");
		assertTrue(runUntil(() -> clock.getText().length() == 5));
	}

	@Test
	public void weatherReloadsEveryUpdatePeriod() throws Exception {
		launchAndLoad();
		periods(1, 30);
		Object shown = screen.currentWeatherData;
		assertTrue(runUntil(() -> screen.currentWeatherData != shown));
		// The reload is for the city on screen.
		assertEquals("New York", screen.currentWeatherData.city.getName());
	}

	@Test
	public void noConnectionShowsOneAlertAndFailedCitiesAreRetried() throws Exception {
		// Stopped before launch, so the first requests fail.
		WeatherService.stop();
		launch();
		// The long update period and one-second failure check make retries come from the failure
		// path, not from a normal reload.
		periods(1200, 1);
		assertTrue(runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		// Three more seconds of failed checks must not add dialogs: exactly one is shown.
		runFor(3000);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("No connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// With the service back, a retry loads New York's weather.
		MainScreenRig.startService();
		assertTrue(runUntil(() -> text(screen, R.id.txtCondition).equals("Partly Cloudy")));
	}

	@Test
	public void cityWithoutReadingsShowsDataErrorAlert() throws Exception {
		launchAndLoad();
		// WeatherService answers an error document for an unknown cid or a station without
		// readings, and the screen is expected to turn that into the Data error alert.
		City city = new City();
		city.setCityId(120);
		city.setName("Longyearbyen");
		city.setCountry("Norway");
		WeatherDataController.getInstance().addNewCity(city);
		assertTrue(runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("Data error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void keysAskBeforeLeavingOpenCityListAndSearch() throws Exception {
		launch();
		// Back only asks: the Exit dialog shows and the activity keeps running.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit != null && exit.isShowing());
		assertEquals("Exit", shadowOf(exit).getTitle().toString());
		assertFalse(screen.isFinishing());

		// Menu opens CityListView and a search request opens CitySearchView; each is taken from
		// the started-activity queue in turn.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Intent list = shadowOf(screen).getNextStartedActivity();
		assertEquals(CityListView.class.getName(), list.getComponent().getClassName());
		screen.onSearchRequested();
		Intent search = shadowOf(screen).getNextStartedActivity();
		assertEquals(CitySearchView.class.getName(), search.getComponent().getClassName());
	}

	@Test
	public void turningThePhoneKeepsCityAndWeather() throws Exception {
		launchAndLoad();
		// Only the orientation changes; configurationChange may recreate the activity, so screen
		// is fetched again.
		Configuration turned = new Configuration(screen.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		launched.configurationChange(turned);
		screen = launched.get();
		assertTrue(runUntil(() -> text(screen, R.id.txtCondition).equals("Partly Cloudy")));
		assertEquals("New York", text(screen, R.id.txtCityName));
	}

	@Test
	public void dayWhoseVideoFileIsAbsentStillShows() throws Throwable {
		launchAndLoad();
		// The day is tapped inside the helper's block, and the screen must still show its date and
		// Clear.
		MainScreenRig.withClearDayVideoAbsent(() -> {
			// the third cell is KNYC's second day row: clear
			ForecastPanelCell day = panelCells().get(2);
			day.btnCellButton.performClick();
			assertTrue(runUntil(() -> text(screen, R.id.txtCityDate).equals(day.txtDay.getText().toString())));
			assertEquals("Clear", text(screen, R.id.txtCondition));
		});
	}

	@Test
	public void savedCityListWithNoCityStillStarts() throws Exception {
		// Built but not set up, so saveNoCity can run before the activity starts.
		launched = Robolectric.buildActivity(WeatherHDHandsetsFree.class);
		screen = launched.get();
		MainScreenRig.saveNoCity(screen);
		launched.setup();
		// With no city the name line stays empty and setup does not throw.
		assertEquals("", text(screen, R.id.txtCityName));
	}
}
