package model;

import java.io.Serializable;

/**
 * this class will represent the forecast that wil be shown for the user
 */
public class CurrentForecast extends Forecast implements Serializable {
	/**
	 * is it now day or not, 1 for day
	 */
	private int isDay = 1;

	/**
	 * the current weather object that will contain weather properties for the
	 * current time frame
	 */
	protected Forecast currentForecastObject = new Forecast();

	/**
	 * the visibility of the current time frame
	 */
	private String visibility = "";
	
	/**
	 * Compares the fields inherited from Forecast, the wrapped forecast, visibility and isDay.
	 * hashCode is not overridden.
	 */
	@Override
	public boolean equals(Object other) {
		if (other != null) {
			if (other == this) {
				return true;
			} else if (other instanceof CurrentForecast) {
				CurrentForecast test = (CurrentForecast) other;
				// Throws NullPointerException if the wrapped forecast or visibility was set to
				// null.
				if (super.equals(test) && test.currentForecastObject.equals(this.currentForecastObject)
						&& test.visibility.equals(this.visibility)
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
	 * @param IsDay
	 */
	public void setIsDay(int IsDay) {
		this.isDay = IsDay;
	}

	/**
	 * @return The isDay
	 */
	public int getIsDay() {
		return this.isDay;
	}

	/**
	 * @param SetVisibility
	 */
	public void setVisibility(String SetVisibility) {
		this.visibility = SetVisibility;
	}

	/**
	 * @return The visibility as String
	 */
	public String getVisibility() {
		return this.visibility;
	}

	/**
	 * @param currentForecastObject
	 */
	public void setCurrentForecast(Forecast currentForecastObject) {
		this.currentForecastObject = currentForecastObject;
	}

	/**
	 * @return The current Weather Object
	 */
	public Forecast getCurrentForecast() {
		return this.currentForecastObject;
	}

}
