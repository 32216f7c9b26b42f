package model;

import java.io.Serializable;

/**
 * this class will represent the daily forecast for each day
 */
public class DailyForecast extends Forecast implements Serializable {

	/**
	 * the daily forecast for each day
	 */
	protected Forecast dailyForecastObject = new Forecast();

	/**
	 * the name of the day as displayed on the UI (ex : Monday...)
	 */
	private String dayName = "";

	/**
	 * the date of the day
	 */
	private String day = "";

	/**
	 * Compares the inherited Forecast fields, the wrapped forecast, date and day name; hashCode is
	 * not overridden.
	 */
	@Override
	public boolean equals(Object other) {
		if (other != null) {
			if (other == this) {
				return true;
			} else if (other instanceof DailyForecast) {
				DailyForecast test = (DailyForecast) other;
				// Throws NullPointerException if any of these three fields was set to null.
				if (super.equals(test) && test.dailyForecastObject.equals(this.dailyForecastObject)
						&& test.day.equals(this.day)
						&& test.dayName.equals(this.dayName)) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * @param Day
	 *            - The Day Date of the forecast
	 */
	public void setDay(String Day) {
		this.day = Day;
	}

	/**
	 * @return The Day Date of the forecast
	 */
	public String getDay() {
		return day;
	}

	/**
	 * @param DayName
	 *            - The Name of the Weekday (Monday..Tuesday)
	 */
	public void setDayName(String DayName) {
		this.dayName = DayName;
	}

	/**
	 * @return The Name of the Weekday (Monday..Tuesday..)
	 */
	public String getDayName() {
		return dayName;
	}

	/**
	 * @param dailyForecastObject
	 */
	public void setDailyForecast(Forecast dailyForecastObject) {
		this.dailyForecastObject = dailyForecastObject;
	}

	/**
	 * @return The Daily Weather forecast Object
	 */
	public Forecast getDailyForecast() {
		return dailyForecastObject;
	}
}
