package model;

import java.io.Serializable;

/**
 * this class will represent the weather properties of a time frame, the base
 * of the current, daily and hourly forecasts
 */
public class Forecast implements Serializable {

	/**
	 * the condition key of the weather
	 */
	private String condition = "";

	/**
	 * the condition name as displayed on the UI
	 */
	private String conditionName = "";

	/**
	 * the current temperature
	 */
	private String currentTemp = "";

	/**
	 * the high temperature
	 */
	private String highTemp = "";

	/**
	 * the low temperature
	 */
	private String lowTemp = "";

	/**
	 * the humidity
	 */
	private String humidity = "";

	/**
	 * the precipitation
	 */
	private String precipitation = "";

	/**
	 * the wind direction
	 */
	private String windDirection = "";

	/**
	 * the wind speed
	 */
	private String windSpeed = "";

	/**
	 * the dew point
	 */
	private String dewPoint = "";

	/**
	 * the heat index
	 */
	private String heatIndex = "";

	/**
	 * the wind chill
	 */
	private String windChill = "";

	/**
	 * the pressure
	 */
	private String pressure = "";

	/**
	 * Compares every field; hashCode is not overridden.
	 */
	@Override
	public boolean equals(Object other) {
		// Fields start as "" so their equals can be called; a field set to null throws
		// NullPointerException when the other object holds it and gives false when this one does.
		if (other != null) {
			if (other == this) {
				return true;
			} else if (other instanceof Forecast) {
				Forecast test = (Forecast) other;
				// Every value is text compared exactly, so "20" and "20.0", or "N" and "n", count
				// as different.
				if (test.condition.equals(this.condition)
						&& test.conditionName.equals(this.conditionName)
						&& test.currentTemp.equals(this.currentTemp)
						&& test.highTemp.equals(this.highTemp)
						&& test.lowTemp.equals(this.lowTemp)
						&& test.humidity.equals(this.humidity)
						&& test.precipitation.equals(this.precipitation)
						&& test.windDirection.equals(this.windDirection)
						&& test.windSpeed.equals(this.windSpeed)
						&& test.dewPoint.equals(this.dewPoint)
						&& test.heatIndex.equals(this.heatIndex)
						&& test.windChill.equals(this.windChill)
						&& test.pressure.equals(this.pressure)) {
					return true;
				} else {
					return false;
				}
			}
		}
		// Reached for null and for objects that are not a Forecast.
		return false;
	}

	/**
	 * @param Condition
	 *            - The condition key of the weather
	 */
	public void setCondition(String Condition) {
		// Stored as given, null included; no setter trims, checks or converts its value.
		this.condition = Condition;
	}

	/**
	 * @return The condition key of the weather
	 */
	public String getCondition() {
		return this.condition;
	}

	/**
	 * @param ConditionName
	 *            - The condition name as displayed on the UI
	 */
	public void setConditionName(String ConditionName) {
		this.conditionName = ConditionName;
	}

	/**
	 * @return The condition name as displayed on the UI
	 */
	public String getConditionName() {
		return this.conditionName;
	}

	/**
	 * @param CurrentTemp
	 *            - The current temperature
	 */
	public void setCurrentTemp(String CurrentTemp) {
		// Any text is accepted, e.g. "21" or "21.5"; nothing here fixes a unit or a number format.
		this.currentTemp = CurrentTemp;
	}

	/**
	 * @return The current temperature
	 */
	public String getCurrentTemp() {
		return this.currentTemp;
	}

	/**
	 * @param HighTemp
	 *            - The high temperature
	 */
	public void setHighTemp(String HighTemp) {
		// High and low are set independently; nothing checks that the high is not below the low.
		this.highTemp = HighTemp;
	}

	/**
	 * @return The high temperature
	 */
	public String getHighTemp() {
		return this.highTemp;
	}

	/**
	 * @param LowTemp
	 *            - The low temperature
	 */
	public void setLowTemp(String LowTemp) {
		this.lowTemp = LowTemp;
	}

	/**
	 * @return The low temperature
	 */
	public String getLowTemp() {
		return this.lowTemp;
	}

	/**
	 * @param Humidity
	 *            - The humidity
	 */
	public void setHumidity(String Humidity) {
		this.humidity = Humidity;
	}

	/**
	 * @return The humidity
	 */
	public String getHumidity() {
		return this.humidity;
	}

	/**
	 * @param Precipitation
	 *            - The precipitation
	 */
	public void setPrecipitation(String Precipitation) {
		this.precipitation = Precipitation;
	}

	/**
	 * @return The precipitation
	 */
	public String getPrecipitation() {
		return this.precipitation;
	}

	/**
	 * @param WindDirection
	 *            - The wind direction
	 */
	public void setWindDirection(String WindDirection) {
		this.windDirection = WindDirection;
	}

	/**
	 * @return The wind direction
	 */
	public String getWindDirection() {
		return this.windDirection;
	}

	/**
	 * @param WindSpeed
	 *            - The wind speed
	 */
	public void setWindSpeed(String WindSpeed) {
		this.windSpeed = WindSpeed;
	}

	/**
	 * @return The wind speed
	 */
	public String getWindSpeed() {
		return this.windSpeed;
	}

	/**
	 * @param DewPoint
	 *            - The dew point
	 */
	public void setDewPoint(String DewPoint) {
		this.dewPoint = DewPoint;
	}

	/**
	 * @return The dew point
	 */
	public String getDewPoint() {
		return this.dewPoint;
	}

	/**
	 * @param HeatIndex
	 *            - The heat index
	 */
	public void setHeatIndex(String HeatIndex) {
		this.heatIndex = HeatIndex;
	}

	/**
	 * @return The heat index
	 */
	public String getHeatIndex() {
		return this.heatIndex;
	}

	/**
	 * @param WindChill
	 *            - The wind chill
	 */
	public void setWindChill(String WindChill) {
		this.windChill = WindChill;
	}

	/**
	 * @return The wind chill
	 */
	public String getWindChill() {
		return this.windChill;
	}

	/**
	 * @param Pressure
	 *            - The pressure
	 */
	public void setPressure(String Pressure) {
		this.pressure = Pressure;
	}

	/**
	 * @return The pressure
	 */
	public String getPressure() {
		return this.pressure;
	}
}
