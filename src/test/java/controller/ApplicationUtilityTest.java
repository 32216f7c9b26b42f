/*
 * Checks how ApplicationUtility turns saved cities into display names and how it opens a file that
 * exists nowhere, run under Robolectric for an Android context.
 */
package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import model.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import view.Globals;

/** The display names of the saved cities, and the app's private files. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationUtilityTest {

	private static City city(String name, String country, String neighbourhood) {
		City c = new City();
		c.setName(name);
		c.setCountry(country);
		c.setNeighbourhood(neighbourhood);
		return c;
	}

	@Test
	public void repeatedNamesAreQualifiedByStateOrCountry() {
		ApplicationUtility.context = RuntimeEnvironment.getApplication();
		// Springfield appears three times, all in one country, so each is expected with its
		// neighbourhood code; London appears twice in different countries, so each gets its
		// country; Tokyo is unique and stays bare.
		ArrayList<City> cities = new ArrayList<City>(Arrays.asList(
				city("Springfield", "United States", "IL"),
				city("London", "United Kingdom", "ENG"),
				city("Springfield", "United States", "MA"),
				city("Tokyo", "Japan", "13"),
				city("London", "Canada", "ON"),
				city("Springfield", "United States", "MO")));

		ArrayList<String> names = ApplicationUtility.loadNamesArray(cities);

		assertEquals(Arrays.asList("Springfield, IL", "London, United Kingdom",
				"Springfield, MA", "Tokyo", "London, Canada", "Springfield, MO"), names);
		// The same name is also expected on the city itself and in the shared Globals list.
		assertEquals("London, Canada", cities.get(4).getdisplayedCityName());
		assertEquals(names, Globals.namesArrayList);
	}

	@Test
	public void aFileMissingFromStorageAndAssetsOpensAsNull() {
		ApplicationUtility.context = RuntimeEnvironment.getApplication();
		// The lookup falls back to the assets, so the asset manager is set as well as the context.
		ApplicationUtility.assetManager = ApplicationUtility.context.getAssets();

		assertNull(ApplicationUtility.getFileInputStream("absent.xml"));
	}
}
