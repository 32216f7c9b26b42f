/*
 * Callback that receives a city's loaded weather data, alongside the server-manager callbacks.
 */
package model;

public interface WeatherDataListener extends ServerManagerListener{
	public void UpdateWeatherDataForCity(WeatherData wd);
}
