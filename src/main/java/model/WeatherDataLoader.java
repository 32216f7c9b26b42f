/*
 * Keeps the user's list of cities, loaded from an XML file at the settings path, and writes the
 * whole list back after each change. Two structures move together: cities holds City objects in
 * display order, and citiesHashMap maps each position to that city's id as a string, so add,
 * delete and move update both before rewriting the file. One shared instance comes from
 * getInstance. Weather requests go through a server manager created by setListener, which must be
 * called before loadRegisteredCities.
 */
package model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class WeatherDataLoader implements WeatherDataListener {

	private ApplicationSettings settings;
	private WeatherDataServerManager weatherDataServerManager;
	
	private File citiesFile;
	/**
	 * Key is the list position from 0 and value is the city id text; keys stay contiguous, so a
	 * position maps straight to an id.
	 */
	public HashMap<Integer,String> citiesHashMap; 
	private ArrayList<City> cities;
 
	private static WeatherDataLoader instance = null;

	/**
	 * Both constructors run this, so creating the loader reads the cities file at once.
	 */
	void init(){
		settings = ApplicationSettings.getInstance();
		citiesFile = new File(settings.citiesXmlFilePath);
		citiesHashMap = new HashMap<Integer, String>();
		cities = new ArrayList<City>();
		loadFromFile();
	
	}
	
 
	protected WeatherDataLoader() {
		init();
	}
	
	public void setListener(WeatherDataListener listener){
		this.weatherDataServerManager = new WeatherDataServerManager(listener);
	}
	
	protected WeatherDataLoader(WeatherDataListener listener) {
		init();
	}
	
	/**
	 * Creates the shared loader on the first call and returns that same one afterwards.
	 */
	public static WeatherDataLoader getInstance() {
		if (instance == null)
			instance = new WeatherDataLoader();
		
		return instance;
	}


	public HashMap<Integer, String> loadFromFile() {
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			docBuilderFactory.setValidating(false);
			// Refuse doctype declarations so no external entities get resolved
			try {
				docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception ignored) {
			}
			docBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

			Document doc = docBuilder.parse(citiesFile);
			doc.getDocumentElement().normalize();
			NodeList citiesList = doc.getElementsByTagName("City");
			int citiesListCount = citiesList.getLength();
			for (int i = 0; i < citiesListCount; i++) {
				
				// Each City element needs city_name and city_id attributes; a missing attribute or
				// a non-numeric id throws, the trace is printed, and the cities read before it
				// stay in place.
				String cityName = citiesList.item(i).getAttributes().getNamedItem("city_name").getNodeValue();
				String cityId = citiesList.item(i).getAttributes().getNamedItem("city_id").getNodeValue();
				
				City city = new City();
				city.setCityId(Integer.parseInt(cityId));
				city.setName(cityName);
				cities.add(city);
				// Keys follow document order, so the map and the list line up when both start
				// empty.
				citiesHashMap.put(i, cityId);
			}
			Log.i("loadFromFile()", "Finished.");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return citiesHashMap;
	}
	

	public void loadRegisteredCities(int currentRequestingIndex){
		Log.i("loadRegisteredCities", "Started");
		// An unknown position gives a null id, which is passed on unchanged.
		String cityId = this.citiesHashMap.get(currentRequestingIndex);
		weatherDataServerManager.getWeatherInfoForCityId(cityId);
	}
	
	
	/**
	 * Rebuilds the full document from cities on every call, with names escaped and ids written as
	 * numbers.
	 */
	private void writeCitiesToFile() {
		String data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		data+="<UserCities>";
		for(int i=0; i< cities.size(); i++){
			City c = cities.get(i);
			data += "<City city_name=\""+escapeXml(c.getName())+"\" city_id=\""+c.getCityId()+"\"/>";
		}
		data+="</UserCities>";
		
	    try (OutputStream out = new FileOutputStream(citiesFile)) {
	        if(citiesFile.canWrite()){
	        	Log.i("File", "can write");
	        }else{
	        	Log.d("File", "can not write");
	        }
	        out.write(data.getBytes());
	        out.flush();
	    }
	    catch (Exception e) {
	        Log.e("tag", e.getMessage());
	    }
	}
	
	public static String escapeXml(String value) {
		if (value == null)
			return "null";
		// Ampersand is replaced first so the ampersands added by the later replacements are not
		// escaped again; a null name is written as the text null.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	/**
	 * Rejects a city whose id is already stored and returns false; otherwise appends it under a
	 * key equal to the current size, which is the next list position, and saves.
	 */
	public boolean addCity(City city){
		int citiesHashMapSize = this.citiesHashMap.size();
		if(!this.citiesHashMap.containsValue(city.getCityId() + "")){
			cities.add(city);
			this.citiesHashMap.put(citiesHashMapSize,city.getCityId() + "");
			writeCitiesToFile();
			return true;
		}
		return false;
		
	}
	
	/**
	 * The keys after the removed one move down by one, so they stay list positions.
	 */
	public ArrayList<City> deleteCity(City city){
		// The list drops the city by equals; the map entry is found by comparing id text.
		cities.remove(city);
		Set<Integer> citiesSet = this.citiesHashMap.keySet();
		for(Integer i:citiesSet){
			if(this.citiesHashMap.get(i).equals(city.getCityId() + "")){
				this.citiesHashMap.remove(i);
				// Example: keys 0, 1 and 2 with key 1 removed leave size 2; j=1 moves key 2's id
				// to key 1, giving 0 and 1. The break right after ends the key-set loop over the
				// changed map.
				for(int j = i; j < this.citiesHashMap.size(); j++)
					this.citiesHashMap.put(j, this.citiesHashMap.remove(j + 1));
				this.writeCitiesToFile();
				break;
			}
		}
			
		
		return cities;
	}
	
	/**
	 * Swaps two positions in both the list and the map, then saves the file after each swap.
	 */
	private void swapCities(int fromIndex,int toIndex){
		City c2 = cities.get(fromIndex);
		City c1 = cities.get(toIndex);
		
		cities.set(toIndex,c2);
		cities.set(fromIndex, c1);
		
		this.citiesHashMap.put(toIndex, String.valueOf(c2.getCityId()));
		this.citiesHashMap.put(fromIndex, String.valueOf(c1.getCityId()));
		
		this.writeCitiesToFile();
	}
	
	public ArrayList<City> moveCity(City city,int oldIndex,int newIndex){
		// Moves by adjacent swaps: moving from 0 to 2 swaps 0 with 1, then 1 with 2, so the city
		// ends at 2 and the ones between shift down one; equal indexes change nothing but still
		// save.
		if(oldIndex < newIndex)
			for(int i = oldIndex;i < newIndex;i++){
				this.swapCities(i, i+1);
			}
		if(oldIndex > newIndex)
			for(int i = oldIndex;i > newIndex;i--){
				this.swapCities(i, i-1);
			}
		
		this.writeCitiesToFile();
		
		return this.cities;
	}
	
	/**
	 * Returns the live list, so changes made through it bypass the map and the file.
	 */
	public ArrayList<City> getCities(){
		return this.cities;
	}

	@Override
	public void errorReturned(Error er) {

	}

	@Override
	public void UpdateWeatherDataForCity(WeatherData wd) {
		
		
	}
}
