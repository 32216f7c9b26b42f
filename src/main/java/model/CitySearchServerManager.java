package model;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This Class will set up Connection and Get data from the server of cities
 * search
 */
public class CitySearchServerManager extends ServerManager {

	/**
	 * Contains The Query Entered By the user
	 */
	private String query;

	/**
	 * This Array List Contains The Search Results from Server
	 */
	private ArrayList<City> searchResult = new ArrayList<City>();

	/**
	 * When user click more to call another server call it will Remember last
	 * query sent to server and check it with response query to avoid mismatch
	 * while loading Data from server
	 */
	private static String lastQuery;

	/**
	 * the one who will listen to this class to notify it of the returned result
	 */
	private CitySearchListener listener;

	@Override
	public String getServerURL() {
		return ApplicationSettings.getInstance().brirodexSearchServerUrl;
	}

	private int startIndex;

	public CitySearchServerManager(String theQuery, CitySearchListener listener) {

		query = theQuery;
		// Static, so creating a new search manager invalidates responses still pending for any
		// earlier one.
		lastQuery = theQuery;
		this.listener = listener;
		requestType = "CitySearch";
		startIndex = 0;

	}

	/**
	 * this will get the search result from the server and parse it and notify
	 * the listener
	 * 
	 * @return true if connection succeeded and false if not
	 * 
	 */
	public boolean getSearchResult() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("query", query);
		// Always 1 for search requests.
		parameters.put("localDBFlag", "1"); // will be always 1 in case of search
		parameters.put("encode_response", "1");
		parameters.put("index", startIndex + "");
		parameters.put("limit",
				String.valueOf(ApplicationSettings.getInstance().citySearchResultSize));
		boolean requestState = sendGet(parameters);
		return requestState;
	}

	/**
	 * this will be used when user clicks more to get more results
	 * 
	 * @return true if connection succeeded and false if not
	 */
	public boolean getMore() {
		// Advances by one page; with a page size of 25 the second call asks for index 25, the
		// third for 50.
		startIndex += ApplicationSettings.getInstance().citySearchResultSize;
		return getSearchResult();
	}

	/**
	 * On connection failure listeners still get the list collected so far, possibly empty.
	 */
	protected void connectionError() {

		notifyListeners(searchResult);

	}

	@Override
	protected ArrayList<City> parseData(String encInput) {
		String input = SecurityUtilities.Decrypt(encInput);
		Log.d("CitySearch: ParseSearchResult Function: ", " Started");
		if (!query.equals(lastQuery)) {
			return null;
		} else {

			try {
				// DocumentBuilderFactory is a factory That builds many parsers
				DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
						.newInstance();
				docBuilderFactory.setValidating(false);
				try {
					docBuilderFactory.setFeature(
							"http://apache.org/xml/features/disallow-doctype-decl",
							true);
				} catch (ParserConfigurationException e) {
					// the parser does not support this feature
				}
				// Documentbuilder is the parser we need
				DocumentBuilder docBuilder = docBuilderFactory
						.newDocumentBuilder();
				// parsing and getting the document
				Document doc = docBuilder.parse(new InputSource(
						new StringReader(input)));
				doc.getDocumentElement().normalize();

				// getting all the elements the represent the search results
				NodeList cities = doc.getElementsByTagName("cities");

				// iterating on the search results
				for (int i = 0; i < ((Element) cities.item(0)).getElementsByTagName("*").getLength(); i++) {
					City city = new City();

					// getting the i'th result from the XML document
					Node tempCity = ((Element) cities.item(0)).getElementsByTagName("*").item(i);
					// A missing required attribute throws and stops the loop, leaving earlier
					// cities in the list.
					city.setCityId(Integer.parseInt(tempCity.getAttributes()
							.getNamedItem("cid").getNodeValue().trim()));

					city.setName(tempCity.getAttributes()
							.getNamedItem("ascii_name").getNodeValue().trim());

					// setting the city name
					city.setAlternativeName(tempCity.getAttributes()
							.getNamedItem("name").getNodeValue().trim());
					// setting country
					city.setCountry(tempCity.getAttributes()
							.getNamedItem("country").getNodeValue().trim());

					// setting the state
					city.setDiv1(tempCity.getAttributes()
							.getNamedItem("Admin1_name").getNodeValue().trim());

					// setting the zip code
					city.setZipCode(tempCity.getAttributes()
							.getNamedItem("zipcode").getNodeValue().trim());

					// Only Admin1_code is optional; its absence sets "USA" instead of aborting the
					// city.
					try {
						city.setNeighbourhood(tempCity.getAttributes()
								.getNamedItem("Admin1_code").getNodeValue()
								.trim());
					} catch (Exception e) {
						e.printStackTrace();
						// fall back to USA as the neighbourhood
						city.setNeighbourhood("USA");
					}

					// adding this city to the search list
					searchResult.add(city);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return searchResult;
		}
	}

	@Override
	protected void notifyListeners(Object obj) {
		listener.SearchResultReturned((ArrayList<City>) obj, this);
	}

	@Override
	protected void errorRaised(Error er) {
		// a reply to an older query (parseData's null) is dropped
		if (query.equals(lastQuery))
			listener.errorReturned(er);
	}

}
