/*
 * Stores WeatherData results keyed by a city index and, when displayInfoForCity is called, copies
 * one city's current values into string fields that the getters format for display. A city with no
 * stored data shows "--" in every field. The getters return whatever the last displayInfoForCity
 * call loaded, so it must run first.
 */
package model;

import java.util.HashMap;

public class WeatherEntry{

	private String CurrentTemperature;
	private String CurrentHighTemperature;
	private String CurrentLowTemperature;
	private String CurrentCondition;
	private WeatherData cityWeatherDataObject;
	private String CityName;
	/**
	 * Placeholder shown for every field when the requested city index has no data.
	 */
	private String emptyValue = "--";
	private String CurrentWindDirection;
	private String CurrentWindSpeed;
	private String CurrentHumidity;
	private String CurrentDewPoint;
	private String CurrentHeatIndex;
	

	/**
	 * Keyed by city index; putting an index that is already present replaces its WeatherData.
	 */
	private HashMap<Integer, WeatherData> AllWeatherDataObjects = new HashMap<Integer, WeatherData>() ;
	

	public void copyInformationFromWeatherEntry(int cityIndex,WeatherData wd){
		AllWeatherDataObjects.put(cityIndex, wd);
	}
	
	public int sizeOfWeatherDataObjects(){
		return AllWeatherDataObjects.size();
	}
	
	/**
	 * Removing an index that is not present leaves the map unchanged.
	 */
	public void deleteWeatherDataObjectsEntry(int cityIndex){
		AllWeatherDataObjects.remove(cityIndex);
	}

	
	/**
	 * This is the only method that sets the displayed fields; every getter reads these cached
	 * copies.
	 */
	public void displayInfoForCity(int cityIndex){
		if(AllWeatherDataObjects.containsKey(cityIndex)){
			cityWeatherDataObject = AllWeatherDataObjects.get(cityIndex);
			CityName = cityWeatherDataObject.city.getName();
			CurrentCondition = cityWeatherDataObject.currentForecast.getCurrentForecast().getConditionName();
			CurrentTemperature = cityWeatherDataObject.currentForecast.getCurrentForecast().getCurrentTemp();
			CurrentHighTemperature = cityWeatherDataObject.currentForecast.getCurrentForecast().getHighTemp();
			CurrentLowTemperature = cityWeatherDataObject.currentForecast.getCurrentForecast().getLowTemp();
			CurrentWindDirection = cityWeatherDataObject.currentForecast.getCurrentForecast().getWindDirection();
			CurrentWindSpeed = cityWeatherDataObject.currentForecast.getCurrentForecast().getWindSpeed();
			CurrentHumidity = cityWeatherDataObject.currentForecast.getCurrentForecast().getHumidity();
			CurrentDewPoint = cityWeatherDataObject.currentForecast.getCurrentForecast().getDewPoint();
			CurrentHeatIndex = cityWeatherDataObject.currentForecast.getCurrentForecast().getHeatIndex();
		}else{
			CityName = emptyValue;
			CurrentCondition = emptyValue;
			CurrentTemperature = emptyValue;
			CurrentHighTemperature = emptyValue;
			CurrentLowTemperature = emptyValue;
			CurrentHumidity = emptyValue;
			CurrentWindDirection = emptyValue;
			CurrentWindSpeed = emptyValue;
			CurrentDewPoint = emptyValue;
			CurrentHeatIndex = emptyValue;
			
		}
			
	}
	
	public String getDisplayedTemperature(String unit, String tempType){
		String current = "";
		if(tempType=="current"){
			current = CurrentTemperature;
		}else if(tempType == "currentLow"){
			current = CurrentLowTemperature;
		}else if(tempType == "currentHigh"){
			current = CurrentHighTemperature;
		}
		String s;
		
		// Values are treated as Fahrenheit, e.g. "212" with unit "c" gives (212−32)×5/9 = 100.0
		// and the string "100.0 °C"; any other unit gives "212.0 °F".
		if(current != emptyValue){
			double currentTempF = Double.parseDouble(current);
			if(unit == "c"){
				double currentTempC = (currentTempF-32) * 5.0 / 9.0 ;
				s = currentTempC + " °C";
			}else{
				s = currentTempF + " °F";
			}
		}else{
			s = emptyValue;
		}
		return s;
	}
	
	public String getDisplayedCityName(){
		return CityName;
	}
	public String getDisplayedCondition(){
		return CurrentCondition;
	}
	public String getDisplayedHumidity(){
		// Appends a percent sign, e.g. "65" becomes "65%", and the placeholder becomes "--%".
		return CurrentHumidity + "%";
	}
	
	public String getDisplayedWindDirectionAndSpeed(){
		// Produces text such as "NW at 12 kmph"; with no data it reads "-- at -- kmph".
		return CurrentWindDirection + " at "+ CurrentWindSpeed +" kmph" ;
	}
	
	public String getDewPoint(){
		return CurrentDewPoint;
	}
	
	public String getHeatIndex(){
		return CurrentHeatIndex;
	}

	
}
