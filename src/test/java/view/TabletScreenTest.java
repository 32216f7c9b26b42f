/*
 * Drives the tablet main screen, WeatherHDTablets, under Robolectric in an xlarge landscape
 * configuration against WeatherService. setUp starts the service, launches the screen and waits
 * for the Partly Cloudy condition before each test; tearDown pauses the screen and lets a second
 * pass before stopping the service. The forecast panel pages its cells three at a time with next
 * and previous arrows. temps renders the cells into one string and arrows gives the visibility of
 * the three arrow layouts, which tests compare with NEXT, PREVIOUS and BOTH.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static view.MainScreenRig.cells;
import static view.MainScreenRig.runFor;
import static view.MainScreenRig.runUntil;
import static view.MainScreenRig.text;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.LinearLayout;

import com.brirodex.weatherhd.android.lib.R;
import com.google.ads.AdView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import weatherservice.WeatherService;

/** The tablet app's main screen, WeatherHDTablets, with the weather service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class TabletScreenTest {

	private ActivityController<WeatherHDTablets> launched;
	private WeatherHDTablets screen;

	@Before
	public void setUp() throws Exception {
		MainScreenRig.freshProcess();
		MainScreenRig.startService();
		launched = Robolectric.buildActivity(WeatherHDTablets.class).setup();
		screen = launched.get();
		assertTrue(runUntil(() -> text(screen, R.id.txtCondition).equals("Partly Cloudy")));
	}

	@After
	public void tearDown() throws Exception {
		launched.pause();
		// lets requests in flight end before the stand-in goes, so none reports to a later test
		runFor(1000);
		WeatherService.stop();
	}

	private List<ForecastPanelCell> panelCells() {
		return cells(screen.findViewById(R.id.viewForecastPanel));
	}

	/**
	 * Hidden cells show as "-", so a last page with two days reads "69° / 56° | 73° / 57° | - | ".
	 */
	private String temps() {
		StringBuilder shown = new StringBuilder();
		for (ForecastPanelCell cell : panelCells())
			shown.append(cell.getVisibility() == View.VISIBLE ? cell.txtTemp.getText() : "-").append(" | ");
		return shown.toString();
	}

	/** The visibility of the arrows: next alone, previous alone, both. */
	private String arrows() {
		// Joins the three int visibility codes into one string, so one assert checks all three
		// layouts.
		return "" + screen.findViewById(R.id.layForecastNext).getVisibility()
				+ screen.findViewById(R.id.layForecastPre).getVisibility()
				+ screen.findViewById(R.id.layForecastNextPre).getVisibility();
	}

	/**
	 * Expected on the first page: next shown; PREVIOUS fits the last page and BOTH, the combined
	 * layout, the pages in between.
	 */
	private static final String NEXT = "" + View.VISIBLE + View.INVISIBLE + View.INVISIBLE;
	private static final String PREVIOUS = "" + View.INVISIBLE + View.VISIBLE + View.INVISIBLE;
	private static final String BOTH = "" + View.INVISIBLE + View.INVISIBLE + View.VISIBLE;

	@Test
	public void startShowsFirstCityItsWeatherForecastAndAd() throws Exception {
		MainScreenRig.assertFirstRunShowsNewYorksWeather(screen);
		assertEquals("NOW", panelCells().get(0).txtDay.getText().toString());
		// NOW, then today and tomorrow: three cells.
		assertEquals("64\u00b0 | 68\u00b0 / 52\u00b0 | 72\u00b0 / 55\u00b0 | ", temps());
		assertEquals(NEXT, arrows());
		LinearLayout ads = screen.findViewById(R.id.adFrame);
		assertTrue(ads.getChildAt(0) instanceof AdView);
	}

	@Test
	public void nextButtonShowsLondonAndItsWeather() throws Exception {
		// On the tablet too the left button goes to London.
		screen.findViewById(R.id.btnCityLeft).performClick();
		// EGLL's now row: light_rain, 54
		assertTrue(runUntil(() -> text(screen, R.id.txtCityName).equals("London")
				&& text(screen, R.id.txtCondition).equals("Light Rain")));
		assertEquals("54 \u00b0F", text(screen, R.id.txtCurrentTemperatureBesidesCondition));
	}

	@Test
	public void arrowsPageThroughForecastAndCellShowsItsDay() throws Exception {
		// KNYC's day rows after today: 72/55, 66/54, 61/51, 70/58, 69/56, 73/57
		screen.findViewById(R.id.btnForecastNex).performClick();
		// The 8 entries, NOW plus 7 days, go in pages of 3, 3 and 2, so this middle page holds
		// days 2 to 4 after today.
		assertEquals("66\u00b0 / 54\u00b0 | 61\u00b0 / 51\u00b0 | 70\u00b0 / 58\u00b0 | ", temps());
		assertEquals(BOTH, arrows());
		// On the middle page the arrows are the combined layout's, so its next button,
		// btnForecastNex1, is used.
		screen.findViewById(R.id.btnForecastNex1).performClick();
		assertEquals("69\u00b0 / 56\u00b0 | 73\u00b0 / 57\u00b0 | - | ", temps());
		assertEquals(PREVIOUS, arrows());
		screen.findViewById(R.id.btnForecastPre).performClick();
		assertEquals(BOTH, arrows());

		// Cell 1 of the middle page, 61 / 51, is expected to be Light Rain.
		ForecastPanelCell rainy = panelCells().get(1);
		rainy.btnCellButton.performClick();
		assertEquals(rainy.txtDay.getText().toString(), text(screen, R.id.txtCityDate));
		assertEquals("Light Rain", text(screen, R.id.txtCondition));

		// The combined layout's previous button returns to the first page.
		screen.findViewById(R.id.btnForecastPre1).performClick();
		assertEquals("64\u00b0 | 68\u00b0 / 52\u00b0 | 72\u00b0 / 55\u00b0 | ", temps());
		assertEquals(NEXT, arrows());

		// After switching to hourly, every cell shows an hour and the arrows are back to next
		// alone.
		screen.findViewById(R.id.btnForecastDayHour).performClick();
		for (ForecastPanelCell cell : panelCells())
			assertTrue(cell.txtDay.getText().toString(), cell.txtDay.getText().toString().matches("\\d\\d:00 [AP]M"));
		assertEquals(NEXT, arrows());
	}

	@Test
	public void cellChangesVideoReleasingTheOldPlayerAndShowsItsDayWithoutItsVideoFile() throws Throwable {
		// The player is private, so it is read by reflection; renaming the field breaks this test.
		Field player = WeatherHDTablets.class.getDeclaredField("mediaPlayer");
		player.setAccessible(true);
		MediaPlayer old = (MediaPlayer) player.get(screen);
		panelCells().get(1).btnCellButton.performClick();
		// END is the state after release, so tapping a cell released the player held before.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());

		// the third cell is KNYC's second day row, clear, here with a video whose file is absent
		MainScreenRig.withClearDayVideoAbsent(() -> {
			ForecastPanelCell day = panelCells().get(2);
			day.btnCellButton.performClick();
			assertEquals(day.txtDay.getText().toString(), text(screen, R.id.txtCityDate));
			assertEquals("Clear", text(screen, R.id.txtCondition));
		});
	}

	@Test
	public void savedCityListWithNoCityStillStarts() throws Exception {
		// The screen from setUp is paused before the process state is reset.
		launched.pause();
		MainScreenRig.freshProcess();
		launched = Robolectric.buildActivity(WeatherHDTablets.class);
		screen = launched.get();
		// Written between build and setup, so the screen starts with no city saved.
		MainScreenRig.saveNoCity(screen);
		launched.setup();
		assertEquals("", text(screen, R.id.txtCityName));
	}
}
