package model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import controller.ApplicationUtility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * This Class contains The Values data for the application..which can easily be
 * changed
 */
public class ApplicationSettings {

	/**
	 * this variable contains the path of the videos Folder
	 */
	public String videosPath = "video_files/";

	public String videoPortraitFolder = "landscape/";

	public String videoLandscapeFolder = "landscape/";

	public String videoDefaultVideoName = "w2-android-standard-01-cloudy-day-01.mp4";

	public boolean isBetaTesting = false;

	/**
	 * this is the date when beta testing range ends if any
	 */
	public Date betaTestingDate = new Date(2012, 4, 4);

	/** how many seconds you need to update data after */
	public int updatePeriodInSec = 20 * 60;

	public Date lastConfigDate;

	/** second(s) you need to wait if failed before retry to update */
	public int checkFailurePeriodInSec = 30;

	/** how many seconds you need to change the video after */
	public int updateConditionVideoPeriodInSecs = 3 * 60;

	/**
	 * the maximum number of cities the user can create
	 */
	public int maxNumberOfCities = 100;

	/**
	 * the number of search results to fetch every time
	 */
	public int citySearchResultSize = 25;

	/**
	 * this variable will be true if the applications runs for the first time
	 */
	public boolean isFirstTime = true;

	/* Assets */

	public String citiesXmlFilePath = "cities.xml";

	public String videosXmlFilePath = "condition_data/video_data.xml";

	public String dayConditionsXmlFilePath = "condition_data/conditions_videos_day.xml";

	public String nightConditionsXmlFilePath = "condition_data/conditions_videos_night.xml";

	public int useTwoZeros;

	public String currentLocationName;

	public String currentLocationLat;

	public String currentLocationLon;

	public String unit;

	/**
	 * this id for connection errors
	 */
	public int connectionErrorId = 1;

	/**
	 * this id for parsing errors
	 */
	public int parssingErrorId = 2;

	/**
	 * this is the max length for city names displayed on the screen
	 */
	public int maxCityNameLength = 13;

	public int maxCityNameLength_PhonesLargeClock = 13;

	public int maxCityNameLength_PhonesSmallClock = 17;

	public int maxCityNameLength_PhonesNoClick = 21;

	public int customCityStartId;

	public int nextCustomCityId;

	/**
	 * if it is true we will echo to LogCat
	 */
	public boolean DEBUG_MODE = true;

	public String brirodexServerUrl = "http://api.android.weatherapp.example/backend/index.php";

	public String brirodexSearchServerUrl = "http://api-cache.weatherapp.example/backend/index.php";

	public String aboutURL = "http://www.weatherapp.example/device-about/";

	public String admobPublisherID = "YOUR_ADMOB_PUBLISHER_ID";

	public String flurryAPI = "YOUR_FLURRY_API_KEY";

	/**
	 * Initialised once when the singleton is created; later changes to language or device state
	 * are not reflected here.
	 */
	public HashMap<String, String> serverRequestingCommonParams = getServerRequestingCommonParams();

	/**
	 * the flag to know whether multi-language supported or not
	 */
	public int notifyMultiLanguageSupport;

	public float currentConditionRation;

	public String SystemOS_PackageVerion;

	public int lastAdId;

	public Date lastAdDate;

	public String lastHashCode;

	public boolean nightModeEnabled;

	public boolean isChristmasEditionEnabled;

	public boolean isEndChrismasAlertFired;

	public int isForecastShown;

	public boolean isFirsTimeInCurrentVersion;

	public boolean isSoundEffectsEnabled;

	public boolean isHighResolutionVideosSupported;

	public boolean canRunAudio;

	public boolean forceAllDataLoad;

	public boolean rateServerResponded;

	/******************************************************/
	/**************** Latest Configuration ****************/
	/******************************************************/
	public boolean clockEnabled;

	public boolean showAd;

	public int clockSize;

	public boolean showPressure;

	public boolean showPrecipitation;

	public boolean showHeatIndex;

	public boolean showVisibility;

	public boolean showLocalTime;

	public boolean hour24;

	public int lastVisitedCount;

	public int globalNumberOfVisits;

	public int globalNumberOfForecastVisits;

	public boolean showInitialAlert;

	public String severeWeatherInfoType;

	public String currentWeatherInfoType;

	public String astronomyWeatherInfoType;

	public String dailyWeatherInfoType;

	public String hourlyWeatherInfoType;

	public String hourly_3WeatherInfoType;

	public int language;

	public boolean useDefaultLanguage;

	/******************************************************/
	/************************ Rate ************************/
	/******************************************************/

	public int rateAlertButtonPressed;

	public boolean doNotShowRateAlert;

	public enum RateAlertButton {
		NONE, RATE, NOTHANKS
	}

	/**
	 * Protected so other code goes through getInstance().
	 */
	protected ApplicationSettings() {

	}

	/**
	 * @return String the device unique ID
	 */
	public static String getDeviceID(Context cntx) {
		String dummyStr = Settings.Secure.getString(cntx.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A null or empty ANDROID_ID becomes the shared literal "unknown", so all such devices
		// report the same ID.
		if (dummyStr == null || dummyStr.equals("")) {
			dummyStr = "unknown";
		} else {
			// This one ANDROID_ID value gets a time suffix, so each call returns a different ID
			// for such devices; callers that call this repeatedly get mismatching values.
			if (dummyStr.equals("9774d56d682e549c")) {
				// The pattern uses "mm" (minutes) in the month position and "hh" (12-hour clock),
				// so the suffix is a timestamp string, not a sortable date; it changes on every
				// call.
				SimpleDateFormat s = new SimpleDateFormat("yyyymmddhhmmss");
				String d1 = s.format(new Date());
				dummyStr += d1;
			}
		}
		return dummyStr;
	}

	/**
	 * Builds the parameters sent with every server request. Runs during field initialisation, so
	 * ApplicationUtility.context must already be set before the first getInstance() call, or this
	 * throws.
	 */
	private HashMap<String, String> getServerRequestingCommonParams() {

		Context cntx = ApplicationUtility.context;
		HashMap<String, String> param = new HashMap<String, String>();

		param.put("language", "en");
		param.put("d_name", Build.MODEL);
		// getDeviceID is called separately for d_id, client_id and client_code, so with a
		// time-suffixed ID the three values can differ by a second.
		param.put("d_id", getDeviceID(cntx));
		param.put("client_id", getDeviceID(cntx));
		param.put(
				"client_code",
				SecurityUtilities
						.generateEncryptedHashedCodeForValue(getDeviceID(cntx)));

		// Small and normal screen layouts count as handsets; large, xlarge and undefined sizes all
		// report as tablets.
		if ((cntx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL
				|| (cntx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			param.put("d_type", "android_handset");
		} else {
			param.put("d_type", "android_tablet");
		}
		param.put("app_id", cntx.getPackageName());
		// If the package lookup fails, "app_ver" is simply absent from the map rather than set to
		// a default.
		try {
			param.put(
					"app_ver",
					String.valueOf(cntx.getPackageManager().getPackageInfo(
							cntx.getPackageName(), 0).versionCode));
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		param.put("os_type", "android");
		param.put("os_ver", Build.VERSION.RELEASE);

		return param;

	}

	private static ApplicationSettings instance = null;

	/**
	 * Lazy singleton without synchronisation; concurrent first calls can each create an instance.
	 */
	public static ApplicationSettings getInstance() {
		if (instance == null) {
			instance = new ApplicationSettings();
		}
		return instance;
	}
}
