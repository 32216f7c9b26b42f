package view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirodex.weatherhd.android.lib.R;

import controller.ApplicationUtility;

import model.CurrentForecast;
import model.DailyForecast;
import model.Forecast;
import model.HourlyForecast;
import model.VideoData;
import model.WeatherData;

/**
 * Compound view with three labels: a condition, a temperature beside it, and a multi-line details
 * label for one forecast. init() must run after the layout is inflated and before any refresh or
 * colouring call, since those calls dereference the labels it looks up.
 */
public class WeatherInfoView extends LinearLayout {

	/**
	 * The three labels are bound by init() from the weather_info layout and stay null until init()
	 * runs.
	 */
	private TextView txtCondition;
	private TextView txtCurrentTemperatureBesidesCondition;
	private TextView txtHighLowTempHumidity;
	public Typeface fontRegular;
	public Typeface fontBold;
	/**
	 * Holds the last forecast passed to refreshWeatherInfo. refreshCurrentWeatherInfo and
	 * getCurrentIsDay read it back, and null means nothing has been shown yet.
	 */
	public Forecast currentForecast;
	/**
	 * Counts the detail items placed after the first line during the current refresh. addNewLine()
	 * reads its parity to decide whether the next item starts a new line.
	 */
	int infoCounter;

	// Constructor
	public WeatherInfoView(Context context) {
		// Inflates no layout, so the labels that init() looks up are found only if children are
		// added by other means.
		super(context);
	}

	// Constructor with attrs
	public WeatherInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the weather_info views directly under this LinearLayout, which is where init()
		// searches for them.
		inflater.inflate(R.layout.weather_info, this);
	}

	/**
	 * Package-private. Looks up the three labels and applies the fonts from ApplicationUtility;
	 * the two-argument setTypeface call also asks for a bold style on the condition label.
	 */
	void init() {
		fontBold = ApplicationUtility.getDefaultBoldFont();
		fontRegular = ApplicationUtility.getDefaultRegularFont();

		txtCondition = (TextView) findViewById(R.id.txtCondition);
		txtCondition.setTypeface(fontBold, Typeface.BOLD);

		txtCurrentTemperatureBesidesCondition = (TextView) findViewById(R.id.txtCurrentTemperatureBesidesCondition);
		txtCurrentTemperatureBesidesCondition.setTypeface(fontRegular);

		txtHighLowTempHumidity = (TextView) findViewById(R.id.txtHighLowTempHumidity);
		txtHighLowTempHumidity.setTypeface(fontRegular);
	}// end init()

	/**
	 * Stores the forecast, reads the units and display toggles from pref, and fills all three
	 * labels. Precipitation is shown by default; visibility, dew point, heat index, pressure and
	 * wind chill are hidden unless their preference is set. A non-empty numeric field that
	 * Float.parseFloat cannot read throws NumberFormatException out of this method, possibly after
	 * the top labels were already updated.
	 */
	public void refreshWeatherInfo(Forecast forecast, SharedPreferences pref) {
		currentForecast = forecast;
		String high = "";
		String low = "";
		String hum = "";
		String prec = "";
		String cond = "";
		String windSp = "";
		String dew = "";
		String winCh = "";
		String heat = "";
		String presu = "";
		String vis = "";

		// Reset so each refresh lays out its detail items starting from the same parity.
		infoCounter = 0;

		// the forecast text labels
		txtHighLowTempHumidity.setVisibility(View.VISIBLE);
		String finalString;

		// The temperature unit goes to every temperature formatter below and also to the pressure
		// formatter. speedUnit is used both for wind speed and for visibility.
		String tempunit = pref.getString(getResources().getString(
				R.string.temperature_unit_key), getResources().getString(
				R.string.temperature_unit_default_value));
		String speedUnit = pref.getString(getResources().getString(
				R.string.wind_unit_key), getResources().getString(
				R.string.wind_default_key));

		boolean isVisDisplay = pref.getBoolean(getResources().getString(
				R.string.chk_visibility_key), false);
		boolean isDewDisplay = pref.getBoolean(getResources().getString(
				R.string.chk_dew_point_key), false);
		boolean isHeatDisplay = pref.getBoolean(getResources().getString(
				R.string.chk_heat_index_key), false);
		boolean isPrecDisplay = pref.getBoolean(getResources().getString(
				R.string.chk_preceipitation_key), true);
		boolean isPresuDisplay = pref.getBoolean(getResources().getString(
				R.string.chk_preassure_key), false);
		boolean isWindchDisplay = pref.getBoolean(getResources().getString(
				R.string.chk_wind_chill_key), false);

		// get the forecast condition; add spacing only
		// if there is a condition to show
		cond = forecast.getConditionName();
		// Two spaces follow a non-empty condition so it is set apart from the temperature; a blank
		// condition is left as it is.
		if (!cond.trim().equals(""))
			cond += "  ";

		// These are exact class comparisons, so a subclass of these forecast types matches none of
		// the three branches and leaves the two top labels unchanged.
		if (forecast.getClass() == CurrentForecast.class) {
			// An empty temperature puts "--" in both top labels, so the condition text is replaced
			// as well.
			if (forecast.getCurrentTemp().equals("")) {// we have no value for
														// current temperature
				txtCondition.setText("--");
				txtCurrentTemperatureBesidesCondition.setText("--");

			} else {// we have some value for current temperature
				String temp = WeatherData.getFormatedTempreature(tempunit,
						Float.parseFloat(forecast.getCurrentTemp()), true);

				txtCondition.setText(cond);
				txtCurrentTemperatureBesidesCondition.setText(temp);
			}
		}// end for current forecast

		if (forecast.getClass() == HourlyForecast.class) {
			if (forecast.getCurrentTemp().equals("")) {
				txtCondition.setText("--");
				txtCurrentTemperatureBesidesCondition.setText("--");

			} else {
				String temp = WeatherData.getFormatedTempreature(tempunit,
						Float.parseFloat(forecast.getCurrentTemp()), true);

				txtCondition.setText(cond);
				txtCurrentTemperatureBesidesCondition.setText(temp);
			}
		}// end for hourly forecast

		// Daily forecasts show no current temperature, so the label beside the condition is
		// cleared.
		if (forecast.getClass() == DailyForecast.class) {
			txtCondition.setText(cond);

			txtCurrentTemperatureBesidesCondition.setText("");
		}// end for daily forecast

		// check and possibly correct the high, low, and humidity values
		if (forecast.getHighTemp().equals(""))
			high = "--";
		else
			high = WeatherData.getFormatedTempreature(tempunit,
					Float.parseFloat(forecast.getHighTemp()), true);

		if (forecast.getLowTemp().equals(""))
			low = "--";
		else
			low = WeatherData.getFormatedTempreature(tempunit,
					Float.parseFloat(forecast.getLowTemp()), true);

		// A percent sign is added only when it is missing: "65" becomes "65%" and "65%" stays as
		// is. The empty check comes first, so charAt is never called on an empty string.
		if (forecast.getHumidity().equals(""))
			hum = "--";
		else {
			hum = forecast.getHumidity();
			if (hum.charAt(hum.length() - 1) != '%')
				hum += '%';
		}

		// update the label with the values
		finalString = "High: " + high + "   Low: " + low + "   Humidity: "
				+ hum + "\n";

		// The first line always holds high, low and humidity. Precipitation, when enabled, opens
		// the second line and counts as one item.
		if (isPrecDisplay) {
			if (forecast.getPrecipitation().equals("")) {
				prec = "--";
			} else {
				prec = forecast.getPrecipitation();
				// Same percent rule as humidity: "30" becomes "30%".
				if (prec.charAt(prec.length() - 1) != '%') {
					prec += '%';
				}
			}
			finalString += "Precipitation: " + prec + "   ";

			infoCounter++;
		}

		// set the wind value to the label
		if (forecast.getWindSpeed().equals(""))
			windSp = "--";
		else
			windSp = WeatherData.getFormatedSpeed(speedUnit,
					Float.parseFloat(forecast.getWindSpeed()));

		// Speeds up to 0.5 read as calm. "0.4" gives "Wind: Calm", while "12" gives the direction
		// followed by the speed formatted for speedUnit. The empty check short-circuits, so
		// parseFloat never sees an empty string.
		if (forecast.getWindSpeed().equals("")
				|| (Float.parseFloat(forecast.getWindSpeed()) <= 0.5))
			finalString += "Wind: Calm";
		else
			finalString += "Wind: " + forecast.getWindDirection() + " at "
					+ windSp;

		// Wind is always shown and always counted, so the counter is 2 here with precipitation on
		// and 1 with it off.
		infoCounter++;
		if (isDewDisplay) {
			if (forecast.getDewPoint().equals("")) {
				dew = "--";
			} else {
				dew = WeatherData.getFormatedTempreature(tempunit,
						Float.parseFloat(forecast.getDewPoint()), true);
			}
			// An even count starts a new line; an odd count appends three spaces instead. Trace
			// with precipitation on: the counter is 2, so dew point starts line three; then 3, so
			// wind chill joins it; then 4, so heat index starts a new line. trim() drops the
			// previous item's trailing spaces before the break.
			if (addNewLine()) {
				finalString = finalString.trim() + "\n";
			} else {
				finalString += "   ";
			}
			finalString += "Dew Point: " + dew + "   ";

			infoCounter++;
		}

		if (isWindchDisplay) {
			if (forecast.getWindChill().equals("")) {
				winCh = "--";
			} else {
				winCh = WeatherData.getFormatedTempreature(tempunit,
						Float.parseFloat(forecast.getWindChill()), true);
			}
			if (addNewLine()) {
				finalString = finalString.trim() + "\n";
			} else {
				finalString += "   ";
			}
			// Unlike the other items, wind chill adds no trailing spaces. The next item's
			// separator or the final trim supplies the spacing.
			finalString += "Wind Chill: " + winCh;

			infoCounter++;
		}

		if (isHeatDisplay) {
			if (forecast.getHeatIndex().equals("")) {
				heat = "--";
			} else {
				heat = WeatherData.getFormatedTempreature(tempunit,
						Float.parseFloat(forecast.getHeatIndex()), true);
			}
			if (addNewLine()) {
				finalString = finalString.trim() + "\n";
			} else {
				finalString += "   ";
			}
			finalString += "Heat Index: " + heat + "   ";

			infoCounter++;
		}

		// Pressure and visibility appear only for current conditions, and the cast to
		// CurrentForecast for visibility relies on this exact-class check.
		if (forecast.getClass() == CurrentForecast.class) {
			if (isPresuDisplay) {
				if (forecast.getPressure().equals("")) {
					presu = "--";
				} else {
					presu = WeatherData.getFormatedPresure(tempunit,
							Float.parseFloat(forecast.getPressure()));
				}
				if (addNewLine()) {
					finalString = finalString.trim() + "\n";
				} else {
					finalString += "   ";
				}
				finalString += "Pressure: " + presu + "   ";

				infoCounter++;
			}

			if (isVisDisplay) {
				if (((CurrentForecast) forecast).getVisibility().equals("")) {
					vis = "--";
				} else {
					vis = WeatherData.getFormatedDistance(speedUnit, Float
							.parseFloat(((CurrentForecast) forecast)
									.getVisibility()));
				}
				if (addNewLine()) {
					finalString = finalString.trim() + "\n";
				} else {
					finalString += "   ";
				}
				finalString += "Visibility: " + vis + "   ";

				infoCounter++;
			}
		}

		// trim() removes the trailing separator spaces left by the last item.
		txtHighLowTempHumidity.setText(finalString.trim());

	}// end refreshWeatherInfo()

	/**
	 * Rebuilds all three labels from the stored forecast with fresh preferences, for example after
	 * a unit change, following the same steps as refreshWeatherInfo. Any change to one of these
	 * methods needs the same change in the other. Does nothing when no forecast has been stored.
	 */
	public void refreshCurrentWeatherInfo(SharedPreferences pref) {
		if (currentForecast != null) {
			String high = "";
			String low = "";
			String hum = "";
			String prec = "";
			String cond = "";
			String windSp = "";
			String dew = "";
			String winCh = "";
			String heat = "";
			String presu = "";
			String vis = "";

			// Counting restarts from zero because the line breaks below depend on the counter's
			// parity.
			infoCounter = 0;

			// the forecast text labels
			txtHighLowTempHumidity.setVisibility(View.VISIBLE);
			String finalString;

			String tempunit = pref.getString(getResources().getString(
					R.string.temperature_unit_key), getResources().getString(
					R.string.temperature_unit_default_value));
			String speedUnit = pref.getString(getResources().getString(
					R.string.wind_unit_key), getResources().getString(
					R.string.wind_default_key));

			boolean isVisDisplay = pref.getBoolean(getResources().getString(
					R.string.chk_visibility_key), false);
			boolean isDewDisplay = pref.getBoolean(getResources().getString(
					R.string.chk_dew_point_key), false);
			boolean isHeatDisplay = pref.getBoolean(getResources().getString(
					R.string.chk_heat_index_key), false);
			boolean isPrecDisplay = pref.getBoolean(getResources().getString(
					R.string.chk_preceipitation_key), true);
			boolean isPresuDisplay = pref.getBoolean(getResources().getString(
					R.string.chk_preassure_key), false);
			boolean isWindchDisplay = pref.getBoolean(getResources().getString(
					R.string.chk_wind_chill_key), false);

			// get the forecast condition; add spacing only
			// if there is a condition to show
			cond = currentForecast.getConditionName();
			if (!cond.trim().equals(""))
				cond += "  ";

			if (currentForecast.getClass() == CurrentForecast.class) {

				if (currentForecast.getCurrentTemp().equals("")) {// we have no
																	// value for
																	// current
																	// temperature
					txtCondition.setText("--");
					txtCurrentTemperatureBesidesCondition.setText("--");

				} else {// we have some value for current temperature
					String temp = WeatherData.getFormatedTempreature(tempunit,
							Float.parseFloat(currentForecast.getCurrentTemp()),
							true);

					txtCondition.setText(cond);
					txtCurrentTemperatureBesidesCondition.setText(temp);
				}
			}// end for current forecast

			if (currentForecast.getClass() == HourlyForecast.class) {

				if (currentForecast.getCurrentTemp().equals("")) {
					txtCondition.setText("--");
					txtCurrentTemperatureBesidesCondition.setText("--");

				} else {
					String temp = WeatherData.getFormatedTempreature(tempunit,
							Float.parseFloat(currentForecast.getCurrentTemp()),
							true);

					txtCondition.setText(cond);
					txtCurrentTemperatureBesidesCondition.setText(temp);
				}
			}// end for hourly forecast

			if (currentForecast.getClass() == DailyForecast.class) {
				txtCondition.setText(cond);

				txtCurrentTemperatureBesidesCondition.setText("");
			}// end for daily forecast

			// check and possibly correct the high, low, and humidity values
			if (currentForecast.getHighTemp().equals(""))
				high = "--";
			else
				high = WeatherData.getFormatedTempreature(tempunit,
						Float.parseFloat(currentForecast.getHighTemp()), true);

			if (currentForecast.getLowTemp().equals(""))
				low = "--";
			else
				low = WeatherData.getFormatedTempreature(tempunit,
						Float.parseFloat(currentForecast.getLowTemp()), true);

			if (currentForecast.getHumidity().equals(""))
				hum = "--";
			else {
				hum = currentForecast.getHumidity();
				if (hum.charAt(hum.length() - 1) != '%')
					hum += '%';
			}

			// update the label with the values
			finalString = "High: " + high + "   Low: " + low + "   Humidity: "
					+ hum + "\n";

			if (isPrecDisplay) {
				if (currentForecast.getPrecipitation().equals("")) {
					prec = "--";
				} else {
					prec = currentForecast.getPrecipitation();
					if (prec.charAt(prec.length() - 1) != '%') {
						prec += '%';
					}
				}
				finalString += "Precipitation: " + prec + "   ";

				infoCounter++;
			}

			// set the wind value to the label
			if (currentForecast.getWindSpeed().equals(""))
				windSp = "--";
			else
				windSp = WeatherData.getFormatedSpeed(speedUnit, Float
						.parseFloat(currentForecast.getWindSpeed()));

			// Uses the same calm threshold of 0.5 as refreshWeatherInfo.
			if (currentForecast.getWindSpeed().equals("")
					|| (Float.parseFloat(currentForecast.getWindSpeed()) <= 0.5))
				finalString += "Wind: Calm";
			else
				finalString += "Wind: " + currentForecast.getWindDirection()
						+ " at " + windSp;

			infoCounter++;
			if (isDewDisplay) {
				if (currentForecast.getDewPoint().equals("")) {
					dew = "--";
				} else {
					dew = WeatherData.getFormatedTempreature(tempunit, Float
							.parseFloat(currentForecast.getDewPoint()), true);
				}
				if (addNewLine()) {
					finalString = finalString.trim() + "\n";
				} else {
					finalString += "   ";
				}
				finalString += "Dew Point: " + dew + "   ";

				infoCounter++;
			}

			if (isWindchDisplay) {
				if (currentForecast.getWindChill().equals("")) {
					winCh = "--";
				} else {
					winCh = WeatherData.getFormatedTempreature(tempunit, Float
							.parseFloat(currentForecast.getWindChill()), true);
				}
				if (addNewLine()) {
					finalString = finalString.trim() + "\n";
				} else {
					finalString += "   ";
				}
				finalString += "Wind Chill: " + winCh;

				infoCounter++;
			}

			if (isHeatDisplay) {
				if (currentForecast.getHeatIndex().equals("")) {
					heat = "--";
				} else {
					heat = WeatherData.getFormatedTempreature(tempunit, Float
							.parseFloat(currentForecast.getHeatIndex()), true);
				}
				if (addNewLine()) {
					finalString = finalString.trim() + "\n";
				} else {
					finalString += "   ";
				}
				finalString += "Heat Index: " + heat + "   ";

				infoCounter++;
			}

			// Only a CurrentForecast gets pressure and visibility, matching refreshWeatherInfo.
			if (currentForecast.getClass() == CurrentForecast.class) {
				if (isPresuDisplay) {
					if (currentForecast.getPressure().equals("")) {
						presu = "--";
					} else {
						presu = WeatherData.getFormatedPresure(tempunit, Float
								.parseFloat(currentForecast.getPressure()));
					}
					if (addNewLine()) {
						finalString = finalString.trim() + "\n";
					} else {
						finalString += "   ";
					}
					finalString += "Pressure: " + presu + "   ";

					infoCounter++;
				}

				if (isVisDisplay) {
					if (((CurrentForecast) currentForecast).getVisibility()
							.equals("")) {
						vis = "--";
					} else {
						vis = WeatherData
								.getFormatedDistance(speedUnit, Float
										.parseFloat(((CurrentForecast) currentForecast)
												.getVisibility()));
					}
					if (addNewLine()) {
						finalString = finalString.trim() + "\n";
					} else {
						finalString += "   ";
					}
					finalString += "Visibility: " + vis + "   ";

					infoCounter++;
				}
			}

			txtHighLowTempHumidity.setText(finalString.trim());
		}// end if (currentForecast != null)
	}// end refreshCurrentWeatherInfo()

	/**
	 * Returns true for an even infoCounter. It is called just before an optional item is appended
	 * and counted, so the items after the first line pair up two per line, whether or not
	 * precipitation is shown.
	 */
	boolean addNewLine() {
		return (infoCounter % 2) == 0 ? true : false;
	}

	/**
	 * Applies the video's detail colour to all three labels unless isForecastShowHideButton is
	 * set. The shadow is chosen from the red channel (0..255) alone: above 127.5 a black shadow,
	 * otherwise a white one. Any exception is logged and the labels keep their previous colours.
	 */
	public void coloringWeatherInfo(boolean isForecastShowHideButton,
			VideoData currentVideoData, int whiteShadow, int blackShadow) {

		if (currentVideoData != null) {
			float dataColor;
			try {
				dataColor = currentVideoData.getDetailsColorR();
				if (!isForecastShowHideButton) {

					// The colour components are cast to int, so fractions are truncated, e.g.
					// 200.7 becomes 200. Color.rgb packs them with full opacity.
					int clr = Color.rgb((int) currentVideoData
							.getDetailsColorR(),
							(int) currentVideoData.getDetailsColorG(),
							(int) currentVideoData.getDetailsColorB());

					txtHighLowTempHumidity.setTextColor(clr);
					txtCondition.setTextColor(clr);
					txtCurrentTemperatureBesidesCondition.setTextColor(clr);

				}
				// The shadow is set whether or not the text colour was changed above, with radius
				// 1 and offset (1, 1). For example, red 200 gives the black shadow and red 100 the
				// white one.
				if (dataColor > 127.5) {
					txtHighLowTempHumidity.setShadowLayer(1, 1, 1, blackShadow);
					txtCondition.setShadowLayer(1, 1, 1, blackShadow);
					txtCurrentTemperatureBesidesCondition.setShadowLayer(1, 1,
							1, blackShadow);
				} else {
					txtHighLowTempHumidity.setShadowLayer(1, 1, 1, whiteShadow);
					txtCondition.setShadowLayer(1, 1, 1, whiteShadow);
					txtCurrentTemperatureBesidesCondition.setShadowLayer(1, 1,
							1, whiteShadow);
				}

				if (dataColor > 127.5) {
					txtHighLowTempHumidity.setShadowLayer(1, 1, 1, blackShadow);
					txtCondition.setShadowLayer(1, 1, 1, blackShadow);
					txtCurrentTemperatureBesidesCondition.setShadowLayer(1, 1,
							1, blackShadow);
				} else {
					txtHighLowTempHumidity.setShadowLayer(1, 1, 1, whiteShadow);
					txtCondition.setShadowLayer(1, 1, 1, whiteShadow);
					txtCurrentTemperatureBesidesCondition.setShadowLayer(1, 1,
							1, whiteShadow);
				}

			} catch (Exception e) {
				Log.e("coloringWeatherInfo:Excep", e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the text last placed in the condition label: the condition with its two trailing
	 * spaces, "--" when the temperature was missing, or the layout's initial text before any
	 * refresh. The cast assumes the label holds a String.
	 */
	String getCurrentCondition() {
		return (String) txtCondition.getText();
	}
	
	/**
	 * Returns -1 before any forecast is stored, the forecast's own day flag for current and hourly
	 * forecasts, and 1 for any other class, such as DailyForecast.
	 */
	public int getCurrentIsDay(){
		if(currentForecast == null)
			return -1;
		if(currentForecast.getClass() == CurrentForecast.class)
			return ((CurrentForecast)currentForecast).getIsDay();
		if(currentForecast.getClass() == HourlyForecast.class)
			return ((HourlyForecast)currentForecast).getIsDay();
		return 1;
	}
}// end class
