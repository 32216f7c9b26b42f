/*
 * A preference screen loaded from XML. It shows the chosen entry of three list preferences as
 * their summaries and opens the about URL in a browser. It caps how many of six forecast-detail
 * checkboxes can be checked at once, with the cap set by screen size. An analytics session runs
 * from onStart to onStop, and pressing back sets a shared flag in Globals.
 */
package view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.brirodex.weatherhd.android.lib.R;

import model.ApplicationSettings;

public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {

	private ApplicationSettings applicationSettings;

	@Override
	protected void onStart() {
		super.onStart();
		Globals.StartFlurrySession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Globals.stopFlurrySession(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Window features and the theme are set before super.onCreate, since Android applies them
		// only before content is created.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFormat(PixelFormat.UNKNOWN);
		ThemesSetter.setTheme(Settings.this);
		super.onCreate(savedInstanceState);

		this.applicationSettings = ApplicationSettings.getInstance();

		addPreferencesFromResource(R.xml.preferences);
		SharedPreferences sharedPrefs = getPreferenceManager().getSharedPreferences();
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);

		// These manual calls fill in the summaries on first display, because the listener only
		// fires on later changes.
		onSharedPreferenceChanged(sharedPrefs, getResources().getString(R.string.clock_size_key));
		onSharedPreferenceChanged(sharedPrefs, getResources().getString(R.string.wind_unit_key));
		onSharedPreferenceChanged(sharedPrefs, getResources().getString(R.string.temperature_unit_key));
		final Preference browser = findPreference("about_weatherhd_key");
		browser.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				openURL(Settings.this.applicationSettings.aboutURL);

				return true;
			}
		});

		// Seeds the running count from the current check states, so the limit also counts choices
		// saved earlier.
		forecastDetailsCounter = getForecastDetailsCountAndAssignListeners();

		// Small screens allow 3 details, normal screens 5, and large or xlarge screens 6.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
			maxForecastDetailsAllowded = 3;
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
			maxForecastDetailsAllowded = 5;
		else
			maxForecastDetailsAllowded = 6;

	}

	/**
	 * The running number of checked detail boxes, kept up to date by onPreferenceChange.
	 */
	int forecastDetailsCounter = 0;
	int maxForecastDetailsAllowded = 5;

	/**
	 * Counts the six detail checkboxes that are checked and registers this activity as the change
	 * listener on each one. The listener is what makes the cap apply to these boxes and to no
	 * other preference.
	 */
	int getForecastDetailsCountAndAssignListeners() {
		int counter = 0;
		Resources res = getResources();
		CheckBoxPreference temp = ((CheckBoxPreference) findPreference(res.getString(R.string.chk_dew_point_key)));
		temp.setOnPreferenceChangeListener(this);
		if (temp.isChecked())
			counter++;
		temp = ((CheckBoxPreference) findPreference(res.getString(R.string.chk_heat_index_key)));
		temp.setOnPreferenceChangeListener(this);
		if (temp.isChecked())
			counter++;
		temp = ((CheckBoxPreference) findPreference(res.getString(R.string.chk_preassure_key)));
		temp.setOnPreferenceChangeListener(this);
		if (temp.isChecked())
			counter++;
		temp = ((CheckBoxPreference) findPreference(res.getString(R.string.chk_preceipitation_key)));
		temp.setOnPreferenceChangeListener(this);
		if (temp.isChecked())
			counter++;
		temp = ((CheckBoxPreference) findPreference(res.getString(R.string.chk_visibility_key)));
		temp.setOnPreferenceChangeListener(this);
		if (temp.isChecked())
			counter++;
		temp = ((CheckBoxPreference) findPreference(res.getString(R.string.chk_wind_chill_key)));
		temp.setOnPreferenceChangeListener(this);
		if (temp.isChecked())
			counter++;

		return counter;
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		// Show the selected entry as summary of the list preferences
		if (key.equalsIgnoreCase(getResources().getString(R.string.clock_size_key)) || key.equalsIgnoreCase(getResources().getString(R.string.wind_unit_key))
				|| key.equalsIgnoreCase(getResources().getString(R.string.temperature_unit_key))) {
			ListPreference pref1 = (ListPreference) getPreferenceManager().findPreference(key);
			if (pref1 != null) {
				pref1.setSummary(pref1.getEntry());
			}
		}
	}

	public void openURL(String url) {
		Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browse);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets this flag before normal handling, so other code can tell that the user has
		// left settings.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			Globals.isReturningFromSettingsView = true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		// Unchecking always succeeds and decrements the count. When checking, the change is
		// refused once the count reaches the cap. For example, on a normal screen with 5 boxes
		// checked, a sixth gives 5 >= 5, so a toast shows the limit, false is returned and the box
		// stays unchecked.
		boolean newStatus = newValue.equals(true);
		if (!newStatus) {

			forecastDetailsCounter = forecastDetailsCounter - 1;
			return true;
		}

		if (forecastDetailsCounter >= maxForecastDetailsAllowded) {
			Toast toast = Toast.makeText(this, getResources().getString(R.string.msg_limit_forecast_items) + " " + maxForecastDetailsAllowded, Toast.LENGTH_SHORT);
			toast.show();
			return false;
		}
		forecastDetailsCounter = forecastDetailsCounter + 1;
		return true;
	}

}
