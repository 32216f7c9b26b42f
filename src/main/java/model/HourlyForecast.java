package model;

import java.io.Serializable;

/**
 * this class will represent the hourly forecast for each hour
 */
public class HourlyForecast extends Forecast implements Serializable {

	/**
	 * the hour of the day (0..23)
	 */
	private int hourIndex;

	/**
	 * is it day at this hour or not, 1 for day
	 */
	private int isDay = 1;

	/**
	 * Compares the hour, isDay and the Forecast fields; hashCode is not
	 * overridden.
	 */
	@Override
	public boolean equals(Object other) {
		if (other != null) {
			if (other == this) {
				return true;
			} else if (other instanceof HourlyForecast) {
				HourlyForecast test = (HourlyForecast) other;
				// The Forecast fields, the hour and the day flag must all match; a plain Forecast
				// never passes the instanceof test above.
				if (super.equals(test) && test.hourIndex == this.hourIndex
						&& test.isDay == this.isDay) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * @param HourIndex
	 *            - The hour of the day
	 */
	public void setHourIndex(int HourIndex) {
		// No range check; values outside 0..23 are stored as given.
		this.hourIndex = HourIndex;
	}

	/**
	 * @return The hour of the day
	 */
	public int getHourIndex() {
		return this.hourIndex;
	}

	/**
	 * @param IsDay
	 */
	public void setIsDay(int IsDay) {
		// Any int is kept; the field starts at 1.
		this.isDay = IsDay;
	}

	/**
	 * @return The isDay
	 */
	public int getIsDay() {
		return this.isDay;
	}
}
