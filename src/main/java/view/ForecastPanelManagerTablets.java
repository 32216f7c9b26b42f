/*
 * Drives the tablet forecast panel, which shows a window of forecast cells over either daily data
 * (current conditions followed by the daily entries) or hourly data, and pages that window with
 * arrows. Static fields hold the window start, the selected day or hour and two string states, so
 * the static forecastPanelSavedState can later rebuild the window position and arrows. Cell clicks
 * come in through ForecastPanelCellSelected and forecastItemSelected, which show the forecast on
 * the main view, record the selection and re-highlight it. Page changes and mood toggles move or
 * reset the window start, then loadForecastData refills the cells.
 */
package view;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.brirodex.weatherhd.android.lib.R;

import java.util.ArrayList;

import model.Forecast;
import model.Log;

public class ForecastPanelManagerTablets implements ForecastPanelCellListener, ForecastPanleListener{
	private WeatherHDTablets mainView;	
	static ForecastPanelWithArrows forecastPanelView;
	public int changeViewsCityIndex;
	public boolean isForecastPlanelVisible;
	public static boolean isDaily;
	/**
	 * Data position of the first visible cell: cell i shows entry forecastCurrentStartIndex + i.
	 */
	private static int forecastCurrentStartIndex;
	public int toDisplayIndex;//cursor index
	private static int currentDay;
	private static int currentHour;
	public int toDisplayForecastCellIndex;
	public static String forecastPanelState;
	public static String isDailyHourlyState;
	

	
	public ForecastPanelManagerTablets(ForecastPanelWithArrows forecastPanelView, WeatherHDTablets mainView){
		ForecastPanelManagerTablets.forecastPanelView = forecastPanelView;
		this.mainView = mainView;
	}
	
	/*This method is used to inform that a forecast cell has been selected
	 * in the given (daily or hourly) mood
	 */
	public void forecastItemSelected(int index ,boolean isDaily, boolean isForecastShowHideButton) {
		// The limit is 8 entries in daily mood and 24 in hourly. A click past it is ignored: in
		// daily mood with start 6, index 2 gives 8, which is not below 8.
		int count = 0;
		if(isDaily)
			count = 8;
		else
			count = 24;
		if(forecastCurrentStartIndex + index < count)
		{
			if(!isForecastShowHideButton)
			{
				// When displayWeatherInformation reports true, the condition video is played. The
				// show/hide button path below passes true and ignores the result.
				if(mainView.displayWeatherInformation(forecastPanelView.forecastLayOuts.get(index).getForecast(), false)){
					mainView.videoPlay();
				}
			}
			if(isForecastShowHideButton){
			mainView.displayWeatherInformation(forecastPanelView.forecastLayOuts.get(index).getForecast(),true);}
			if(isDaily)
			{
				// Stores the absolute day so the highlight can be recomputed after paging, and
				// clears the hour. Days 0–2 map to the first screen, 6–8 to the last, and 3–5 to
				// InBetween.
				currentDay = forecastCurrentStartIndex+index;
				if(index!=-1){
					currentHour = -1;}
				if(currentDay<=2)
					forecastPanelState = "firstScreen";
				else if(currentDay>=6&&currentDay<=8)
					forecastPanelState = "lastScreen";
				else
					forecastPanelState = "InBetween";
					
				isDailyHourlyState = "Daily";
					
			}
			else
			{
				currentHour = forecastCurrentStartIndex+index;
				if(index!=-1)
				 currentDay = -1;
				// Hours 0–2 map to the first screen, 21–23 to the last, and everything else to
				// InBetween.
				if(currentHour <=2)
					forecastPanelState = "firstScreen";
				else if(currentHour >=21 && currentHour <=23)
					forecastPanelState = "lastScreen";
				else
					forecastPanelState = "InBetween";
				isDailyHourlyState = "Hourly";

			}
			toDisplayForecastCellIndex = index;
			manageForecastButton();
		}
		
	}
	
	@Override
	public void ForecastPanelCellSelected(int index){
		// Uses the current mood from the static isDaily.
		forecastItemSelected(index, isDaily, false);
	}

	@Override
	public void forcastsPageChanged(boolean nextPage) {
		// Moves the window by one full page of cells.
		if(nextPage)
			forecastCurrentStartIndex+= forecastPanelView.forecastLayOuts.size();
		else
			forecastCurrentStartIndex-= forecastPanelView.forecastLayOuts.size();
		int count = 0;
		if(isDaily)
			count = 8;
		else
			count = 24;
		// Arrow state is derived from the new start. With three cells in daily mood, start 6 gives
		// 6 + 3 = 9, which is at least 7, so it counts as the last page. Start 3 gives 6, so it
		// counts as in between.
		if(forecastCurrentStartIndex == 0)
			forecastPanelView.changeNavigationArrows(true,false);
		else if(forecastCurrentStartIndex + forecastPanelView.forecastLayOuts.size() >= count-1)
			forecastPanelView.changeNavigationArrows(false,true);
		else
			forecastPanelView.changeNavigationArrows(false,false);
		loadForecastData();
	}

	/**
	 * Toggle forecast mood between daily and hourly.
	 * @return void
	 */
	@Override
	public void forecastMoodChanged() {	
		// Passes the mood from before the toggle, the same convention forecastPanelSavedState uses
		// with !isDaily.
		forecastPanelView.changeDailyHourly(isDaily);
		
		if(isDaily)
			isDaily = false;
		else
			isDaily = true;
		// A mood switch always returns to the first page, because the old start may exceed the new
		// data length.
		forecastCurrentStartIndex = 0;
		loadForecastData();
	}
	
	public void initializeForecastViews(){
			forecastPanelView.init(this);
			isForecastPlanelVisible = true;
			toDisplayIndex = 0;
			currentDay = 0;
			currentHour = -1;
			isDaily = true;
			forecastCurrentStartIndex = 0;
			toDisplayForecastCellIndex = 0;
			forecastPanelView.init(this);
			// Gives each cell this manager as its listener, plus its position in the window, so
			// clicks report window-relative indexes.
			for(int i = 0; i<forecastPanelView.forecastLayOuts.size(); i++)
			{
				forecastPanelView.forecastLayOuts.get(i).init(this, i);
			}
			isDailyHourlyState = "Daily";
			forecastCurrentStartIndex = 0;
			forecastPanelState = "firstScreen";
	
	}
	
	/**
	 * This method is used to load the forecast data and manage it.
	 *
	 */
	public void loadForecastData()
	{
		if(mainView.currentWeatherData != null)
		{	
			final SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(mainView.getApplicationContext());
			String tempunit=pref.getString(mainView.getResources().getString(R.string.temperature_unit_key), mainView.getResources().getString(R.string.temperature_unit_default_value));
			boolean is24Hour = pref.getBoolean(mainView.getResources().getString(R.string.hour_24_key), false);
				
			ArrayList<Forecast> dataArray;
			// Daily mode builds a new list so the current forecast can be put in front without
			// touching the stored daily list. Position 0 is therefore current conditions, and
			// entry 1 is the first daily entry.
			if(isDaily){
				dataArray = new ArrayList<Forecast>();
				dataArray.addAll(mainView.currentWeatherData.dailyForecast);

				dataArray.add(0, mainView.currentWeatherData.currentForecast);
			}
			else
				dataArray = mainView.currentWeatherData.hourlyForecast;
			for(int i = 0; i<forecastPanelView.forecastLayOuts.size(); i++)
			{
				// When the data runs out, this cell is hidden and filling stops.
				if(forecastCurrentStartIndex + i >= dataArray.size())
				{
					forecastPanelView.forecastLayOuts.get(i).setVisibility(View.INVISIBLE);
					break;
				}
				forecastPanelView.forecastLayOuts.get(i).setVisibility(View.VISIBLE);
				Forecast fr = dataArray.get(forecastCurrentStartIndex + i);
				Log.d("forecastCurrentStartIndex", forecastCurrentStartIndex + "");
				ForecastPanelCell fd = forecastPanelView.forecastLayOuts.get(i);
				fd.tempUnit = tempunit;
				fd.is24Hour = is24Hour;
				fd.setForecast(fr);
			}
			// Refreshes the highlight so it follows the selected day or hour after the window
			// moved.
			manageForecastButton();
  		}
	}
	
	public void manageForecastButton()
	{
		// Converts the stored absolute day or hour into a position within the current window. For
		// example, hour 14 with start 12 gives cell 2.
		int index = 0;
		if(isDaily)
			index = currentDay-forecastCurrentStartIndex;
		else
			index = currentHour-forecastCurrentStartIndex;
		forecastPanelView.selectForecastCell(index);
	}
	
	/**
	 * This method is used to put the forecast panel at saved state.
	 * @return void
	 */
		public static void forecastPanelSavedState(){
			
		
		if(isDailyHourlyState == "Daily")
		{
			isDaily = true;
			forecastPanelView.changeDailyHourly(!isDaily);
		}
		else if(isDailyHourlyState =="Hourly")
		{
			isDaily = false;
			forecastPanelView.changeDailyHourly(!isDaily);
		}
		// InBetween is the default. The first and last ranges below override it.
		forecastPanelState = "InBetween";
		if(isDaily)
		{

			// The window start snaps to a multiple of three that contains the selection. Day 4
			// gives start 3 with InBetween, and hour 22 gives start 21 with lastScreen.
			if(currentDay<=2)
			{
				forecastCurrentStartIndex = 0;
				forecastPanelState = "firstScreen";
			}
			if(currentDay>=3&&currentDay<=5)
				forecastCurrentStartIndex = 3;
			if(currentDay>=6&&currentDay<=8)
			{
				forecastCurrentStartIndex = 6;
				forecastPanelState = "lastScreen";
			}
		}
		else
		{
			if(currentHour <=2)
			{
				forecastCurrentStartIndex = 0;
				forecastPanelState = "firstScreen";
			}
			if(currentHour >=3 && currentHour <=5)
				forecastCurrentStartIndex = 3;
			if(currentHour>=6 && currentHour <=8)
				forecastCurrentStartIndex = 6;
			if(currentHour>=9 && currentHour <=11)
				forecastCurrentStartIndex = 9;
			if(currentHour>=12 && currentHour <=14)
				forecastCurrentStartIndex = 12;
			if(currentHour>=15 && currentHour <=17)
				forecastCurrentStartIndex = 15;
			if(currentHour>=18 && currentHour <=20)
				forecastCurrentStartIndex = 18;
			if(currentHour >=21 && currentHour <=23)
			{	forecastCurrentStartIndex = 21;
				forecastPanelState = "lastScreen";

			}				
		}
		
	// Arrow state follows the screen state computed above.
	if(forecastPanelState=="firstScreen")
		forecastPanelView.changeNavigationArrows(true,false);
	else if(forecastPanelState=="lastScreen")
		forecastPanelView.changeNavigationArrows(false,true);
	else
		forecastPanelView.changeNavigationArrows(false,false);
		}

	/**
	 * Same steps as the three-argument version, using the static isDaily as the mood.
	 */
	@Override
	public void forecastItemSelected(int index, boolean isForecastShowHideButton) {
		int count = 0;
		if(isDaily)
			count = 8;
		else
			count = 24;
		if(forecastCurrentStartIndex + index < count)
		{
			if(!isForecastShowHideButton)
			{
				if(mainView.displayWeatherInformation(forecastPanelView.forecastLayOuts.get(index).getForecast(), false)){
				mainView.videoPlay();}
			}
			if(isForecastShowHideButton){
			mainView.displayWeatherInformation(forecastPanelView.forecastLayOuts.get(index).getForecast(),true);}
			if(isDaily)
			{
				currentDay = forecastCurrentStartIndex+index;
				if(index!=-1){
					currentHour = -1;}
				if(currentDay<=2)
					forecastPanelState = "firstScreen";
				else if(currentDay>=6&&currentDay<=8)
					forecastPanelState = "lastScreen";
				else
					forecastPanelState = "InBetween";
					
				isDailyHourlyState = "Daily";
					
			}
			else
			{
				currentHour = forecastCurrentStartIndex+index;
				if(index!=-1)
				 currentDay = -1;
				if(currentHour <=2)
					forecastPanelState = "firstScreen";
				else if(currentHour >=21 && currentHour <=23)
					forecastPanelState = "lastScreen";
				else
					forecastPanelState = "InBetween";
				isDailyHourlyState = "Hourly";

			}
			toDisplayForecastCellIndex = index;
			manageForecastButton();
		}	
	}
}
