package model;

import java.io.Serializable;

/**
 * this class will represent the city
 */
public class City implements Serializable {
	/**
	 * Local identifier; search results fill it from the server "cid" attribute.
	 */
	private int cityId = 0;
	/**
	 * Compared in equals alongside cityId, so two copies with different server IDs never match.
	 */
	private int serverCityId;

	/**
	 * the name of the city in the database
	 */
	private String name = "";

	/**
	 * Administrative Name for State
	 */
	private String adminName = "";

	/**
	 * the city will always be represented by this name
	 */
	private String displayedCityName = "";

	/**
	 * the name of the city that is inside XML next to city name
	 */
	private String alternativeName = "";

	private String neighbourhood;

	private String div1;

	/**
	 * the country code that will represent the city
	 */
	private String country;

	/**
	 * the latitude of the city
	 */
	private double latitude;

	/**
	 * the longitude of the city
	 */
	private double longitude;

	/**
	 * the zip code of the city
	 */
	private String zipCode;

	/**
	 * the timezone defines the time zone offset for this CITY
	 */
	private int timeZoneOffset;

	/**
	 * the station of the city
	 */
	private String station;

	private String location;

	/**
	 * Gives every String field a non-null default so equals can call equals on them; serverCityId
	 * stays 0.
	 */
	public City() {
		setNeighbourhood("");
		setDiv1("");
		country = "";
		latitude = 0.0;
		longitude = 0.0;
		zipCode = "";
		location = "";
		station = "";
		timeZoneOffset = 0;
	}

	/**
	 * Compares every field, including latitude and longitude with exact ==; two cities differing
	 * only by rounding are unequal.
	 */
	@Override
	public boolean equals(Object other) {
		if (other != null) {
			if (other == this) {
				return true;
			} else if (other instanceof City) {
				City test = (City) other;
				// Throws NullPointerException if any compared String field of the other city was
				// set to null through a setter; neighbourhood, div1, country, zipCode, location
				// and station start as "" only because of the constructor.
				if (test.cityId == this.cityId
						&& test.serverCityId == this.serverCityId
						&& test.name.equals(this.name)
						&& test.adminName.equals(this.adminName)
						&& test.displayedCityName
								.equals(this.displayedCityName)
						&& test.alternativeName.equals(this.alternativeName)
						&& test.neighbourhood.equals(this.neighbourhood)
						&& test.div1.equals(this.div1)
						&& test.country.equals(this.country)
						&& test.location.equals(this.location)
						&& test.station.equals(this.station)
						&& test.latitude == this.latitude
						&& test.longitude == this.longitude
						&& test.zipCode.equals(this.zipCode)
						&& test.timeZoneOffset == this.timeZoneOffset) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return this.cityId;
	}

	/**
	 * @return The city ID
	 */
	public int getCityId() {
		return this.cityId;
	}

	/**
	 * @param CityId
	 *            - Set the city ID
	 */
	public void setCityId(int CityId) {
		this.cityId = CityId;
	}

	/**
	 * @return The city server ID
	 */
	public int getServerCityId() {
		return this.serverCityId;
	}

	/**
	 * @param CityId
	 *            - Set the city server ID
	 */
	public void setServerCityId(int CityId) {
		this.serverCityId = CityId;
	}

	/**
	 * @return City name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @param Name
	 *            - The city name
	 */
	public void setName(String Name) {
		this.name = Name;
	}

	/**
	 * @return Administrative Name related to State
	 */
	public String getAdminName() {
		return this.adminName;
	}

	/**
	 * @param AdminName
	 *            - The city administrative Name related to State
	 */
	public void setAdminName(String AdminName) {
		this.adminName = AdminName;
	}

	/**
	 * @param DisplayedCityName
	 *            - The name of the city as displayed on the screen
	 */
	public void setDisplayedCityName(String DisplayedCityName) {
		this.displayedCityName = DisplayedCityName;
	}

	/**
	 * @return The name of the city that we display on city instead of the name
	 *         Variable
	 */
	public String getdisplayedCityName() {
		return this.displayedCityName;
	}

	/**
	 * @param AlternativeName
	 *            - The City name that in the support file near cities
	 */
	public void setAlternativeName(String AlternativeName) {
		this.alternativeName = AlternativeName;
	}

	/**
	 * @return The alternative City name
	 */
	public String getAlternativeName() {
		return this.alternativeName;
	}

	/**
	 * @param Country
	 *            - The Country code where the city located
	 */
	public void setCountry(String Country) {
		this.country = Country;
	}

	/**
	 * @return the country code where the city located
	 */
	public String getCountry() {
		return this.country;
	}

	/**
	 * @param Longitude
	 *            - The city Longitude
	 */
	public void setLongitude(double Longitude) {
		this.longitude = Longitude;

	}

	/**
	 * @return The Longitude of the city
	 */
	public double getLongitude() {
		return this.longitude;
	}

	/**
	 * @param Latitude
	 *            -The city Latitude
	 */
	public void setLatitude(double Latitude) {
		this.latitude = Latitude;

	}

	/**
	 * @return The latitude of the city
	 */
	public double getLatitude() {
		return this.latitude;
	}

	/**
	 * @param ZipCode
	 *            - The zip code where the city located
	 */
	public void setZipCode(String ZipCode) {
		this.zipCode = ZipCode;
	}

	/**
	 * @return the zip code where the city located
	 */
	public String getZipCode() {
		return this.zipCode;
	}

	/**
	 * @param TimeZoneOffset
	 *            - The Difference between UTC and the city Time
	 */
	public void setTimeZone(int TimeZoneOffset) {
		this.timeZoneOffset = TimeZoneOffset;
	}

	/**
	 * @return the difference between UTC and the city time
	 */
	public int getTimeZone() {
		return this.timeZoneOffset;
	}

	/**
	 * @param Station
	 *            -The station where the city Located
	 */
	public void setStation(String Station) {
		this.station = Station;
	}

	/**
	 * @return the station where the city located
	 */
	public String getStation() {
		return this.station;
	}

	public void setLocation(String Location) {
		this.location = Location;

	}

	public String getLocation() {
		return this.location;
	}

	public String getDiv1() {
		return div1;
	}

	public void setDiv1(String div1) {
		this.div1 = div1;
	}

	public String getNeighbourhood() {
		return neighbourhood;
	}

	public void setNeighbourhood(String neighbourhood) {
		this.neighbourhood = neighbourhood;
	}

}
