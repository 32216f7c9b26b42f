package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import model.City;
import model.Error;
import model.WeatherData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The saved cities and their download queue. The app's requests go to a socket that takes them
 * and never answers, so each reply or error arrives when the test hands it in, as the request's
 * thread would.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherDataControllerTest {

	/**
	 * The sockets stay open for the whole run: a request of an earlier test that failed would
	 * move that test's queue on, and its next request would reach a later test's socket.
	 */
	private static final List<Object> keptOpen = new ArrayList<Object>();
	private ServerSocket server;
	private WeatherDataController controller;

	@Before
	public void setUp() throws Exception {
		ApplicationUtility.context = RuntimeEnvironment.getApplication();
		ApplicationUtility.assetManager = ApplicationUtility.context.getAssets();
		// Port 0 picks a free loopback port; a 1.5 s accept timeout bounds each requested() call.
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		server.setSoTimeout(1500);
		keptOpen.add(server);
		// With the proxy set, every HTTP request of the app reaches this socket whatever the
		// server URL.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
		controller = new WeatherDataController();
		controller.setListener(new WeatherDataControllerListener() {
			public void notifyView(WeatherData wd, boolean first, boolean last) {
			}

			public void serverErrorReturned(Error error) {
			}
		});
	}

	/** Whether a request for the city reaches the server before it waits out its timeout. */
	private boolean requested(int cityId) throws Exception {
		try {
			while (true) {
				Socket request = server.accept();
				keptOpen.add(request);
				// Only the request line is read; it is never answered, so the request stays
				// pending.
				String line = new BufferedReader(new InputStreamReader(request.getInputStream())).readLine();
				// [?&] and [& ] bound the whole parameter, so cid=101 does not match cid=1010 or
				// xcid=101.
				if (line.matches(".*[?&]cid=" + cityId + "[& ].*"))
					return true;
			}
		} catch (SocketTimeoutException e) {
			return false;
		}
	}

	private static City city(int id, String name) {
		City c = new City();
		c.setCityId(id);
		c.setName(name);
		return c;
	}

	private static WeatherData reply(int cityId) {
		WeatherData wd = new WeatherData();
		wd.city = city(cityId, "");
		wd.city.setCountry("");
		wd.city.setNeighbourhood("");
		return wd;
	}

	@Test
	public void aCityAddedWhileADownloadIsPendingLoadsAfterIt() throws Exception {
		controller.startLoadWeatherEntries();
		assertTrue(requested(101));

		controller.addNewCity(city(9104, "Paris"));
		// Paris's request must wait while the first city's request is still unanswered.
		assertFalse("a second request while New York's is pending", requested(9104));

		// Handing in the first reply moves the queue on to Paris.
		controller.UpdateWeatherDataForCity(reply(101));
		assertTrue(controller.isInUpdateQueue("9104"));
		assertTrue(requested(9104));
	}

	@Test
	public void theFailureOfADeletedCitysDownloadLeavesTheOthersQueued() throws Exception {
		controller.startLoadWeatherEntries();
		controller.deleteCity(101);

		// The error belongs to the deleted city's pending request.
		controller.errorReturned(new Error(1));

		assertTrue(controller.isInUpdateQueue("102"));
		assertEquals(new ArrayList<String>(), controller.getCorruptedCitiesIDs());
		assertEquals(2, controller.getSortedCities().size());
	}

	@Test
	public void anUnreadableCitiesFileLoadsNoCities() throws Exception {
		FileOutputStream out = ApplicationUtility.getFileOutputStream("cities.xml");
		// A file cut off in the middle of an element.
		out.write("<UserCities><City".getBytes());
		out.close();

		controller.startLoadWeatherEntries();

		assertEquals(0, controller.getSortedCities().size());
	}

	@Test
	public void namesWithAmpersandsAndQuotesAreSavedAndReadBack() throws Exception {
		controller.startLoadWeatherEntries();
		controller.addNewCity(city(105, "Saint-Pierre & \"Miquelon\""));

		WeatherDataController restarted = new WeatherDataController();
		assertTrue(restarted.readCitiesFromFile());
		// The reloaded name must match exactly, ampersand and quotes included.
		assertEquals("Saint-Pierre & \"Miquelon\"", restarted.getSortedCities().get(3).getName());
	}
}
