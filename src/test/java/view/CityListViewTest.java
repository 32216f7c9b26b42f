/*
 * Each test starts the phone app through PhoneLaunch, which resets statics and points the app at
 * the local WeatherService, taps the settings button and builds the CityListView that the tap
 * started. The app is closed after each test. rows reads the list's adapter and savedCities reads
 * WeatherDataController's sorted cities; assertOrder requires both to match. pick drives the
 * long-press options dialog through Robolectric's shadow dialog. The list starts as New York,
 * London, Tokyo.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirodex.weatherhd.android.lib.R;

import controller.WeatherDataController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.City;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The city list as the phone app's settings button opens it: names, the options dialog, and the ways on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-normal-port")
public class CityListViewTest {

	private PhoneLaunch app;
	/**
	 * Replaced when a test reopens the list from the main screen.
	 */
	private ActivityController<CityListView> cityList;

	@Before
	public void openCityList() throws Exception {
		app = new PhoneLaunch();
		app.main.get().findViewById(R.id.btnSettings).performClick();
		// opened pauses the main screen, builds the started screen from its intent, then stops the
		// main screen.
		cityList = PhoneLaunch.opened(app.main, CityListView.class);
	}

	@After
	public void close() {
		app.close();
	}

	private List<String> rows() {
		ListAdapter adapter = ((ListView) cityList.get().findViewById(R.id.citiesListView)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add((String) adapter.getItem(i));
		return rows;
	}

	private static List<String> savedCities() {
		List<String> names = new ArrayList<String>();
		for (City c : WeatherDataController.getInstance().getSortedCities())
			names.add(c.getName());
		return names;
	}

	/** Long-presses the row and picks the option (0 top, 1 up, 2 down, 3 bottom, 4 delete). */
	private void pick(int row, int option) throws Exception {
		ListView list = cityList.get().findViewById(R.id.citiesListView);
		// Calls the listener directly, with a null view and the row as both position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		// The condition is already true, so this only idles the main looper once, letting the
		// dialog show.
		PhoneLaunch.waitFor(() -> true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		shadowOf(dialog).clickOnItem(option);
		// Idles so the move or delete runs before the order is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void listsTheCitiesAndQualifiesSharedNamesOfACityAddedThroughTheSearch() throws Exception {
		assertEquals(Arrays.asList("New York", "London", "Tokyo"), rows());

		cityList.get().findViewById(R.id.btnNewCity).performClick();
		ActivityController<CitySearchView> search = PhoneLaunch.opened(cityList, CitySearchView.class);
		TextView query = search.get().findViewById(R.id.txtSearch);
		ListView results = search.get().findViewById(R.id.listSearchResult);
		query.setText("london");
		// Only the key-down Enter event is sent, and it starts the search.
		query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		PhoneLaunch.waitFor(() -> results.getAdapter() != null);
		// Row 1 is the Canadian London; row 0 is the one already saved.
		assertEquals("London, Ontario, Canada (N6A)", results.getAdapter().getItem(1));
		results.performItemClick(null, 1, 1);
		assertTrue(search.get().isFinishing());
		// Tears the search screen down and restarts the list so its rows are rebuilt.
		search.pause().stop().destroy();
		cityList.restart().resume();

		// The new city is appended, and both Londons get their country after the name.
		assertEquals(Arrays.asList("New York", "London, United Kingdom", "Tokyo", "London, Canada"), rows());
	}

	/** The list and the saved cities are in this order. */
	private void assertOrder(String... names) {
		assertEquals(Arrays.asList(names), rows());
		assertEquals(Arrays.asList(names), savedCities());
	}

	@Test
	public void optionsDialogMovesAndDeletesCities() throws Exception {
		// Tokyo to top, then New York down, then Tokyo up, then London to bottom.
		pick(2, 0);
		assertOrder("Tokyo", "New York", "London");
		pick(1, 2);
		assertOrder("Tokyo", "London", "New York");
		pick(1, 1);
		assertOrder("London", "Tokyo", "New York");
		pick(0, 3);
		assertOrder("Tokyo", "New York", "London");
		// the first row can't go up, nor the last one down
		pick(0, 1);
		pick(2, 2);
		assertOrder("Tokyo", "New York", "London");
		// Deletes New York, the middle row.
		pick(1, 4);
		assertOrder("Tokyo", "London");
	}

	@Test
	public void movingACityKeepsTheCityShownOnTheMainScreen() throws Exception {
		PhoneLaunch.back(cityList, app.main);
		TextView shown = app.main.get().findViewById(R.id.txtCityName);
		// Moves the main screen off New York; the wait only ends once London is shown.
		app.main.get().findViewById(R.id.btnCityLeft).performClick();
		PhoneLaunch.waitFor(() -> shown.getText().toString().equals("London"));
		app.main.get().findViewById(R.id.btnSettings).performClick();
		cityList = PhoneLaunch.opened(app.main, CityListView.class);
		// With New York, London, Tokyo, row 2 is Tokyo, so the move shifts London's position in
		// the list.
		pick(2, 0);
		PhoneLaunch.back(cityList, app.main);
		assertEquals("London", shown.getText().toString());
	}

	@Test
	public void lastCityCannotBeDeleted() throws Exception {
		pick(0, 4);
		// Two top deletes remove New York, then London.
		pick(0, 4);
		assertOrder("Tokyo");
		// Deleting the only city shows the delete error alert and leaves the list unchanged.
		pick(0, 4);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(cityList.get().getString(R.string.delete_error_alert_title), shadowOf(alert).getTitle());
		assertOrder("Tokyo");
	}

	@Test
	public void optionsRowOpensSettings() {
		ListView options = cityList.get().findViewById(R.id.optionsListView);
		// opened asserts that row 0 started Settings.
		options.performItemClick(null, 0, 0);
		PhoneLaunch.opened(cityList, Settings.class);
	}
}
