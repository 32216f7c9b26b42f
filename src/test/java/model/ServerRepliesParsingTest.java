/*
 * Builds XML replies in the test and checks what WeatherDataServerManager.parseData and
 * CitySearchServerManager.parseData make of them. weatherReply assembles one full weather reply: a
 * city entry, a timezone, a current observation, seven daily rows and twenty-four hourly rows that
 * all share one set of reading attributes. Tests derive the broken or reformatted variants from it
 * by string replacement. City search replies go through SecurityUtilities.Encrypt before they are
 * parsed.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import controller.ApplicationUtility;

/** The two server managers turning a reply into the app's objects. */
@RunWith(RobolectricTestRunner.class)
public class ServerRepliesParsingTest {

	@Before
	public void setContext() {
		// Sets the shared static context to Robolectric's application before every test.
		ApplicationUtility.context = RuntimeEnvironment.getApplication();
	}

	/**
	 * currentExtra is appended raw to the current_observation attributes; every caller here passes
	 * "".
	 */
	private static String weatherReply(String currentExtra) {
		// The current row, each day row and each hour row all carry these attributes, so one
		// String.replace of an attribute takes it out of all 32 elements (1 + 7 + 24).
		String reading = "humidity=\"40\" precipitation=\"10\" wind_dir=\"NW\" wind_speed=\"8\" dew_point=\"30\""
				+ " heat_index=\"55\" wind_chill=\"50\"";
		StringBuilder xml = new StringBuilder("<weather><entry id=\"101\" name=\"New York\" country=\"United States\""
				+ " location=\"NY\" station=\"KNYC\"/><timezone>-300</timezone>"
				+ "<current_observation condition=\"rain\" condition_name=\"Rain\" current_temp=\"52\" high_temp=\"58\""
				+ " low_temp=\"45\" visibility=\"6\" pressure=\"29.9\" is_day=\"0\" " + reading + currentExtra
				+ "/><daily_forecasts>");
		// Day i gets day 10+i, high 60+i and the name "Day" + i, so day 6 is day 16, high 66,
		// "Day6".
		for (int i = 0; i < 7; i++)
			xml.append("<day day_name=\"Day" + i + "\" day=\"" + (10 + i) + "\" condition=\"clear\" condition_name=\"Clear\""
					+ " high_temp=\"" + (60 + i) + "\" low_temp=\"40\" " + reading + "/>");
		xml.append("</daily_forecasts><hourly_forecasts>");
		// Hour i gets a temperature of 40+i and is day only for hours 6 to 17, so hour 23 has 63
		// and is_day 0.
		for (int i = 0; i < 24; i++)
			xml.append("<hour hour_index=\"" + i + "\" condition=\"cloudy\" condition_name=\"Cloudy\" hour_temp=\"" + (40 + i)
					+ "\" is_day=\"" + (i >= 6 && i < 18 ? 1 : 0) + "\" " + reading + "/>");
		return xml.append("</hourly_forecasts></weather>").toString();
	}

	@Test
	public void weatherReplyFillsCityCurrentDailyAndHourly() {
		WeatherData wd = (WeatherData) new WeatherDataServerManager().parseData(weatherReply(""));

		assertEquals(101, wd.city.getCityId());
		assertEquals("KNYC", wd.city.getStation());
		assertEquals(-300, wd.timeZone.getGmtOffset());
		assertEquals("Rain", wd.currentForecast.getConditionName());
		assertEquals(0, wd.currentForecast.getIsDay());
		assertEquals("6", wd.currentForecast.getVisibility());
		DailyForecast today = (DailyForecast) wd.dailyForecast.get(0);
		// The first daily row's own name, "Day0", is read back as "TODAY".
		assertEquals("TODAY", today.getDayName());
		assertEquals("Day6", ((DailyForecast) wd.dailyForecast.get(6)).getDayName());
		HourlyForecast hour = (HourlyForecast) wd.hourlyForecast.get(23);
		assertEquals(23, hour.getHourIndex());
		assertEquals("63", hour.getCurrentTemp());
		// The hour row has no high_temp; the expected 60 is day 0's high (60 + 0).
		assertEquals("60", hour.getHighTemp());
		assertEquals(0, hour.getIsDay());
	}

	@Test
	public void weatherReplyMissingAPieceIsRejected() {
		WeatherDataServerManager manager = new WeatherDataServerManager();
		// The heat index is gone from every element, and the missing attribute alone makes the
		// whole reply null.
		assertNull(manager.parseData(weatherReply("").replace(" heat_index=\"55\"", "")));
		// replaceAll takes a regex here and removes the whole timezone element.
		assertNull(manager.parseData(weatherReply("").replaceAll("<timezone>.*</timezone>", "")));
		assertNull(manager.parseData("<error>unknown city</error>"));
	}

	@Test
	public void repliesWithLineBreaksBetweenElementsAreRead() {
		// Every pair of adjacent tags gets a newline and indent between them.
		WeatherData wd = (WeatherData) new WeatherDataServerManager().parseData(weatherReply("").replace("><", ">\n  <"));
		assertEquals("Day6", ((DailyForecast) wd.dailyForecast.get(6)).getDayName());
		assertEquals(23, ((HourlyForecast) wd.hourlyForecast.get(23)).getHourIndex());

		String reply = "<cities>\n" + cityRow(7, "Portland", "United States", "zipcode=\"97201\"") + "\n</cities>";
		assertEquals(1, new CitySearchServerManager("port", null).parseData(SecurityUtilities.Encrypt(reply)).size());
	}

	/**
	 * extra goes in unquoted as attribute text; an empty extra leaves the row with no zipcode
	 * attribute at all.
	 */
	private static String cityRow(int id, String name, String country, String extra) {
		return "<city cid=\"" + id + "\" ascii_name=\"" + name + "\" name=\"" + name + "\" country=\"" + country
				+ "\" Admin1_name=\"State\" " + extra + "/>";
	}

	@Test
	@SuppressWarnings("unchecked")
	public void searchReplyIsDecodedIntoCities() {
		// Row 7 has both codes, rows 8 and 10 have an empty zipcode, and row 9 has no zipcode
		// attribute.
		String reply = "<cities>" + cityRow(7, "Portland", "United States", "zipcode=\"97201\" Admin1_code=\"OR\"")
				+ cityRow(8, "Portland", "Jamaica", "zipcode=\"\"") + cityRow(9, "Porto", "Portugal", "")
				+ cityRow(10, "Portsmouth", "United Kingdom", "zipcode=\"\"") + "</cities>";
		CitySearchServerManager manager = new CitySearchServerManager("port", null);

		ArrayList<City> cities = manager.parseData(SecurityUtilities.Encrypt(reply));

		// the row without a zipcode ends the list; a row without Admin1_code is in the USA
		assertEquals(2, cities.size());
		assertEquals("OR", cities.get(0).getNeighbourhood());
		assertEquals("97201", cities.get(0).getZipCode());
		assertEquals("USA", cities.get(1).getNeighbourhood());
		assertEquals(8, cities.get(1).getCityId());
	}

	@Test
	public void searchReplyForAnOlderQueryIsDropped() {
		CitySearchServerManager older = new CitySearchServerManager("lon", null);
		// Constructed only for its effect: once a manager with a newer query exists, the older
		// manager's parseData returns null, even for an empty list.
		new CitySearchServerManager("lond", null);
		assertNull(older.parseData(SecurityUtilities.Encrypt("<cities></cities>")));
	}
}
