/*
 * Keeps the user's cities as an ordered list of id strings, a map from id to WeatherData, and a
 * queue of ids awaiting download, and runs one download at a time through
 * WeatherDataServerManager. Results come back through the WeatherDataListener callbacks, each of
 * which clears the in-flight id and starts the next queued city. Cities are read from an XML file
 * at the path in ApplicationSettings, and each successful add, delete or move rewrites that file.
 * Changes to the selected city are pushed to a WeatherDataControllerListener, which must be set
 * before any call that reaches notifyView.
 */
package controller;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import model.ApplicationSettings;
import model.City;
import model.Log;
import model.WeatherData;
import model.WeatherDataListener;
import model.WeatherDataLoader;
import model.WeatherDataServerManager;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class WeatherDataController implements WeatherDataListener {

	
	/**
	 * Single shared controller, created on the first getInstance call.
	 */
	private static WeatherDataController				instance								= null;
	/**
	 * Set by addNewCity and deleteCity; nothing in this class clears it.
	 */
	public boolean 										citiesIndicesChanged					= false;
	public int 											appRunningTimes=0;

	private WeatherDataControllerListener				listener;
	private File 										citiesFile;				
	private WeatherDataServerManager					serverManager;
	private ApplicationSettings 						settings;

	
	/**
	 * Keyed by the city id as a decimal string; holds the same ids as weatherEntriesListIds.
	 */
	private HashMap<String, WeatherData>				weatherEntries;
	/**
	 * Display order of the cities; currentIndex and the indices of moveCity point into this list.
	 */
	private ArrayList<String>							weatherEntriesListIds;
	/**
	 * Download queue; the head is the city being fetched and is removed only when its result or
	 * error arrives.
	 */
	private ArrayList<String>							weatherEntriesUpdateIds;
	/**
	 * Null when no request is in flight, which is what ForeceStartUpdateStopedWeatherEntry checks
	 * before starting one.
	 */
	private String 										currentDownloadingId;
	private int											currentIndex;
	private int 										afterDeleteOrMoveCurrentIndex;
	private String 										lastVisitedCityId;

	
	protected WeatherDataController() {
		serverManager = new WeatherDataServerManager(this);
		settings = ApplicationSettings.getInstance();
		citiesFile = new File(settings.citiesXmlFilePath);
		weatherEntries = new HashMap<String, WeatherData>();
		weatherEntriesListIds = new ArrayList<String>();
		weatherEntriesUpdateIds = new ArrayList<String>();
	}

	public static WeatherDataController getInstance() {
		if (instance == null) {
			instance = new WeatherDataController();
		}
		return instance;
	}

	public void setListener(WeatherDataControllerListener lis) {
		listener = lis;
	}
	
	/**
	 * True while the city waits or is being fetched, since the head stays queued until its
	 * callback.
	 */
	public boolean isInUpdateQueue(String CityID)
	{
		return weatherEntriesUpdateIds.contains(CityID+"");
	}

	public int getCurrentIndex() {
		Log.d("getCurrentIndex", currentIndex + "");
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
		Log.d("setCurrentIndex", this.currentIndex + "");
	}

	public boolean getNextWeatherEntry() {
		// With three cities, index 2 returns false; with no cities, size - 1 is -1, so this also
		// returns false.
		if (currentIndex >= weatherEntriesListIds.size() - 1) {
			return false;
		} else {
			currentIndex++;
			setCurrentIndex(currentIndex);
			notifyView(currentIndex);
		}
		return true;
	}

	public boolean getPreviousWeatherEntry() {
		if (currentIndex == 0 || weatherEntriesListIds.size() == 0)
			return false;

		currentIndex--;
		setCurrentIndex(currentIndex);
		notifyView(currentIndex);
		return true;
	}

	/**
	 * The index must lie within weatherEntriesListIds.
	 */
	private WeatherData getCurrentWeatherData(int currentIndex) {
		String cityId = weatherEntriesListIds.get(currentIndex);
		WeatherData wd = weatherEntries.get(cityId);
		return wd;
	}

	/**
	 * With a single city, both first and last are true.
	 */
	public void notifyView(int currentIndex) {
		boolean first = false, last = false;
		if (currentIndex == 0)
			first = true;
		if (currentIndex == weatherEntriesListIds.size() - 1)
			last = true;
		listener.notifyView(getCurrentWeatherData(currentIndex), first, last);
	}

	/**
	 * Returns false for an id already present; otherwise selects and shows the new city and saves
	 * the list.
	 */
	public boolean addNewCity(City c) {
		if (weatherEntries.get(c.getCityId() + "") != null)
			return false;

		WeatherData data = new WeatherData();
		data.dataLoaded = false;
		data.city = c;
		citiesIndicesChanged = true;

		weatherEntries.put(c.getCityId() + "", data);
		weatherEntriesListIds.add(c.getCityId() + "");
		// Queued at the front so the new city is fetched next; a download in flight finishes first.
		weatherEntriesUpdateIds.add(0,c.getCityId() + "");
		ApplicationUtility.loadNamesArray(getSortedCities());

		// The new city is last in the list, and the map and list have the same size, so this is
		// its index.
		currentIndex = weatherEntries.size() - 1;
		setAfterDeleteOrMoveCurrentIndex(currentIndex);
		// Starts a download only if none is in flight; otherwise the queued-at-front city follows
		// the current one.
		ForeceStartUpdateStopedWeatherEntry();
		notifyView(currentIndex);
		writeCitiesToFile();
		return true;
	}

	/**
	 * Unlike addNewCity, queues the city at the back and leaves the selection unchanged.
	 */
	public boolean addCity(City c) {
		if (weatherEntries.get(c.getCityId() + "") != null)
			return false;

		WeatherData data = new WeatherData();
		data.city = c;

		weatherEntries.put(c.getCityId() + "", data);
		weatherEntriesListIds.add(c.getCityId() + "");
		weatherEntriesUpdateIds.add(c.getCityId() + "");

		// A size of 1 means the queue was empty, so no download is running and one must be started
		// here.
		if (weatherEntriesUpdateIds.size() == 1)
			loadNextWeatherEntry();
		writeCitiesToFile();
		notifyView(currentIndex);
		return true;
	}

	/**
	 * An unknown id returns the current list without rewriting the file.
	 */
	public ArrayList<City> deleteCity(int cityId) {
		citiesIndicesChanged=true;
		if (weatherEntries.get(cityId + "") == null)
			return getSortedCities();

		// Captured before removal so the shown city can be found again afterwards; needs a
		// non-empty list.
		int currentCityId = getCurrentWeatherData(currentIndex).city.getCityId();
		int cityIndex = weatherEntriesListIds.indexOf(cityId + "");

		weatherEntries.remove(cityId + "");
		weatherEntriesListIds.remove(cityId + "");
		weatherEntriesUpdateIds.remove(cityId + "");

		// The deleted city was shown, so the same index now names the next city, clamped to the
		// new last one: with three cities, deleting index 2 leaves currentIndex at 1.
		if (cityIndex == currentIndex) {
			if (currentIndex >= weatherEntriesListIds.size())
				currentIndex = weatherEntriesListIds.size() - 1;
			notifyView(currentIndex);
		} else {
			// Example: with A, B, C showing C at 2, deleting A gives index 1 for C.
			currentIndex = weatherEntriesListIds.indexOf(currentCityId + "");
		}

		setAfterDeleteOrMoveCurrentIndex(currentIndex);
		writeCitiesToFile();
		return getSortedCities();
	}

	private void setAfterDeleteOrMoveCurrentIndex(int index) {
		afterDeleteOrMoveCurrentIndex = index;
	}

	public int getAfterDeleteOrMoveCurrentIndex() {
		return afterDeleteOrMoveCurrentIndex;
	}

	public ArrayList<City> moveCity(int from, int to) {
		// Captured before the swaps so the selection follows the shown city to its new index.
		int currentCityId = getCurrentWeatherData(currentIndex).city.getCityId();
		// Adjacent swaps shift every city between from and to by one place: moving 0 to 2 in A, B,
		// C, D gives B, C, A, D.
		if (from < to)
			for (int i = from; i < to; i++) {
				swapCities(i, i + 1);
			}
		if (from > to)
			for (int i = from; i > to; i--) {
				swapCities(i, i - 1);
			}

		currentIndex = weatherEntriesListIds.indexOf(currentCityId + "");
					
		setAfterDeleteOrMoveCurrentIndex(currentIndex);
		writeCitiesToFile();
		notifyView(currentIndex);
		return getSortedCities();

	}

	private void swapCities(int index1, int index2) {
		String cityFrom = weatherEntriesListIds.get(index1);
		String cityTo = weatherEntriesListIds.get(index2);
		weatherEntriesListIds.set(index2, cityFrom);
		weatherEntriesListIds.set(index1, cityTo);
	}

	/**
	 * Returns the cities in the user's list order, not sorted by any field.
	 */
	public ArrayList<City> getSortedCities() {
		ArrayList<City> res = new ArrayList<City>();
		for (int i = 0; i < weatherEntriesListIds.size(); i++) {
			String id = weatherEntriesListIds.get(i);
			res.add(weatherEntries.get(id).city);
		}

		return res;
	}

	/**
	 * Builds the whole document as a string and overwrites the file with it; display names come
	 * from ApplicationUtility in list order.
	 */
	private void writeCitiesToFile() {
		ArrayList<String> names = ApplicationUtility
				.loadNamesArray(getSortedCities());
		
		
		// write to file.
		String data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		data += "<UserCities>";
		ArrayList<City> cities = getSortedCities();
		for (int i = 0; i < cities.size(); i++) {
			City c = cities.get(i);
			// Attribute values are escaped, so a quote or an ampersand in a name reads back as
			// written. city_counrty must keep this spelling to match the reader.
			data += "<City city_name=\"" + WeatherDataLoader.escapeXml(c.getName()) + "\" city_displayname=\"" + WeatherDataLoader.escapeXml(names.get(i)) + "\" city_id=\"" + c.getCityId()
					+ "\" city_counrty=\"" + WeatherDataLoader.escapeXml(c.getCountry()) + "\" city_neighbourhood=\"" + WeatherDataLoader.escapeXml(c.getNeighbourhood()) + "\"/>";
			Log.d("XML-Write", "XML-W:<City city_name=\"" + c.getName() + "\" city_displayname=\"" + names.get(i) + "\" city_id=\""+ c.getCityId()+
					"\" city_counrty=\""+ c.getCountry() + "\" city_neighbourhood=\"" + c.getNeighbourhood() + "\"/>");
		}
		data += "</UserCities>";
		try {
			OutputStream out = ApplicationUtility.getFileOutputStream(ApplicationSettings.getInstance().citiesXmlFilePath);

			// Only logged; the write is attempted either way.
			if (citiesFile.canWrite()) {
				Log.e("File", "can write");
			} else {
				Log.e("File", "can not write");
			}
			out.write(data.getBytes());
			out.flush();
			out.close();
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}

	}

	public void startLoadWeatherEntries() {
		
		// The file is read only when nothing is held, so a later call keeps edits made in memory.
		if (weatherEntries.size() == 0) {
			readCitiesFromFile();
		} 
		
		try {
			// Clears earlier failures so every city is fetched again.
			for (int i = 0; i < weatherEntries.size(); i++)
			weatherEntries.get(weatherEntriesListIds.get(i)).errorInLoading=false;
		} catch (Exception e) {
		}
		// The first city becomes the selected one; with no cities loaded nothing is selected.
		if (!weatherEntriesListIds.isEmpty())
			lastVisitedCityId = weatherEntriesListIds.get(0);
		// Rebuilds the queue from list order and starts with its first city.
		orderDataForLoading();
		loadNextWeatherEntry();
	}

	/**
	 * Replaces the map and list but not the queue; a missing attribute becomes an empty string.
	 */
	public boolean readCitiesFromFile() {
		weatherEntries = new HashMap<String, WeatherData>();
		weatherEntriesListIds = new ArrayList<String>();

		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			docBuilderFactory.setValidating(false);
			// Reject DOCTYPE declarations so no external entities are resolved;
			// parsers that lack this feature keep their defaults.
			try {
				// Parsers that lack this feature throw ParserConfigurationException here, which
				// the empty catch below ignores.
				docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
			}

			DocumentBuilder docBuilder = docBuilderFactory
					.newDocumentBuilder();

			InputStream stream = ApplicationUtility.getFileInputStream(ApplicationSettings.getInstance().citiesXmlFilePath);
			
			Document doc = docBuilder.parse(stream);
			stream.close();

			doc.getDocumentElement().normalize();

			NodeList citiesList = doc.getElementsByTagName("City");
			int citiesListCount = citiesList.getLength();
			for (int i = 0; i < citiesListCount; i++) {

				String cityName = "";
				String cityDisplayName = "";
				String cityNeighbourhood = "";
				String cityCountry = "";
				String cityId = "";

				if (citiesList.item(i).getAttributes()
						.getNamedItem("city_name") != null)
					cityName = citiesList.item(i).getAttributes()
							.getNamedItem("city_name").getNodeValue();

				if (citiesList.item(i).getAttributes()
						.getNamedItem("city_displayname") != null)
					cityDisplayName = citiesList.item(i).getAttributes()
							.getNamedItem("city_displayname").getNodeValue();

				if (citiesList.item(i).getAttributes().getNamedItem("city_id") != null)
					cityId = citiesList.item(i).getAttributes()
							.getNamedItem("city_id").getNodeValue();
				
				if (citiesList.item(i).getAttributes().getNamedItem("city_counrty") != null)
					cityCountry = citiesList.item(i).getAttributes()
							.getNamedItem("city_counrty").getNodeValue();
				
				if (citiesList.item(i).getAttributes().getNamedItem("city_neighbourhood") != null)
					cityNeighbourhood = citiesList.item(i).getAttributes()
							.getNamedItem("city_neighbourhood").getNodeValue();

				
				
					Log.d("XML-Read", "XML-R: " + "ID=" + cityId + " /Name= "
							+ cityName + " ,Display-Name= " + cityDisplayName + " /Country= "
							+ cityCountry + " ,cityNeighbourhood= "
							+ cityNeighbourhood);
				City c = new City();
				c.setName(cityName);
				c.setCountry(cityCountry);
				c.setNeighbourhood(cityNeighbourhood);
				c.setDisplayedCityName(cityDisplayName);
				// A missing or non-numeric city_id throws here; the outer catch then keeps only
				// the cities read so far.
				c.setCityId(Integer.parseInt(cityId));

				WeatherData data = new WeatherData();
				data.city = c;
				
				
				// A repeated city_id keeps the later element's data in the map and adds the id to
				// the list twice.
				weatherEntries.put(cityId, data);
				weatherEntriesListIds.add(cityId);
			}
			Log.e("loadFromFile()", "Finished.");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True when at least one city was read.
		return weatherEntries.size() != 0;
	}

	private void orderDataForLoading() {
		weatherEntriesUpdateIds = new ArrayList<String>();
		// Gives -1 when lastVisitedCityId is not in the list, for example when no cities were
		// loaded.
		currentIndex = weatherEntriesListIds.indexOf(lastVisitedCityId);
		setCurrentIndex(currentIndex);
		for (int i = 0; i < weatherEntriesListIds.size(); i++)
			weatherEntriesUpdateIds.add(weatherEntriesListIds.get(i));
	}

	/**
	 * Only appends to the queue without starting a download; null or blank ids are ignored and
	 * repeats are allowed.
	 */
	public void getWeatherForCityID(String CityID) {
		if (CityID != null && !CityID.trim().isEmpty())
			weatherEntriesUpdateIds.add(CityID);
	}

	/**
	 * Reads the head without removing it; the callbacks remove it once the request ends.
	 */
	private void loadNextWeatherEntry() {
		if (weatherEntriesUpdateIds.size() > 0) {
			currentDownloadingId = weatherEntriesUpdateIds.get(0);
			Log.e("Loader", "Will start load city " + currentDownloadingId);
			serverManager.getWeatherInfoForCityId(currentDownloadingId);
		}
	}

	public void ForeceStartUpdateStopedWeatherEntry() {
		Log.d("WeatherDataController",
				"ForeceStartUpdateStopedWeatherEntry: Size="
						+ weatherEntriesUpdateIds.size());
		Log.d("WeatherDataController",
				"ForeceStartUpdateStopedWeatherEntry: currentDownloadingId="
						+ currentDownloadingId);
		// Requests the head only when the queue is non-empty and nothing is in flight.
		if (weatherEntriesUpdateIds.size() > 0 && currentDownloadingId == null ) {
			currentDownloadingId = weatherEntriesUpdateIds.get(0);
			Log.e("Loader", "Will start load city " + currentDownloadingId);
			serverManager.getWeatherInfoForCityId(currentDownloadingId);
		}
	}

	@Override
	public void UpdateWeatherDataForCity(WeatherData wd) {
		// A result for another id, or for a city removed from the queue by deleteCity, is
		// discarded; either way the next download is started below.
		if (String.valueOf(wd.city.getCityId()).equals(currentDownloadingId)
				&& weatherEntriesUpdateIds.indexOf(currentDownloadingId) != -1) {

			Log.e("Loader", "City downloaded " + currentDownloadingId);
			WeatherData myData = weatherEntries.get(currentDownloadingId);
			
			// The stored country and neighbourhood win; the server's values fill only empty ones.
			if (myData.city.getCountry().trim().isEmpty())
				myData.city.setCountry(wd.city.getCountry());

			if (myData.city.getNeighbourhood().trim().isEmpty())
				myData.city.setNeighbourhood(wd.city.getNeighbourhood());
						
			// Keeps the stored City object, so the display name and id survive while the rest of
			// the entry is replaced.
			wd.city = myData.city;
			wd.dataLoaded = true;
			wd.errorInLoading = false;
			
			weatherEntries.put(currentDownloadingId, wd);
			int cityIndex = weatherEntriesListIds.indexOf(currentDownloadingId);
			// The view is redrawn only when the downloaded city is the one shown.
			if (cityIndex == currentIndex) {
				Log.e("Loader", "Will notify view");
				notifyView(currentIndex);
			}
			weatherEntriesUpdateIds.remove(currentDownloadingId);
		}

		currentDownloadingId = null;
		loadNextWeatherEntry();
	}

	@Override
	public void errorReturned(model.Error error) {
		Log.d("ERROR RETUNRNED", "currentDownloadingId=" + currentDownloadingId);
		// currentDownloadingId is parsed as an int below when no entry exists, so it must hold a
		// numeric id.
		WeatherData myData = weatherEntries.get(currentDownloadingId);
		if (myData == null) {
			Log.d("ERROR RETUNRNED", "MyData = NULL");
			WeatherData newData = new WeatherData();
			newData.errorInLoading = true;
			newData.city = new City();
			newData.city.setCityId(Integer.parseInt(currentDownloadingId));
			// A city deleted while its request was pending gets no entry back.
			if (weatherEntriesListIds.contains(currentDownloadingId))
				weatherEntries.put(currentDownloadingId, newData);
		} else{
			Log.d("ERROR RETUNRNED", "MyData != NULL");
			weatherEntries.get(currentDownloadingId).errorInLoading = true;
		}
		
		// Drops the failed city's entry, so it is not retried until the next
		// startLoadWeatherEntries.
		weatherEntriesUpdateIds.remove(currentDownloadingId);
		currentDownloadingId = null;
		loadNextWeatherEntry();
		
		// The listener hears of the error after the next download has already been requested.
		listener.serverErrorReturned(error);
	}

	/**
	 * Returns ids in list order whose last load failed; relies on the map and list having the same
	 * size.
	 */
	public ArrayList<String> getCorruptedCitiesIDs() {
		ArrayList<String> corruptedCitiesIDs = new ArrayList<String>();
		for (int i = 0; i < weatherEntries.size(); i++) {
			if(weatherEntries.get(weatherEntriesListIds.get(i)).errorInLoading)
				corruptedCitiesIDs.add(weatherEntriesListIds.get(i));
		}
		return corruptedCitiesIDs;
	}

}
