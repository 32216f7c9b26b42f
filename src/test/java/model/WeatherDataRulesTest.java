/*
 * Checks WeatherData's static formatters for temperature, city clock and hour, and the equals
 * methods of Forecast, HourlyForecast and WeatherData. The clock tests read the real GMT time, so
 * each repeats its readings until nothing changed in between.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WeatherData's formatters and the forecast equality that WeatherData.equals rests on. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDataRulesTest {

	@Test
	public void temperatureIsFahrenheitUnlessUnitIsC() {
		// The unit check ignores case, and 212 °F becomes 100 °C; the boolean adds a space and the
		// unit letter after the degree sign.
		assertEquals("100 \u00b0C", WeatherData.getFormatedTempreature("c", 212f, true));
		assertEquals("0\u00b0", WeatherData.getFormatedTempreature("C", 32f, false));
		// Fahrenheit is rounded: 71.6 gives 72, and -4.2 gives -4.
		assertEquals("72 \u00b0F", WeatherData.getFormatedTempreature("f", 71.6f, true));
		assertEquals("-4\u00b0", WeatherData.getFormatedTempreature("f", -4.2f, false));
	}

	@Test
	public void cityClockWrapsPastMidnight() {
		String clock24;
		String clock12;
		String marker;
		int before;
		int after;
		// The offset is derived from before, so the loop reruns if the GMT minute ticked over
		// during the calls.
		do {
			before = gmtMinutes();
			// moves the city's clock to 01:30 of the next day
			int offset = 24 * 60 - before + 90;
			// At GMT 22:00 (1320 minutes), offset = 1440 - 1320 + 90 = 210, and 22:00 plus 3:30 is
			// 01:30.
			clock24 = WeatherData.getFormattedClock(offset, true, true);
			clock12 = WeatherData.getFormattedClock(offset, false, true);
			marker = WeatherData.getFormattedAMorPM(false);
			after = gmtMinutes();
		} while (before != after);
		assertEquals("01:30", clock24);
		assertEquals("01:30", clock12);
		assertEquals("AM", marker);
		assertEquals(" ", WeatherData.getFormattedAMorPM(true));
	}

	@Test
	public void cityClockBehindGmtsDayIsThatOffsetsTime() {
		// the GMT minutes of the day plus this offset are negative at any GMT time
		int offset = -(23 * 60 + 59);
		String expected;
		String clock;
		// Repeats if the expected time at the offset changed between the two readings.
		do {
			expected = timeAt(offset);
			clock = WeatherData.getFormattedClock(offset, true, true);
		} while (!expected.equals(timeAt(offset)));
		assertEquals(expected, clock);
	}

	/** The time of day now at this offset from GMT in minutes, by java.time. */
	private static String timeAt(int offset) {
		// Adding the offset to the UTC time gives the wall time there: at GMT 10:00, an offset of
		// -1439 gives 10:01 of the day before.
		return OffsetDateTime.now(ZoneOffset.UTC).plusMinutes(offset).format(DateTimeFormatter.ofPattern("HH:mm"));
	}

	private static int gmtMinutes() {
		Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		return gmt.get(Calendar.HOUR_OF_DAY) * 60 + gmt.get(Calendar.MINUTE);
	}

	@Test
	public void hoursIn12And24HourFormat() {
		assertEquals("05:00", WeatherData.getFormatedHour(true, 5));
		assertEquals("17:00", WeatherData.getFormatedHour(true, 17));
		// Twelve-hour hours keep two digits, hour 0 becomes 12 AM and 12 becomes 12 PM.
		assertEquals("12:00 AM", WeatherData.getFormatedHour(false, 0));
		assertEquals("12:00 PM", WeatherData.getFormatedHour(false, 12));
		assertEquals("01:00 PM", WeatherData.getFormatedHour(false, 13));
	}

	@Test
	public void forecastsAreEqualOnlyWhenEveryFieldIs() {
		Forecast a = new Forecast();
		Forecast b = new Forecast();
		// Two new forecasts are equal, and one differing field (pressure here) breaks equality.
		assertTrue(a.equals(b));
		b.setPressure("30.1");
		assertFalse(a.equals(b));
		a.setPressure("30.1");
		assertTrue(a.equals(b));

		HourlyForecast h1 = new HourlyForecast();
		HourlyForecast h2 = new HourlyForecast();
		// HourlyForecast also compares its hour index, day flag and condition.
		h1.setHourIndex(3);
		assertFalse(h1.equals(h2));
		h2.setHourIndex(3);
		h2.setIsDay(0);
		assertFalse(h1.equals(h2));
		h1.setIsDay(0);
		assertTrue(h1.equals(h2));
		h2.setCondition("rain");
		assertFalse(h1.equals(h2));
	}

	@Test
	public void weatherDataComparesItsHourlyForecasts() {
		WeatherData first = new WeatherData();
		WeatherData second = new WeatherData();
		// A new WeatherData already holds daily entries up to index 6 and hourly ones up to index
		// 23, which the later tests reach into.
		assertTrue(first.equals(second));
		((HourlyForecast) second.hourlyForecast.get(5)).setIsDay(0);
		assertFalse(first.equals(second));
	}

	@Test
	public void weatherDataComparesItsLastDailyAndHourlyForecasts() {
		WeatherData first = new WeatherData();
		WeatherData second = new WeatherData();
		((DailyForecast) second.dailyForecast.get(6)).setDay("16");
		assertFalse(first.equals(second));
		second = new WeatherData();
		((HourlyForecast) second.hourlyForecast.get(23)).setIsDay(0);
		assertFalse(first.equals(second));
	}

	@Test
	public void weatherDataComparesTheCurrentAndDailyReadings() {
		WeatherData first = new WeatherData();
		WeatherData second = new WeatherData();
		second.currentForecast.setCurrentTemp("70");
		assertFalse(first.equals(second));
		second = new WeatherData();
		((DailyForecast) second.dailyForecast.get(0)).setHighTemp("70");
		assertFalse(first.equals(second));
	}
}
