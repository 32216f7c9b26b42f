package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import model.City;
import model.Error;
import model.WeatherData;

import org.junit.After;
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

	private ServerSocket server;
	private final List<Socket> requests = new ArrayList<Socket>();
	private WeatherDataController controller;

	@Before
	public void setUp() throws Exception {
		ApplicationUtility.context = RuntimeEnvironment.getApplication();
		ApplicationUtility.assetManager = ApplicationUtility.context.getAssets();
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		server.setSoTimeout(1500);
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

	@After
	public void tearDown() throws Exception {
		for (Socket s : requests)
			s.close();
		server.close();
	}

	/** Whether a request for a city reaches the server within the socket's timeout. */
	private boolean requestSent() throws Exception {
		try {
			requests.add(server.accept());
			return true;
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
		assertTrue(requestSent());

		controller.addNewCity(city(104, "Paris"));
		assertFalse("a second request while New York's is pending", requestSent());

		controller.UpdateWeatherDataForCity(reply(101));
		assertTrue(controller.isInUpdateQueue("104"));
		assertTrue(requestSent());
	}

	@Test
	public void theFailureOfADeletedCitysDownloadLeavesTheOthersQueued() throws Exception {
		controller.startLoadWeatherEntries();
		controller.deleteCity(101);

		controller.errorReturned(new Error(1));

		assertTrue(controller.isInUpdateQueue("102"));
		assertEquals(new ArrayList<String>(), controller.getCorruptedCitiesIDs());
		assertEquals(2, controller.getSortedCities().size());
	}

	@Test
	public void anUnreadableCitiesFileLoadsNoCities() throws Exception {
		FileOutputStream out = ApplicationUtility.getFileOutputStream("cities.xml");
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
		assertEquals("Saint-Pierre & \"Miquelon\"", restarted.getSortedCities().get(3).getName());
	}
}
