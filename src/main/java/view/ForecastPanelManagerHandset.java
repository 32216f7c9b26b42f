package view;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brirodex.weatherhd.android.lib.R;

import java.util.ArrayList;

import model.Forecast;

/**
 * Drives the phone forecast panel: keeps the daily/hourly mood in static fields shared by every
 * instance, so a new manager sees the mood left by the previous one.
 */
public class ForecastPanelManagerHandset implements ForecastPanelCellListener, ForecastPanleListener{
	private WeatherHDHandsets mainView;	
	static ForecastPanelPhones forecastPanelNewView;
	public int changeViewsCityIndex;
	public boolean isForecastPlanelVisible;
	public static boolean isDaily;
	private static int forecastCurrentStartIndex;
	public static boolean isDailySelected = true;
	public int toDisplayIndex;//cursor index
	private static int currentDay;
	private static int currentHour;
	public int toDisplayForecastCellIndex;
	public static String forecastPanelState;
	public static String isDailyHourlyState;
	/**
	 * Index of the last cell the user picked; -1 means no cell has been picked yet.
	 */
	public static int lastSelectedIndex = -1;
	
	public ForecastPanelManagerHandset(ForecastPanelPhones forecastPanelView, WeatherHDHandsets mainView){
		forecastPanelNewView = forecastPanelView;
		this.mainView = mainView;
	}
	
	/**
	 * This is a public method used to restrict clicking change mood button
	 * when forecast loading is running
	 * @param enbl
	 */
	void enableChangeMoodButton(boolean enbl)
	{
		mainView.btnForcastHourlyDaily.setEnabled(enbl);
		mainView.btnForcastHourlyDaily.setClickable(enbl);
	}
	
	@Override
	public void ForecastPanelCellSelected(int index){
	}

	@Override
	public void forcastsPageChanged(boolean nextPage) {
	}

	/**
	 * Toggle forecast mood between daily and hourly.
	 * @return void
	 */
	@Override
	public void forecastMoodChanged() {	
		// The shown mood flips first; the test below then compares it with the mood the user last
		// picked a cell in.
		isDaily = !isDaily;
		// Only when the shown mood equals the selected mood is the saved page and cell restored;
		// otherwise the panel is rebuilt with no selection kept.
		if(isDailySelected&&isDaily||(!isDailySelected&&!isDaily))
			//Is mood have been return to the selected mood
			loadForecastData(true, false);
		else
			loadForecastData(false, false);
	}
	
	/**
	 * Always resets to daily mode on the first screen; currentHour -1 means no hour is selected.
	 */
	public void initializeForecastViews(){

			isForecastPlanelVisible = true;
			toDisplayIndex = 0;
			currentDay = 0;
			currentHour = -1;
			isDaily = true;
			toDisplayForecastCellIndex = 0;
			
			isDailyHourlyState = "Daily";
			forecastPanelState = "firstScreen";
			
			forecastPanelNewView.init(this);
	
	}
	
	/**
	 * This method is used to load the forecast data and manage it.
	 *
	 */	
	public void loadForecastData(boolean keepSavedState, boolean loadNewStatusData)
	{
		System.gc();
		if(mainView.currentWeatherData != null)
		{	
			final SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(mainView.getApplicationContext());
			String tempunit=pref.getString(mainView.getResources().getString(R.string.temperature_unit_key), mainView.getResources().getString(R.string.temperature_unit_default_value));
			boolean is24Hour = pref.getBoolean(mainView.getResources().getString(R.string.hour_24_key), false);
				
			ArrayList<Forecast> dataArray;
			if(isDaily){
				dataArray = new ArrayList<Forecast>();
				
				// Daily data is a fresh list so that putting the current forecast at position 0
				// leaves the model's daily list untouched. With 7 daily entries this gives 8
				// cells.
				dataArray.addAll(mainView.currentWeatherData.dailyForecast);
				dataArray.add(0, mainView.currentWeatherData.currentForecast);
			}
			else{
				// Hourly mode uses the model's own list directly, with no current-forecast entry
				// in front.
				dataArray = mainView.currentWeatherData.hourlyForecast;
				
			}
			
			forecastPanelNewView.init(this);
			// Four cells per page, so 8 daily cells make 2 pages.
			forecastPanelNewView.create(dataArray, 4, tempunit, is24Hour, keepSavedState, loadNewStatusData);
			
  		}
	}
	
	/**
	 * This method is used to display the selected forecast information
	 * Boolean state (temp, Humdity, wind ...etc).
	 * @param selectedCell
	 * @param loadNewStatusData
	 * @return void
	 */

	public void forecastItemSelected(ForecastPanelCell selectedCell , boolean loadNewStatusData) {
		lastSelectedIndex = selectedCell.index;
		// Records which mood the selection was made in, so a later mood toggle can tell whether it
		// is back on the selected mood.
		if(isDaily)
			isDailySelected = true;
		else
			isDailySelected = false;
		if(!isForecastPlanelVisible)
			mainView.updateConditionVideo = false;
		
		if(loadNewStatusData)
			mainView.displayWeatherInformation(selectedCell.getForecast(),false);  
		
	}
	
	/**
	 * To reset forecast panel view to the first cell after state changed (zoomIn or many city views..etc)
	 * @return void
	 */
	public void restForecastPanelView(){
		// Resets only when the selection is not already cell 0 on page 0 in daily mood. The single
		// & evaluates both sides, which is harmless here since neither side has side effects.
		if(forecastPanelNewView.currentSelectedIndex != 0 || !(forecastPanelNewView.currentSelectedPage == 0 &isDailySelected))
		{
			// Switches back to daily before the panel resets, so cell 0 is the current forecast.
			if(!isDaily)
				forecastMoodChanged();
			forecastPanelNewView.restForecastPanelView(true);
		}
	}
	
	/**
	 * Switches the mood back when the shown mood differs from the selected one
	 * (it may have been changed by the user with the change mood button).
	 * @return void
	 */
	public void backToSelectedMood(){
		// True exactly when isDaily and isDailySelected differ.
		if((!isDailySelected || !isDaily) && ((isDailySelected || isDaily)))		
			forecastMoodChanged();
	}
	
	@Override
	public void forecastItemSelected(int index, boolean isForecastShowHideButton) {
		
	}
}
