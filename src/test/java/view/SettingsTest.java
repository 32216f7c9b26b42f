/*
 * Reaches Settings as a user does, through the phone screen's settings button and the first row of
 * the city list's options, then checks the preference rows, the forecast-detail limit, the About
 * link and the temperature unit. PhoneLaunch holds the main screen's controller, opened returns
 * the controller of an activity that was started, waitFor polls a condition, and close ends it
 * after each test. tap finds a row by its key string and clicks it, returning the Preference so a
 * test can read its state.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirodex.weatherhd.android.lib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.ApplicationSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings as the phone app's city list opens it: the preferences, the forecast details limit, About and the units. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-normal-port")
public class SettingsTest {

	/**
	 * app.main is the phone main screen; cityList and settings are opened from it in turn and are
	 * needed again by back.
	 */
	private PhoneLaunch app;
	private ActivityController<CityListView> cityList;
	private ActivityController<Settings> settings;

	@Before
	public void openSettings() throws Exception {
		app = new PhoneLaunch();
		app.main.get().findViewById(R.id.btnSettings).performClick();
		cityList = PhoneLaunch.opened(app.main, CityListView.class);
		((ListView) cityList.get().findViewById(R.id.optionsListView)).performItemClick(null, 0, 0);
		settings = PhoneLaunch.opened(cityList, Settings.class);
		// Rows can be tapped only once the list has its adapter.
		PhoneLaunch.waitFor(() -> settings.get().getListView().getAdapter() != null);
	}

	@After
	public void close() {
		app.close();
	}

	/** Taps the row of the preference with that key, as the user does. */
	private Preference tap(int key) throws Exception {
		ListView list = settings.get().getListView();
		ListAdapter rows = list.getAdapter();
		// Category headers are rows too, so i is the position the list itself uses; matching by
		// key string keeps taps right if rows move.
		for (int i = 0; i < rows.getCount(); i++) {
			Preference p = (Preference) rows.getItem(i);
			if (settings.get().getString(key).equals(p.getKey())) {
				list.performItemClick(null, i, i);
				PhoneLaunch.waitFor(() -> true);
				return p;
			}
		}
		// A missing key fails with its string instead of returning null.
		throw new AssertionError("no row for " + settings.get().getString(key));
	}

	@Test
	public void showsThePreferencesAndAboutOpensTheAboutPage() throws Exception {
		ListAdapter rows = settings.get().getListView().getAdapter();
		List<String> keys = new ArrayList<String>();
		// Category headers are skipped, so keys holds just the preferences in screen order.
		for (int i = 0; i < rows.getCount(); i++)
			if (!(rows.getItem(i) instanceof PreferenceCategory))
				keys.add(((Preference) rows.getItem(i)).getKey());
		List<String> expected = new ArrayList<String>();
		for (int key : new int[] { R.string.cloock_enabled_key, R.string.clock_show_local_key, R.string.clock_size_key,
				R.string.hour_24_key, R.string.chk_preceipitation_key, R.string.chk_heat_index_key,
				R.string.chk_preassure_key, R.string.chk_dew_point_key, R.string.chk_wind_chill_key,
				R.string.chk_visibility_key, R.string.temperature_unit_key, R.string.wind_unit_key,
				R.string.about_weatherhd_key })
			expected.add(settings.get().getString(key));
		// List equality compares position by position, so this checks the order of the rows as
		// well.
		assertEquals(expected, keys);
		// Index 10 is temperature_unit_key, whose summary starts as Fahrenheit.
		assertEquals("Fahrenheit", settings.get().findPreference(expected.get(10)).getSummary());

		tap(R.string.about_weatherhd_key);
		Intent about = shadowOf(settings.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, about.getAction());
		// About starts an ACTION_VIEW intent for aboutURL.
		assertEquals(ApplicationSettings.getInstance().aboutURL, about.getDataString());
	}

	@Test
	public void forecastDetailsPastTheLimitAreRefusedWithAToast() throws Exception {
		// precipitation is on from the start: four more reach the limit of 5
		assertTrue(((CheckBoxPreference) tap(R.string.chk_heat_index_key)).isChecked());
		tap(R.string.chk_preassure_key);
		CheckBoxPreference dewPoint = (CheckBoxPreference) tap(R.string.chk_dew_point_key);
		tap(R.string.chk_wind_chill_key);
		// Precipitation, heat index, pressure, dew point and wind chill: 5 on, no toast yet.
		assertEquals(0, ShadowToast.shownToastCount());

		CheckBoxPreference visibility = (CheckBoxPreference) tap(R.string.chk_visibility_key);
		// The sixth is refused: it stays unchecked and the toast gives the message followed by the
		// limit, 5.
		assertFalse(visibility.isChecked());
		assertEquals(settings.get().getString(R.string.msg_limit_forecast_items) + " 5", ShadowToast.getTextOfLatestToast());

		// one unchecked makes room for another
		tap(R.string.chk_dew_point_key);
		// Unchecking dew point brings the count down to 4.
		assertFalse(dewPoint.isChecked());
		tap(R.string.chk_visibility_key);
		assertTrue(visibility.isChecked());
		// Still one toast, since the second visibility tap was allowed.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void celsiusShowsOnTheMainScreenWhenBack() throws Exception {
		Activity main = app.main.get();
		TextView temperature = main.findViewById(R.id.txtCurrentTemperatureBesidesCondition);
		assertEquals("64 \u00b0F", temperature.getText().toString());

		tap(R.string.temperature_unit_key);
		// Item 1 of the unit dialog picks Celsius, as the summary check confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		PhoneLaunch.waitFor(() -> true);
		assertEquals("Celsius", settings.get().findPreference(settings.get().getString(R.string.temperature_unit_key)).getSummary());

		// Back through the city list to the main screen; the TextView found earlier is read again
		// after the return.
		PhoneLaunch.back(settings, cityList);
		PhoneLaunch.back(cityList, app.main);
		// 64 °F becomes 18 °C: (64 − 32) × 5 / 9 = 17.8, shown as 18.
		assertEquals("18 \u00b0C", temperature.getText().toString());
	}
}
