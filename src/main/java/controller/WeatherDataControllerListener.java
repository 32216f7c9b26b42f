/*
 * Callbacks the controller uses to show the selected city and server errors.
 */
package controller;

import model.WeatherData;

public interface WeatherDataControllerListener {

	void notifyView(WeatherData wd, boolean first, boolean last);

	void serverErrorReturned(model.Error error);

}
