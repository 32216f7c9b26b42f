package model;

import java.util.ArrayList;

/**
 * this Interface to notify the listener that the Search request was completed
 * successfully
 */
public interface CitySearchListener extends ServerManagerListener {

	/**
	 * this will passes the results as Array List of cities
	 * 
	 * @param searchResults
	 *            : the results which is array of cities
	 */
	public void SearchResultReturned(ArrayList<City> searchResults,
			CitySearchServerManager manager);
}
