/*
 * Requests weather for one city id through the inherited sendGet and turns the XML reply into a
 * WeatherData holding city details, the current observation, daily forecasts and hourly forecasts.
 * parseData is the override that delegates to parseWeatherData, while notifyListeners and
 * errorRaised pass either the WeatherData or an Error on to the WeatherDataListener given at
 * construction. Inside parseWeatherData the daily section must be loaded before the hourly one,
 * because every hourly entry copies its high and low from the first daily entry. Any failure while
 * parsing yields null instead of a partly filled object.
 */
package model;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class WeatherDataServerManager extends ServerManager {

	/*Flags & Listeners*/
	protected boolean isFinishedFlag; 
	/**
	 * Receives parsed results and errors; the no-argument constructor leaves it null.
	 */
	private WeatherDataListener listener;

	/*Constructors*/
	public WeatherDataServerManager(){
		// requestType is an inherited field, and both constructors set the same value.
		this.requestType = "WeatherInformation";
		listener = null;
	}

	public WeatherDataServerManager(WeatherDataListener Listener){
		this.requestType = "WeatherInformation";
		listener = Listener;
	}

	/*Request Functions*/
	public void getWeatherInfoForCityId(String cid){
		
		// The parameter map is handed to sendGet as name-value pairs.
		HashMap<String, String> parameters = new HashMap<String, String>();
		//Adding Name-Value pairs to the required parameters
		parameters.put("cid", cid);
		// The comma-separated value asks for the same three sections that parseWeatherData reads:
		// current, daily and hourly.
		parameters.put("w_info_type", "current,daily,hourly");
		
		
		sendGet(parameters);
	}

	//Parses the weather XML into a WeatherData object, or returns null on failure
	private Object parseWeatherData(String myXML) {
		// Created before the try so the catch can replace it with null; the loops below write into
		// list slots this object already holds rather than adding entries.
		WeatherData weatherDataObjectHolder = new WeatherData();
		try {
			// This DocumentBuilderFactory will be used for subsequent parsing of
			// the xml
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
					.newInstance();

			// Additional options for factory can be added below.
			documentBuilderFactory.setValidating(false);
			// Entity references stay as nodes instead of being expanded, and the two features
			// below stop the parser from loading external entities declared in the XML.
			documentBuilderFactory.setExpandEntityReferences(false);
			try {
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException unsupported) {
				// The parser does not support these features; continue with its defaults
			}

			// Creating a document builder that parses the xml through the
			// provided factory
			DocumentBuilder documentBuilder = documentBuilderFactory
					.newDocumentBuilder();

			// Creating a document by parsing the xml retrieved from the
			// server
			Document doc = documentBuilder.parse(new InputSource(
					new StringReader(myXML)));

			// Normalize the document, merging adjacent text nodes
			doc.getDocumentElement().normalize();

			// Each NodeList holds every element with that tag anywhere in the document, but only
			// item(0) of each is read; a missing tag makes item(0) null, and the resulting
			// exception ends in a null result.
			NodeList l_current_observation = doc
					.getElementsByTagName("current_observation");
			NodeList entry = doc.getElementsByTagName("entry");
			NodeList timezone = doc.getElementsByTagName("timezone");
			NodeList daily_forecast = doc
					.getElementsByTagName("daily_forecasts");
			NodeList hourly_forecast = doc
					.getElementsByTagName("hourly_forecasts");
			String CityId;
			String CityName;
			String CountryName;
			String timeZoneOffset;
			String Location;
			String Station;
			
			
			// A missing attribute makes getNamedItem return null, and the resulting exception is
			// caught below; trim strips surrounding whitespace from each value.
			CityId = entry.item(0).getAttributes().getNamedItem("id").getNodeValue().trim();
			CityName = entry.item(0).getAttributes().getNamedItem("name").getNodeValue().trim();
			CountryName = entry.item(0).getAttributes().getNamedItem("country").getNodeValue().trim();
			
			// The offset is the text of the first timezone element's first child, e.g. a text of "
			// -5 " is trimmed to "-5", parsed to -5 and stored in both timeZone and city.
			timeZoneOffset = timezone.item(0).getFirstChild().getNodeValue().trim();
			
			Location = entry.item(0).getAttributes().getNamedItem("location").getNodeValue().trim();
			Station = entry.item(0).getAttributes().getNamedItem("station").getNodeValue().trim();
			
			// A non-integer id or offset throws NumberFormatException, which the catch turns into
			// a null result.
			int intCityId = Integer.parseInt(CityId);
			weatherDataObjectHolder.timeZone.setGmtOffset(Integer.parseInt(timeZoneOffset));
			
			weatherDataObjectHolder.city.setCityId(intCityId);
			weatherDataObjectHolder.city.setName(CityName);
			weatherDataObjectHolder.city.setCountry(CountryName);
			int intTimeZoneOffset = Integer.parseInt(timeZoneOffset);
			weatherDataObjectHolder.city.setTimeZone(intTimeZoneOffset);
			weatherDataObjectHolder.city.setLocation(Location);
			weatherDataObjectHolder.city.setStation(Station);
			
			int i;
			NamedNodeMap xmlData;
		
			// /////////////Loading Current Weather Conditions////////////////////////
			String isDay = l_current_observation.item(0).getAttributes().item(7).getNodeValue();
			
			if(isDay == "1"){
				weatherDataObjectHolder.currentForecast.setIsDay(1);
			}else{
				weatherDataObjectHolder.currentForecast.setIsDay(0);
			}
			
			String conditionDisplayName = l_current_observation.item(0)
					.getAttributes().getNamedItem("condition_name")
					.getNodeValue();
			weatherDataObjectHolder.currentForecast
					.setConditionName(conditionDisplayName);
			// Reads is_day by name and parses it as an int; because this is the last setIsDay
			// call, its value is the one currentForecast keeps.
			weatherDataObjectHolder.currentForecast.setIsDay(Integer.parseInt(l_current_observation.item(0).getAttributes().getNamedItem("is_day").getNodeValue()));
			
			String condition = l_current_observation.item(0).getAttributes()
					.getNamedItem("condition").getNodeValue();
			weatherDataObjectHolder.currentForecast.setCondition(condition);

			// Temperatures are stored as the raw strings from the XML; WeatherEntry later parses
			// them as Fahrenheit numbers.
			String currentTemperature = l_current_observation.item(0)
					.getAttributes().getNamedItem("current_temp")
					.getNodeValue();
			weatherDataObjectHolder.currentForecast
					.setCurrentTemp(currentTemperature);
			String visibility = l_current_observation.item(0).getAttributes()
					.getNamedItem("visibility").getNodeValue();
			weatherDataObjectHolder.currentForecast.setVisibility(visibility);

			String highTemp = l_current_observation.item(0).getAttributes()
					.getNamedItem("high_temp").getNodeValue();
			weatherDataObjectHolder.currentForecast.setHighTemp(highTemp);

			String lowTemp = l_current_observation.item(0).getAttributes()
					.getNamedItem("low_temp").getNodeValue();
			weatherDataObjectHolder.currentForecast.setLowTemp(lowTemp);

			String Humidity = l_current_observation.item(0).getAttributes()
					.getNamedItem("humidity").getNodeValue();
			weatherDataObjectHolder.currentForecast.setHumidity(Humidity);

			String precipitation = l_current_observation.item(0)
					.getAttributes().getNamedItem("precipitation")
					.getNodeValue();
			weatherDataObjectHolder.currentForecast
					.setPrecipitation(precipitation);

			String windDirection = l_current_observation.item(0)
					.getAttributes().getNamedItem("wind_dir").getNodeValue();
			weatherDataObjectHolder.currentForecast
					.setWindDirection(windDirection);

			String windSpeed = l_current_observation.item(0).getAttributes()
					.getNamedItem("wind_speed").getNodeValue();
			weatherDataObjectHolder.currentForecast.setWindSpeed(windSpeed);
			String dewPoint = l_current_observation.item(0).getAttributes()
					.getNamedItem("dew_point").getNodeValue();
			weatherDataObjectHolder.currentForecast.setDewPoint(dewPoint);
			String windChill = l_current_observation.item(0).getAttributes()
					.getNamedItem("wind_chill").getNodeValue();
			weatherDataObjectHolder.currentForecast.setWindChill(windChill);
			String heatIndex = l_current_observation.item(0).getAttributes()
					.getNamedItem("heat_index").getNodeValue();
			weatherDataObjectHolder.currentForecast.setHeatIndex(heatIndex);
			String pressure = l_current_observation.item(0).getAttributes()
					.getNamedItem("pressure").getNodeValue();
			weatherDataObjectHolder.currentForecast.setPressure(pressure);

			// ////////////////Loading Daily Forecasts ///////////////
			for (i = 0; i < ((Element) daily_forecast.item(0)).getElementsByTagName("*").getLength(); i++) {

				xmlData = ((Element) daily_forecast.item(0)).getElementsByTagName("*").item(i)
						.getAttributes();
				// The i-th child element is written into an existing slot of dailyForecast, so the
				// list must already hold at least as many entries as there are child elements.
				DailyForecast DFrcstObj = (DailyForecast) weatherDataObjectHolder.dailyForecast
						.get(i);
				String dayName = xmlData.getNamedItem("day_name")
						.getNodeValue();
				String dailyCondition = xmlData.getNamedItem("condition")
						.getNodeValue();
				String dailyConditionDisplayName = xmlData.getNamedItem(
						"condition_name").getNodeValue();
				String day = xmlData.getNamedItem("day").getNodeValue();
				String dailyHighTemp = xmlData.getNamedItem("high_temp")
						.getNodeValue();
				String dailyLowTemp = xmlData.getNamedItem("low_temp")
						.getNodeValue();
				String dailyHumidity = xmlData.getNamedItem("humidity")
						.getNodeValue();
				String dailyPrecipitation = xmlData
						.getNamedItem("precipitation").getNodeValue();
				String dailyWindDirection = xmlData.getNamedItem("wind_dir")
						.getNodeValue();
				String dailyWindSpeed = xmlData.getNamedItem("wind_speed")
						.getNodeValue();
				String dailyDewPoint = xmlData.getNamedItem("dew_point")
						.getNodeValue();
				String dailyHeatIndex = xmlData.getNamedItem("heat_index")
						.getNodeValue();
				String dailyWindChill = xmlData.getNamedItem("wind_chill")
						.getNodeValue();

				// Slot 0 is always labelled "TODAY", whatever day_name says.
				if (i == 0) {
					DFrcstObj.setDayName("TODAY");
				} else {
					DFrcstObj.setDayName(dayName);
				}
				DFrcstObj.setDay(day + "");
				DFrcstObj.setCondition(dailyCondition);
				DFrcstObj.setConditionName(dailyConditionDisplayName);
				DFrcstObj.setHighTemp(dailyHighTemp);
				DFrcstObj.setLowTemp(dailyLowTemp);
				DFrcstObj.setHumidity(dailyHumidity);
				DFrcstObj.setPrecipitation(dailyPrecipitation);
				DFrcstObj.setWindDirection(dailyWindDirection);
				DFrcstObj.setWindSpeed(dailyWindSpeed);
				DFrcstObj.setDewPoint(dailyDewPoint);
				DFrcstObj.setHeatIndex(dailyHeatIndex);
				DFrcstObj.setWindChill(dailyWindChill);
			}

			// //////////////////Loading Hourly Forecasts ////////////////
			for (i = 0; i < ((Element) hourly_forecast.item(0)).getElementsByTagName("*").getLength(); i++) {

				xmlData = ((Element) hourly_forecast.item(0)).getElementsByTagName("*").item(i)
						.getAttributes();
				// The hourly list is used the same way: slot i must already exist for the i-th
				// child element of hourly_forecasts.
				HourlyForecast HFrcstObj = (HourlyForecast) weatherDataObjectHolder.hourlyForecast
						.get(i);
				
				String hourIndex = xmlData.getNamedItem("hour_index")
						.getNodeValue();
				String hourCondition = xmlData.getNamedItem("condition")
						.getNodeValue();
				String hourConditionDisplayName = xmlData.getNamedItem(
						"condition_name").getNodeValue();
				String hourTemp = xmlData.getNamedItem("hour_temp")
						.getNodeValue();
				String hourHumidity = xmlData.getNamedItem("humidity")
						.getNodeValue();
				String hourPrecipitation = xmlData
						.getNamedItem("precipitation").getNodeValue();
				String hourWindDirection = xmlData.getNamedItem("wind_dir")
						.getNodeValue();
				String hourWindSpeed = xmlData.getNamedItem("wind_speed")
						.getNodeValue();
				String hourDewPoint = xmlData.getNamedItem("dew_point")
						.getNodeValue();
				String hourHeatIndex = xmlData.getNamedItem("heat_index")
						.getNodeValue();
				
				String hourWindChill = xmlData.getNamedItem("wind_chill")
						.getNodeValue();
				
				
				// Parsed here, so a non-numeric is_day fails the whole parse.
				int isHDay  = Integer.parseInt(xmlData.getNamedItem("is_day").getNodeValue());
				
				
				HFrcstObj.setCondition(hourCondition);
				HFrcstObj.setConditionName(hourConditionDisplayName);
				HFrcstObj.setCurrentTemp(hourTemp);
				HFrcstObj.setDewPoint(hourDewPoint);
				HFrcstObj.setHeatIndex(hourHeatIndex);
				HFrcstObj.setHourIndex(Integer.parseInt(hourIndex));
				HFrcstObj.setHumidity(hourHumidity);
				HFrcstObj.setPrecipitation(hourPrecipitation);
				HFrcstObj.setWindChill(hourWindChill);
				HFrcstObj.setWindDirection(hourWindDirection);
				HFrcstObj.setWindSpeed(hourWindSpeed);
				// Copies today's high and low from daily slot 0, which the daily loop above has
				// already filled.
				HFrcstObj.setHighTemp(weatherDataObjectHolder.dailyForecast.get(0).getHighTemp());
				HFrcstObj.setLowTemp(weatherDataObjectHolder.dailyForecast.get(0).getLowTemp());
				HFrcstObj.setIsDay(isHDay);
			}

		} catch (Exception ex) {
			// Any exception, whether from XML parsing, a missing element or attribute, a number
			// format or a list index, is printed, and the whole result is discarded.
			ex.printStackTrace();
			weatherDataObjectHolder = null;
		}
		return weatherDataObjectHolder;
	}

	@Override
	protected Object parseData(String myXML) {
		// The two log calls bracket the parse.
		Log.d("WeatherDataServerManager: ParseWeatherData Function: " , "Started");
		// wd is null whenever parsing failed.
		WeatherData wd = (WeatherData) this.parseWeatherData(myXML);
		Log.d("WeatherDataServerManager: ParseWeatherData Function: " , "Finished");
		return wd;	
	}

	@Override
	protected void notifyListeners(Object obj) {
		Log.d("notifyListeners in WeatherDataServerManager","Started");
		// obj is never null: ServerManager reports a failed parse through errorRaised.
		listener.UpdateWeatherDataForCity((WeatherData)obj);
	}

	@Override
	protected void errorRaised(Error er) {
		// Passes the Error to the listener unchanged.
		listener.errorReturned(er);
		
	}
	
	
}
