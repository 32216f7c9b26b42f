package model;

import java.io.Serializable;

/**
 * this class will represent the forecast for a three hours time frame
 */
public class ThreeHourlyForecast extends Forecast implements Serializable {

}
