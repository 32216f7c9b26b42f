/*
 * Each test starts the phone app with PhoneLaunch, asks the main screen to search, and keeps the
 * CitySearchView's query field and result list; the app is closed after the test. Searches go to
 * the local WeatherService. rowsAfter waits for the list to get a new adapter. alertAfter waits
 * for a new, showing AlertDialog that is not a ProgressDialog and returns its title and message,
 * which are compared with the resource pair from alert. savedCityIds reads WeatherDataController's
 * sorted cities, which start as 101, 102, 103.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirodex.weatherhd.android.lib.R;
import com.sun.net.httpserver.HttpServer;

import controller.WeatherDataController;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import model.City;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import weatherservice.WeatherService;

/** The city search as the phone app's search key opens it: the three ways to search, the rows, paging, adding and the alerts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-normal-port")
public class CitySearchViewTest {

	private PhoneLaunch app;
	private CitySearchView search;
	private TextView query;
	private ListView results;

	@Before
	public void openSearch() throws Exception {
		app = new PhoneLaunch();
		// onSearchRequested must report true and start the search screen.
		assertTrue(app.main.get().onSearchRequested());
		search = PhoneLaunch.opened(app.main, CitySearchView.class).get();
		query = search.findViewById(R.id.txtSearch);
		results = search.findViewById(R.id.listSearchResult);
	}

	@After
	public void close() {
		app.close();
	}

	private void pressEnter(String text) {
		query.setText(text);
		query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** Runs the action and returns the rows of the list it brings. */
	private List<String> rowsAfter(Runnable action) throws Exception {
		// Compared by identity, since each reply brings a new adapter; if none comes, waitFor
		// still returns after about 15 s, and the assertions then see the old rows.
		ListAdapter before = results.getAdapter();
		action.run();
		PhoneLaunch.waitFor(() -> results.getAdapter() != before);
		return rows();
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < results.getAdapter().getCount(); i++)
			rows.add((String) results.getAdapter().getItem(i));
		return rows;
	}

	/** Runs the action and returns the title and message of the alert it shows. */
	private List<String> alertAfter(Runnable action) throws Exception {
		// Remembered so an alert shown earlier in the test is not taken as the new one.
		Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		PhoneLaunch.waitFor(() -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is an AlertDialog, so it is excluded to keep the progress shown
			// during a search from counting.
			return latest != null && latest != before && latest.isShowing() && !(latest instanceof ProgressDialog);
		});
		ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		return Arrays.asList(alert.getTitle().toString(), alert.getMessage().toString());
	}

	private List<String> alert(int title, int message) {
		return Arrays.asList(search.getString(title), search.getString(message));
	}

	private static List<Integer> savedCityIds() {
		List<Integer> ids = new ArrayList<Integer>();
		for (City c : WeatherDataController.getInstance().getSortedCities())
			ids.add(c.getCityId());
		return ids;
	}

	@Test
	public void enterSearchesAndTappingARowAddsTheCity() throws Exception {
		assertEquals(Arrays.asList("London, England, United Kingdom", "London, Ontario, Canada (N6A)"),
				rowsAfter(() -> pressEnter("london")));
		// Tapping the Canadian London adds it as 104 at the end and closes the search.
		results.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList(101, 102, 103, 104), savedCityIds());
		assertTrue(search.isFinishing());
	}

	@Test
	public void keyboardSearchActionAndSearchKeySearchToo() throws Exception {
		assertEquals(Arrays.asList("Paris, Île-de-France, France (75001)", "Paris, TX (75460)"), rowsAfter(() -> {
			query.setText("paris");
			query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		}));
		assertEquals(Arrays.asList("Springfield, IL (62701)", "Springfield, MA (01103)", "Springfield, MO (65801)"),
				rowsAfter(() -> {
					query.setText("springfield");
					// The search key on the search screen itself runs the search for the typed
					// text.
					assertTrue(search.onSearchRequested());
				}));
	}

	@Test
	public void getMoreFetchesTheNextPage() throws Exception {
		List<String> page = rowsAfter(() -> pressEnter("san"));
		// 25 results plus a "get more" row at index 25.
		assertEquals(26, page.size());
		assertEquals("San Francisco, CA (94102)", page.get(0));
		assertEquals(search.getString(R.string.city_search_get_more_result), page.get(25));

		// Tapping the "get more" row adds the next page: 34 rows, with a city, not the "get more"
		// row, at index 33.
		List<String> all = rowsAfter(() -> results.performItemClick(null, 25, 25));
		assertEquals(34, all.size());
		assertEquals("Sanaa, Amanat Al Asimah, Yemen", all.get(33));
		results.performItemClick(null, 33, 33);
		assertEquals(Arrays.asList(101, 102, 103, 234), savedCityIds());
	}

	@Test
	public void duplicateEmptyQueryNoResultsAndServerErrorEachShowTheirAlert() throws Exception {
		// New York is already saved, so tapping it shows the add error, leaves the screen open and
		// adds nothing.
		rowsAfter(() -> pressEnter("new york"));
		assertEquals(alert(R.string.add_error_alert_title, R.string.add_error_message),
				alertAfter(() -> results.performItemClick(null, 0, 0)));
		assertFalse(search.isFinishing());
		assertEquals(Arrays.asList(101, 102, 103), savedCityIds());

		// An empty query gets the search error, while a query with no matches gets the
		// empty-results message.
		assertEquals(alert(R.string.search_error_title, R.string.search_error_message), alertAfter(() -> pressEnter("")));
		assertEquals(alert(R.string.search_error_title, R.string.search_results_empty_message),
				alertAfter(() -> pressEnter("zzzz")));
		// no reply at all: CitySearchServerManager.connectionError reports it as an empty result
		WeatherService.stop();
		// With the server stopped, the search still ends in the empty-results alert, not a hang.
		assertEquals(alert(R.string.search_error_title, R.string.search_results_empty_message),
				alertAfter(() -> pressEnter("tokyo")));
	}

	@Test
	public void replyToAnOlderQueryIsDropped() throws Exception {
		// a proxy in front of the stand-in that holds the "get more" request of "san" until released
		int standIn = Integer.parseInt(System.getProperty("http.proxyPort"));
		CountDownLatch release = new CountDownLatch(1);
		CountDownLatch answered = new CountDownLatch(1);
		ExecutorService threads = Executors.newCachedThreadPool();
		// Port 0 lets the system pick a free port.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.setExecutor(threads);
		proxy.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			// Only the "get more" request of the first page carries index=25.
			boolean held = uri.getRawQuery().contains("index=25");
			try {
				if (held)
					release.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			URL target = new URL("http://127.0.0.1:" + standIn + uri.getRawPath() + "?" + uri.getRawQuery());
			// NO_PROXY keeps the forwarded request from going through http.proxyPort, which now
			// points at this proxy itself.
			HttpURLConnection connection = (HttpURLConnection) target.openConnection(Proxy.NO_PROXY);
			byte[] body = connection.getInputStream().readAllBytes();
			exchange.sendResponseHeaders(connection.getResponseCode(), body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			// Counted only after the held reply is fully sent back to the app.
			if (held)
				answered.countDown();
		});
		proxy.start();
		// From here on, all of the app's http requests go through the proxy.
		System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
		try {
			rowsAfter(() -> pressEnter("san"));
			// Starts the held "get more" request, then a newer "paris" search answers first with
			// its 2 rows.
			results.performItemClick(null, 25, 25);
			List<String> paris = rowsAfter(() -> pressEnter("paris"));
			assertEquals(2, paris.size());

			release.countDown();
			// The late "san" page has now reached the app.
			assertTrue(answered.await(10, TimeUnit.SECONDS));
			ListAdapter shown = results.getAdapter();
			// Waits up to 2 s for an adapter change that must not come; the list has to stay on
			// the paris rows.
			PhoneLaunch.waitFor(() -> results.getAdapter() != shown, 2);
			assertEquals(paris, rows());
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			// No alert other than a progress dialog may be showing; the title goes in the failure
			// message.
			assertTrue("alert: " + shadowOf(latest).getTitle(), latest instanceof ProgressDialog || !latest.isShowing());
		} finally {
			// Runs even when an assertion fails, so the proxy and its threads do not outlive the
			// test.
			proxy.stop(0);
			threads.shutdownNow();
		}
	}
}
