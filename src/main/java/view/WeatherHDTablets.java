/*
 * Runs the main tablet screen, which shows the selected city's weather over a looping condition
 * video, with a clock, a forecast panel, city arrows and an optional ad banner. The
 * WeatherDataController singleton reports through the listener callbacks, which may arrive off the
 * UI thread. Each callback stores the WeatherData in currentWeatherData and posts its view work
 * through handler. A Timer, recreated on every onResume, runs UpdateTimeTask once a second to
 * refresh the clock, reload weather on a new thread from time to time and retry cities the
 * controller reports as corrupted. displayWeatherInformation picks colours and stores the video
 * paths that videoPlay then plays for the current orientation, while the displayed city index is
 * passed between ForecastPanelManagerTablets, GesturesManager and the controller.
 */
package view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.brirodex.weatherhd.android.lib.R;

import controller.ApplicationUtility;
import controller.GesturesManager;
import controller.WeatherDataController;
import controller.WeatherDataControllerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import model.ApplicationSettings;
import model.ConditiondData;
import model.CurrentForecast;
import model.DailyForecast;
import model.Forecast;
import model.HourlyForecast;
import model.Log;
import model.VideoData;
import model.WeatherData;

import view.customAnimations.ExpandAnimation;

public class WeatherHDTablets extends Activity implements
		SurfaceHolder.Callback, OnClickListener, WeatherDataControllerListener {

	/**
	 * Shared controller singleton, fetched in initActivity; weather loads, index changes and error
	 * reports all go through it.
	 */
	public WeatherDataController WDController;
	public Button btnForcastShowHide;
	private Button btnSetting;

	private TextView txtClock;
	private TextView txtAMorPM;
	private TextView txtCity;

	public Typeface fontBold;
	public Typeface fontRegular;
	private MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;

	private Timer timer;
	public WeatherData currentWeatherData;
	private Forecast lastForecast;
	private VideoData currentVideoData;

	/**
	 * Path that videoPlay last started; onResume clears it so the next videoPlay call builds a new
	 * player even for an unchanged video.
	 */
	private String currentPlayingVideoPath;
	/**
	 * Asset paths for the landscape and portrait copies of the current condition video, written by
	 * displayWeatherInformation; while the one for the current orientation is empty, videoPlay
	 * does nothing.
	 */
	String currentVideoPathLand = "";
	String currentVideoPathPort = "";

	private int afterDeleteOrMoveCurrentIndex;

	private ApplicationSettings settings;

	public final String DEBUG_TAG = "WeatherHD_MainActivity";

	private ProgressBar pbLoader;

	/**
	 * Counts server errors since initActivity; serverErrorReturned shows an alert only when this
	 * reaches 1.
	 */
	private int numberOfErrorReturned;

	private boolean isNextOrPreviousArrowsClicked;

	/**
	 * Cleared by onPause; while it is false, UpdateTimeTask cancels itself on its next run, and
	 * onResume sets it again.
	 */
	private boolean enableAutomaticUpdate;

	/**
	 * Lets onResume run the initial weather load only on the first resume.
	 */
	private int timesOnResumeCalled;

	private Animation scaleAnimation;

	private Button btnCityNext;
	private Button btnCityPrevious;

	private View mainView;

	private TextView txtCityDate;
	private TextView txtLocal;

	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;

	private GestureDetector gestureDetector;
	private Context context;

	/**
	 * Set on every onStart; AddingAds hides the ad frame when false, and onDestroy destroys the ad
	 * view only when true.
	 */
	public boolean addads;

	// google ads
	private AdView mAdView;

	AlertDialog.Builder alertDlog;
	Thread thrd;
	private ForecastPanelManagerTablets ForecastPanelMngr;

	WeatherInfoView weatherInfoView;

	/**
	 * Created with the activity on the UI thread, so runnables posted from the timer, worker
	 * threads or controller callbacks run where views may be touched.
	 */
	public final Handler handler = new Handler();

	private ForecastPanelWithArrows forecastPanelView;

	@Override
	protected void onStart() {
		super.onStart();
		Globals.StartFlurrySession(this);
		addads = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Globals.stopFlurrySession(this);
	}

	/**
	 * Binds views, listeners, fonts, the media player and the gesture detector; onCreate calls it
	 * after setContentView because every findViewById here needs the inflated layout.
	 */
	void initActivity() {
		WDController = WeatherDataController.getInstance();
		
		fontBold = ApplicationUtility.getDefaultBoldFont();		
		fontRegular = ApplicationUtility.getDefaultRegularFont();		
		// FORECAST PANEL
		forecastPanelView = (ForecastPanelWithArrows) findViewById(R.id.viewForecastPanel);		
		ForecastPanelMngr = new ForecastPanelManagerTablets(forecastPanelView, this);
		ForecastPanelMngr.initializeForecastViews();

		//initilize weather view
		weatherInfoView=(WeatherInfoView)findViewById(R.id.weatherInfoView);
		weatherInfoView.init();
		
		pbLoader = (ProgressBar) findViewById(R.id.loader);
		numberOfErrorReturned = 0;
		enableAutomaticUpdate = true;

		currentPlayingVideoPath = "";
		timesOnResumeCalled = 0;

		// Settings
		btnSetting = (Button) findViewById(R.id.btnSettings);

		btnSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent settingsActivity = new Intent(getBaseContext(),
						CityListView.class);
				startActivity(settingsActivity);
			}
		});

		// forecast show/hide
		btnForcastShowHide = (Button) findViewById(R.id.btnForecast);

		btnForcastShowHide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The manager's visibility flag picks which ExpandAnimation variant runs; the flag
				// itself flips only in ForecastPanelAnimatorListener.onAnimationEnd, after the 700
				// ms animation ends.
				if (!ForecastPanelMngr.isForecastPlanelVisible) {

					ExpandAnimation expandAnimation = new ExpandAnimation(forecastPanelView,
							700, false);
					expandAnimation
							.setAnimationListener(new ForecastPanelAnimatorListener());
					forecastPanelView.startAnimation(expandAnimation);
				} else {
					ExpandAnimation expandAnimation = new ExpandAnimation(forecastPanelView,
							700, true);
					expandAnimation
							.setAnimationListener(new ForecastPanelAnimatorListener());
					forecastPanelView.startAnimation(expandAnimation);
				}
			}
		});

		// City TextView
		fontBold = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaWorld-Bold.ttf");
		// Together with the line above, this replaces the fonts fetched at the start of this
		// method, so every later setTypeface call uses the asset fonts.
		fontRegular = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaWorld-Regular.ttf");

		txtCity = (TextView) findViewById(R.id.txtCityName);
		txtCity.setTypeface(fontRegular);

		txtCityDate = (TextView) findViewById(R.id.txtCityDate);
		txtCityDate.setTypeface(fontRegular);

		btnCityNext = (Button) findViewById(R.id.btnCityLeft);
		btnCityPrevious = (Button) findViewById(R.id.btnCityRight);

		btnCityNext.setOnClickListener(this);
		btnCityPrevious.setOnClickListener(this);

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this.getApplicationContext());
		// The clock-size preference decides which of the two clock view sets the fields point at;
		// while the clock is enabled, displayClock repeats this choice on each tick, so a changed
		// preference takes effect without recreating the activity.
		String clockSize = pref.getString(
				getResources().getString(R.string.clock_size_key),
				getResources().getString(
						R.string.clock_size_default_value));

		if (clockSize.equalsIgnoreCase("clock_small")) {
			txtClock = (TextView) findViewById(R.id.tvClockSmall);
			txtAMorPM = (TextView) findViewById(R.id.tvClockAMPMSmall);
			txtLocal = (TextView) findViewById(R.id.tvClockLocalSmall);
		}

		if (clockSize.equalsIgnoreCase("clock_large")) {
			txtClock = (TextView) findViewById(R.id.tvClockBig);
			txtAMorPM = (TextView) findViewById(R.id.tvClockAMPMBig);
			txtLocal = (TextView) findViewById(R.id.tvClockLocalBig);
		}

		txtClock.setTypeface(fontBold, Typeface.BOLD);
		txtAMorPM.setTypeface(fontBold, Typeface.BOLD);
		txtLocal.setTypeface(fontRegular);

		// Video Surface View
		surfaceView = (SurfaceView) findViewById(R.id.surface);
		surfaceHolder = surfaceView.getHolder();
		// With this activity registered as the callback, surfaceChanged restarts playback whenever
		// the video surface changes.
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		getWindow().setFormat(PixelFormat.UNKNOWN);
		mediaPlayer = new MediaPlayer();

		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
		scaleAnimation.reset();

		mainView = findViewById(R.id.mainFrame);

		context = this;
		// Touches that reach the activity go to this detector through onTouchEvent;
		// GesturesManager receives the slide animation fields, the context and the main frame.
		gestureDetector = new GestureDetector(
				new GesturesManager(slideLeftIn, slideLeftOut,
						slideRightIn, slideRightOut, context, mainView));

		// Created here so the first onResume has a Timer to cancel before it makes its own.
		timer = new Timer();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (v == btnCityNext) {
			getNextCity();
		} else if (v == btnCityPrevious) {
			getPreviousCity();
		}
	}

	/**
	 * Counts app launches in this activity's private preferences. On the first run (stored count
	 * 0) it copies the cities XML from the assets before saving. The post-decrement in the return
	 * hands back the already incremented value: a stored 0 becomes 1, and 1 is returned.
	 */
	public int updateAppRunningTimes() {
		SharedPreferences mPref = getPreferences(MODE_PRIVATE);

		int runs = mPref.getInt("numRun", 0);
		Log.i(DEBUG_TAG, "Number of Runs:" + runs);
		if (runs == 0) {
			ApplicationUtility
					.copyFileFromAssetsToApplication(ApplicationSettings
							.getInstance().citiesXmlFilePath);
		}
		mPref.edit().putInt("numRun", ++runs).commit();
		return runs--;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static asset manager and context are set in ApplicationUtility before
		// ApplicationSettings and the rest of this method run, so helpers reached from here can
		// use them.
		ApplicationUtility.assetManager = getAssets();
		ApplicationUtility.context = getApplicationContext();		
		settings = ApplicationSettings.getInstance();		

		// The theme is applied before super.onCreate and setContentView so that the inflated
		// layout picks it up.
		ThemesSetter.setTheme(this);
		
		super.onCreate(savedInstanceState);
		// When beta testing is on and the end date from the settings lies before today, the
		// activity finishes and kills its process, returning before any layout is set.
		if (ApplicationSettings.getInstance().isBetaTesting) {

			Calendar today = Calendar.getInstance();

			Calendar betaEnd = Calendar.getInstance();
			betaEnd.set(
					ApplicationSettings.getInstance().betaTestingDate.getYear(),
					ApplicationSettings.getInstance().betaTestingDate.getMonth(),
					ApplicationSettings.getInstance().betaTestingDate.getDay());

			if (betaEnd.before(today)) {
				super.finish();
				super.onDestroy();
				android.os.Process.killProcess(android.os.Process.myPid());
				return;
			}
		}

		// Remove the window title when displaying the app..
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above has to run before setContentView; the window is also made
		// full screen and kept awake while this screen shows.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFormat(PixelFormat.UNKNOWN);
		setContentView(R.layout.main_tablets);

		initActivity();

		ForecastPanelMngr.initializeForecastViews();

		updateAppRunningTimes();

		Log.d(DEBUG_TAG, "UI-Thread-ID:"
				+ String.valueOf(Thread.currentThread().getId()));
	}

	@Override
	public boolean onSearchRequested() {
		// The search key opens the city search screen and is reported as handled.
		Intent searchActivity = new Intent(getBaseContext(),
				CitySearchView.class);
		startActivity(searchActivity);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// MENU opens the city list, as the settings button does. BACK asks for confirmation, and
		// Yes finishes and kills the whole process. Both keys are consumed by returning true, and
		// every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent settingsActivity = new Intent(getBaseContext(),
					CityListView.class);
			startActivity(settingsActivity);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

			new AlertDialog.Builder(this)
					.setTitle(R.string.exit_alert_title)
					.setMessage(R.string.exit_alert_message)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}
							})
					.setOnCancelListener(new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {

						}

					})
					.setNegativeButton("No", null)
					.show();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onResume() {

		// Cleared so videoPlay builds a new player after returning to this screen, even when the
		// condition video is unchanged.
		currentPlayingVideoPath = "";

		enableAutomaticUpdate = true;

		timesOnResumeCalled++;

		// Registering again on each resume makes this activity the controller's listener once more
		// after other screens have run.
		WeatherDataController.getInstance().setListener(this);

		// Only the first resume starts loading entries and asks the controller to push the entry
		// at the panel's index; later reloads come from UpdateTimeTask.
		if (timesOnResumeCalled == 1) {

			WDController.startLoadWeatherEntries();

			// With no saved city there is nothing to show yet.
			if (!WDController.getSortedCities().isEmpty())
				WDController.notifyView(ForecastPanelMngr.toDisplayIndex);
		}

		// If the cities were not reordered or deleted elsewhere, the controller is pointed back at
		// the panel's index; otherwise the controller's post-edit index is used. In both cases the
		// same index goes to the panel manager or to GesturesManager, whichever the flag selects,
		// because UpdateTimeTask reads the display index from that source on its next tick.
		if (!WDController.citiesIndicesChanged) {

			WDController.setCurrentIndex(ForecastPanelMngr.toDisplayIndex);
			if (isNextOrPreviousArrowsClicked) {

				setChangeViewsCityIndex(ForecastPanelMngr.toDisplayIndex);
			}
			if (!isNextOrPreviousArrowsClicked) {
				GesturesManager
						.setChangeViewsCityIndex(ForecastPanelMngr.toDisplayIndex);
			}
		}
		if (WDController.citiesIndicesChanged) {
			afterDeleteOrMoveCurrentIndex = WDController
					.getAfterDeleteOrMoveCurrentIndex();
			WDController.setCurrentIndex(afterDeleteOrMoveCurrentIndex);
			if (isNextOrPreviousArrowsClicked) {
				setChangeViewsCityIndex(afterDeleteOrMoveCurrentIndex);
			}
			if (!isNextOrPreviousArrowsClicked) {
				GesturesManager
						.setChangeViewsCityIndex(afterDeleteOrMoveCurrentIndex);
			}
		}
		ForecastPanelManagerTablets.forecastPanelSavedState();

		if (timer != null) {
			Log.d(DEBUG_TAG, "Timer canceled tasks=" + timer.purge());
		}
		// When returning from settings, the weather info view is refreshed so that changed display
		// preferences apply at once.
		if (Globals.isReturningFromSettingsView) {
			weatherInfoView.refreshCurrentWeatherInfo(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
		}
		// A cancelled Timer cannot schedule again, and onPause cancels it, so the old Timer (on the
		// first resume, initActivity's) is cancelled and a fresh one created on every resume. The
		// task fires immediately and then every 1000 ms.
		timer.cancel();
		timer = null;
		if (timer == null) {
			timer = new Timer();
		}

		timer.schedule(new UpdateTimeTask(), 0, 1000);

		// Runs on every resume; AddingAds destroys and replaces the previous ad view.
		AddingAds();

		super.onResume();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// A rotation changes which path videoPlay chooses, so playback restarts with the video for
		// the new orientation.
		videoPlay();
	}

	@Override
	protected void onPause() {

		// Cancelling stops further scheduled runs, and the cleared flag makes a task that is
		// already running cancel itself.
		timer.cancel();
		enableAutomaticUpdate = false;
		super.onPause();
	}

	/**
	 * Runs on the timer thread. It takes the controller's corrupted city IDs and drops those
	 * already queued for update. When online it requests each remaining city, then forces the
	 * stopped update to restart; when offline it posts the no-connection alert to the UI thread.
	 */
	private void checkCorruptionCities() {

		ArrayList<String> CorruptedCities = WDController
				.getCorruptedCitiesIDs();
		Log.d("checkCorruptionCities", "CorruptedCities.Size="
				+ CorruptedCities.size());

		if (CorruptedCities.size() != 0) {

			Log.d("checkCorruptionCities",
					"Begin Looping to remove already updating cities");

			for (int i = 0; i < CorruptedCities.size(); i++) {
				Log.d("checkCorruptionCities", "In Checking Update Loop, i="
						+ i);
				if (WDController.isInUpdateQueue(CorruptedCities.get(i))) {
					Log.d("checkCorruptionCities", "City ID"
							+ CorruptedCities.get(i)
							+ " if found in updating queue");

					CorruptedCities.remove(i);

					Log.d("checkCorruptionCities", "After remove i, new i ="
							+ i + ", size()=" + CorruptedCities.size());

					// Stepping i back re-checks the element that shifted into slot i: with [A, B]
					// and A queued, A is removed, i goes from 0 to -1 and back to 0, and B is
					// checked.
					i--;

				}
			}

			Log.d("checkCorruptionCities", "After Checking Update Loop, Size()="
					+ CorruptedCities.size());

			if (CorruptedCities.size() != 0) {

				Log.d("checkCorruptionCities", "Checking INTERNET CONNECTION ");

				if (ApplicationUtility.checkInternetConnection()) {

					Log.d("checkCorruptionCities", "Internet connection is ON ");
					for (int j = 0; j < CorruptedCities.size(); j++) {

						WDController.getWeatherForCityID(CorruptedCities
								.get(j));
					}

					WDController.ForeceStartUpdateStopedWeatherEntry();
				} else {
					// The alert is built on the UI thread, so it is posted through handler rather
					// than shown from the timer thread.
					handler.post(new Runnable() {
						public void run() {

							displayAlertDialog(
									getResources()
											.getString(
													R.string.no_connection_error_title),
									getResources()
											.getString(
													R.string.no_connection_error_message));
						}
					});
				}
			}
		}
	}

	private void setChangeViewsCityIndex(int toDisplayIndex) {

		ForecastPanelMngr.changeViewsCityIndex = toDisplayIndex;
	}

	private int getChangeViewsCityIndex() {

		return ForecastPanelMngr.changeViewsCityIndex;
	}

	/**
	 * The controller advances its own index; copying it into GesturesManager lets the next
	 * UpdateTimeTask tick set the panel's display index from it.
	 */
	private void getNextCity() {
		WDController.getNextWeatherEntry();

		Log.d("getNextCity Index", "" + WDController.getCurrentIndex());
		GesturesManager.setChangeViewsCityIndex(WDController.getCurrentIndex());
	}

	private void getPreviousCity() {

		// The forecast panel state is saved before the controller moves back one city.
		ForecastPanelManagerTablets.forecastPanelSavedState();

		WDController.getPreviousWeatherEntry();

		Log.d("getPreviousCity Index", "" + WDController.getCurrentIndex());
		GesturesManager.setChangeViewsCityIndex(WDController.getCurrentIndex());
	}

	/**
	 * Plays, in a loop on the surface, the stored condition video for the current orientation. It
	 * returns early when no path is stored yet, or when the same path is already playing.
	 * Otherwise it opens the asset, releases any existing player and prepares a fresh one bound to
	 * surfaceHolder. Failures are only logged, which leaves the surface without video.
	 */
	void videoPlay() {
		String videoPath;

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape
			videoPath = currentVideoPathLand;
		} else {
			// Portrait
			videoPath = currentVideoPathPort;
		}

		if (videoPath.equals(""))
			return;

		if (videoPath.equals(currentPlayingVideoPath)) {
			// We are already playing this video :)
			if (mediaPlayer.isPlaying())
				return;
		} else {
			// Update the playing video
			currentPlayingVideoPath = videoPath;
		}

		if (mediaPlayer.isPlaying()) {
			mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
		}
		// Now Play the New Video

		AssetFileDescriptor afd = null;
		try {

			// If the asset can't be opened, the call ends here and leaves the existing player as
			// it is.
			afd = getAssets().openFd(videoPath);
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}

		try {
			// Each playback gets a new player, and the previous one is released first.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			// The descriptor is closed as soon as the player has its data source.
			afd.close();
			mediaPlayer.setLooping(true);
			// prepare() is synchronous, so this call waits on the UI thread until the video is
			// ready.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(DEBUG_TAG, "Can't play the Video:IO EXCEPTION");
			Log.d(DEBUG_TAG, "Video Path:" + videoPath);
			Log.e(DEBUG_TAG, "EXCEPTION Message" + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		// The player is replaced so playback restarts on the changed surface. Because the new
		// player is not playing, videoPlay then gets past its already-playing check even for the
		// same path.
		try {
			mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
		} catch (Exception e) {

		}
		videoPlay();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Shows one forecast: its text, date label, colours and shadows, and it stores the video paths
	 * for videoPlay. It returns false and changes nothing when the forecast equals lastForecast.
	 * When isForecastShowHideButton is true, no new video is chosen, the previous currentVideoData
	 * is kept for colouring, and cityColor and dataColor stay 0, so the dark branches below run:
	 * black arrow images, white shadows and the first settings image.
	 */
	public boolean displayWeatherInformation(Forecast forecast,
			boolean isForecastShowHideButton) {
		boolean shouldDisplay;

		float cityColor = 0;
		float dataColor = 0;

		if (forecast.equals(lastForecast)) {
			shouldDisplay = false;
		} else {
			// show 24hour format setting
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this.getApplicationContext());
			boolean is24Hour = pref.getBoolean(
					getResources().getString(R.string.hour_24_key), false);

			// display info
			shouldDisplay = true;

			weatherInfoView.refreshWeatherInfo(forecast, pref);

			int isDayN = 0;
			// Exact class checks choose the date label and the day flag: the current forecast
			// shows NOW, an hourly one a formatted hour, and a daily one its day name, which
			// always counts as day.
			if (forecast.getClass() == CurrentForecast.class) {
				isDayN = ((CurrentForecast) forecast).getIsDay();
				txtCityDate.setText("NOW");
			}
			if (forecast.getClass() == HourlyForecast.class) {
				isDayN = ((HourlyForecast) forecast).getIsDay();
				HourlyForecast hf = (HourlyForecast) forecast;
				txtCityDate.setText(WeatherData.getFormatedHour(is24Hour,
						hf.getHourIndex()));
			}
			if (forecast.getClass() == DailyForecast.class) {
				isDayN = 1;
				txtCityDate.setText(((DailyForecast) forecast).getDayName());
			}

			ConditiondData condition = ConditiondData
					.getConditionDataForKey(forecast.getCondition());
			// current forecastpanel colors
			if (!isForecastShowHideButton) {

				// The condition supplies its next video for day or night, and that video's city
				// colour is applied to the city, date and clock texts.
				currentVideoData = condition
						.getNextVideo(isDayN == 1 ? true : false);

				// Only the red components feed the contrast checks below. A city red of 200
				// selects the default arrows with black shadows, while a red of 100 selects the
				// black arrows with white shadows.
				cityColor = currentVideoData.getCityColorR();
				dataColor = currentVideoData.getDetailsColorR();
			

				int colorRGB = Color.rgb((int) currentVideoData.getCityColorR(),
						(int) currentVideoData.getCityColorG(),
						(int) currentVideoData.getCityColorB());
				txtCity.setTextColor(colorRGB);
				txtCityDate.setTextColor(colorRGB);
				txtClock.setTextColor(colorRGB);
				txtAMorPM.setTextColor(colorRGB);
				txtLocal.setTextColor(colorRGB);
				
			}
			int shadowColorWhite = Color.WHITE;
			int shadowColorBlack = Color.argb(170, 0, 0, 0);

			weatherInfoView.coloringWeatherInfo(isForecastShowHideButton, currentVideoData, shadowColorWhite, shadowColorBlack);
			
			// A colour component (0..255) above 127.5 gets dark shadows and the default button
			// images. A component of 127.5 or below gets white shadows and the black or alternate
			// images, keeping the text readable against the video.
			if (dataColor > 127.5) {

				txtCityDate.setShadowLayer(1.0f, 1.0f, 1.0f, shadowColorBlack);
			} else {
				txtCityDate.setShadowLayer(1.0f, 1.0f, 1.0f, shadowColorWhite);
			}

			if (cityColor <= 127.5) {
				btnCityNext.setBackgroundResource(R.drawable.btn_city_quickview_next_black);
				btnCityPrevious
						.setBackgroundResource(R.drawable.btn_city_quickview_back_black);
				txtCity.setShadowLayer(1.0f, 1.0f, 1.0f, shadowColorWhite);
				txtCityDate.setShadowLayer(1.0f, 1.0f, 1.0f, shadowColorWhite);
				txtClock.setShadowLayer(3.0f, 1.5f, 1.5f, shadowColorWhite);
				txtAMorPM.setShadowLayer(1.0f, 1.0f, 1.0f, shadowColorWhite);
				txtLocal.setShadowLayer(0.5f, 0.5f, 0.5f, shadowColorWhite);
			} else {
				btnCityNext.setBackgroundResource(R.drawable.btn_city_quickview_next);
				btnCityPrevious
						.setBackgroundResource(R.drawable.btn_city_quickview_back);
				txtCity.setShadowLayer(1.0f, 1.0f, 1.0f, shadowColorBlack);
				txtCityDate.setShadowLayer(1.0f, 1.0f, 1.0f, shadowColorBlack);
				txtClock.setShadowLayer(2.0f, 2.0f, 2.0f, shadowColorBlack);
				txtAMorPM.setShadowLayer(1.0f, 1.0f, 1.0f, shadowColorBlack);
				txtLocal.setShadowLayer(0.5f, 0.5f, 0.5f, shadowColorBlack);
			}

			if (dataColor <= 127.5) {
				btnSetting.setBackgroundResource(R.drawable.btn_settings);
			} else {
				btnSetting.setBackgroundResource(R.drawable.btn_settings2);
			}

			// Whatever colour was set above, the local label always ends up gray.
			txtLocal.setTextColor(Color.GRAY);
			// Video
			currentVideoPathLand = settings.videosPath
					+ settings.videoLandscapeFolder
					+ currentVideoData.getVideoName();
			// Both paths join the settings' video root, an orientation folder and the chosen
			// video's name; this method only stores them, and playback starts when videoPlay reads
			// them.
			currentVideoPathPort = settings.videosPath
					+ settings.videoPortraitFolder
					+ currentVideoData.getVideoName();

			txtClock.setIncludeFontPadding(false);
		}
		return shouldDisplay;
	}

	/**
	 * Does nothing until weather data exists. It reads the clock preferences on every call. When
	 * the clock is enabled, it shows the big or small layout, rebinds the clock fields to that
	 * layout's views and writes the time for gmtOffset, adding a local label when that preference
	 * is set. An offset of -25 in the data blanks the time texts instead. When the clock is
	 * disabled, all three texts are blanked.
	 */
	private void displayClock(int gmtOffset) {

		if (this.currentWeatherData != null) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this.getApplicationContext());
			boolean displayWatch = pref.getBoolean(
					getResources().getString(R.string.cloock_enabled_key),
					false);
			String clockSize = pref.getString(
					getResources().getString(R.string.clock_size_key),
					getResources().getString(
							R.string.clock_size_default_value));

			boolean hour_24 = pref.getBoolean(
					getResources().getString(R.string.hour_24_key), false);

			if (displayWatch) {
				LinearLayout smallLayout = (LinearLayout) findViewById(R.id.layoutClockSmall);
				LinearLayout bigLayout = (LinearLayout) findViewById(R.id.layoutClockBig);

				if (this.currentWeatherData.timeZone.getGmtOffset() == -25) {
					txtClock.setText(" ");
					txtAMorPM.setText(" ");
				} else {
					if (clockSize.equalsIgnoreCase("clock_small")) {
						Log.d("small clock", "small clock");
						bigLayout.setVisibility(View.GONE);
						smallLayout.setVisibility(View.VISIBLE);

						txtClock = (TextView) findViewById(R.id.tvClockSmall);
						txtAMorPM = (TextView) findViewById(R.id.tvClockAMPMSmall);
						txtLocal = (TextView) findViewById(R.id.tvClockLocalSmall);
					}

					if (clockSize.equalsIgnoreCase("clock_large")) {
						Log.d("large clock", "Large clock");
						bigLayout.setVisibility(View.VISIBLE);
						smallLayout.setVisibility(View.GONE);

						txtClock = (TextView) findViewById(R.id.tvClockBig);
						txtAMorPM = (TextView) findViewById(R.id.tvClockAMPMBig);
						txtLocal = (TextView) findViewById(R.id.tvClockLocalBig);
					}

					if (pref.getBoolean(
							getResources().getString(R.string.clock_show_local_key),
							false)) {
						String clock = WeatherData.getFormattedClock(
								gmtOffset, hour_24, true);
						String AMorPM = WeatherData.getFormattedAMorPM(hour_24);

						txtClock.setText(clock);
						txtAMorPM.setText(AMorPM);
						txtLocal.setText(" ");
						txtLocal.setText("local");
					} else {
						String clock = WeatherData.getFormattedClock(
								gmtOffset, hour_24, false);
						String AMorPM = WeatherData.getFormattedAMorPM(hour_24);
						txtClock.setText(clock);
						txtAMorPM.setText(AMorPM);
						txtLocal.setText(" ");
					}
				}

				txtClock.setTypeface(fontBold, Typeface.BOLD);
				txtAMorPM.setTypeface(fontBold, Typeface.BOLD);
				txtLocal.setTypeface(fontRegular);

			} else {
				txtClock.setText(" ");
				txtAMorPM.setText(" ");
				txtLocal.setText(" ");
			}
		}
	}

	/**
	 * Runs on the UI thread, posted by notifyView. It reloads the panel and reselects its cell,
	 * hides an arrow when the controller reported the first or last city, and keeps the loader
	 * showing until currentWeatherData.dataLoaded.
	 */
	private void changeViews() {
		ForecastPanelMngr.loadForecastData();
		ForecastPanelMngr.forecastItemSelected(ForecastPanelMngr.toDisplayForecastCellIndex, ForecastPanelManagerTablets.isDaily, false);

		
		if (Globals.cities_lastIsFirst) {
			btnCityPrevious.setVisibility(View.GONE);
		} else {
			btnCityPrevious.setVisibility(View.VISIBLE);
		}
		if (Globals.cities_lastIsLast) {
			btnCityNext.setVisibility(View.GONE);
		} else {
			btnCityNext.setVisibility(View.VISIBLE);
		}
		txtLocal.setText(" ");
		if (currentWeatherData.dataLoaded) {

			pbLoader.setVisibility(View.GONE);
			ForecastPanelMngr.loadForecastData();
			displayClock(currentWeatherData.timeZone.getGmtOffset());
		} else {
			// A loader left INVISIBLE stays hidden. serverErrorReturned sets INVISIBLE, so after
			// an error the loader does not return here, while a loader set GONE by an earlier
			// finished load can show again.
			if (pbLoader.getVisibility() != View.INVISIBLE) {
				pbLoader.setVisibility(View.VISIBLE);
			}
		}
		String cityName = currentWeatherData.city.getName();
		// The name is the city's displayed name if it is not blank, else its plain name. The
		// Globals.namesArrayList entry at the controller's index then overrides it when that list
		// exists, and a failing lookup keeps the earlier choice.
		cityName = (!currentWeatherData.city.getdisplayedCityName().trim().equals("")) ? currentWeatherData.city
				.getdisplayedCityName() : cityName;

		currentWeatherData.city.getDiv1();

		if (Globals.namesArrayList != null) {
			try {
				cityName = Globals.namesArrayList.get(WDController
						.getCurrentIndex());
			} catch (Exception e) {

			}
		}

		// Longer names are cut and get an ellipsis; with a limit of 10, San Francisco becomes San
		// Franci...
		if (cityName.length() > settings.maxCityNameLength)
			cityName = cityName.substring(0, settings.maxCityNameLength)
					+ "...";
		txtCity.setText(cityName);
	}

	/**
	 * Controller callback that may run on a worker thread: the data and the first/last flags are
	 * stored at once, and the view work is posted to the UI thread.
	 */
	@Override
	public void notifyView(WeatherData wthD, boolean lastIsFirst,
			boolean lastIsLast) {

		this.currentWeatherData = wthD;
		Globals.cities_lastIsFirst = lastIsFirst;
		Globals.cities_lastIsLast = lastIsLast;

		Log.d("notifyView", "I'm notifying view..");
		handler.post(new Runnable() {
			public void run() {
				changeViews();
			}
		});
	}

	/**
	 * Called on every timer tick. With null data, displayClock(0) has no effect, because
	 * displayClock returns early when currentWeatherData is null.
	 */
	public void updateClockRegularly(WeatherData wthD) {
		this.currentWeatherData = wthD;

		handler.post(new Runnable() {
			public void run() {

				if (currentWeatherData != null) {
					displayClock(currentWeatherData.timeZone.getGmtOffset());
				} else {
					displayClock(0);
				}
			}
		});
	}

	/**
	 * Shows the current forecast and then starts the video, both on the UI thread;
	 * displayWeatherInformation goes first because it sets the paths that videoPlay reads.
	 */
	public void updateForecastRegularly(WeatherData wthD) {
		this.currentWeatherData = wthD;

		handler.post(new Runnable() {
			public void run() {
				displayWeatherInformation(currentWeatherData.currentForecast,
						false);
				videoPlay();
			}
		});
	}

	
	/**
	 * Called from the reload thread in UpdateTimeTask after loading restarts; only the forecast
	 * panel is reloaded.
	 */
	public void UpdateForecastPanelRegularly(WeatherData wthD) {

		this.currentWeatherData = wthD;

		handler.post(new Runnable() {
			public void run() {
				ForecastPanelMngr.loadForecastData();
			}
		});
	}

	@Override
	public void serverErrorReturned(final model.Error er) {

		handler.post(new Runnable() {
			public void run() {
				pbLoader.setVisibility(View.INVISIBLE);
				++numberOfErrorReturned;

				if (er.getErrorCode() == ApplicationSettings.getInstance().connectionErrorId) {
					if (numberOfErrorReturned == 1) {
						displayAlertDialog(
								getResources().getString(
										R.string.no_connection_error_title),
								getResources().getString(
										R.string.no_connection_error_message));
					}
				} else if (er.getErrorCode() == ApplicationSettings.getInstance().parssingErrorId) {
					if (numberOfErrorReturned == 1) {
						displayAlertDialog(
								getResources().getString(
										R.string.parssing_error_title),
								getResources().getString(
										R.string.parssing_error_message));
					}
				}
			}
		});
	}

	/**
	 * Only one alert is shown at a time. The builder field acts as the flag and is cleared when OK
	 * is pressed or the alert is cancelled.
	 */
	private void displayAlertDialog(String title, String message) {
		if (alertDlog == null) {
			alertDlog = new AlertDialog.Builder(this);

			AlertDialog alertDialog = alertDlog.create();
			// Setting Dialog Title
			alertDialog.setTitle(title);

			// Setting Dialog Message
			alertDialog.setMessage(message);

			// Setting OK Button
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDlog = null;

				}
			});
			alertDialog.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					alertDlog = null;
				}
			});
			// Showing Alert Message
			alertDialog.show();
		}
	}

	/**
	 * Chooses the banner size from the display diagonal in pixels. For 1280x800 the diagonal is
	 * about 1509, above 1200, which gives a leaderboard. For 1024x600 it is about 1187, above
	 * 1100, which gives an IAB banner. For 800x480 it is about 933, which gives a standard banner.
	 * Because this runs on every resume, the old ad view is destroyed and the frame emptied before
	 * the new view is added. Without ads, the frame is hidden.
	 */
	void AddingAds() {
		if (addads) {
			WindowManager w = getWindowManager();
			android.view.Display d = w.getDefaultDisplay();
			int width = d.getWidth();
			int height = d.getHeight();
			float diagonal = (float) (Math.sqrt((Math.pow(width, 2) + Math
					.pow(height, 2))));
			AdSize adSize = AdSize.IAB_BANNER;
			if (diagonal > (728 + 468 + 4))
				adSize = AdSize.IAB_LEADERBOARD;
			else if (diagonal > 1100)
				adSize = AdSize.IAB_BANNER;
			else if (diagonal > 320 + 300 + 50)
				adSize = AdSize.BANNER;
			else adSize = AdSize.BANNER;

			if (mAdView != null)
				mAdView.destroy();
			mAdView = new AdView(this, adSize,
					ApplicationSettings.getInstance().admobPublisherID);
			mAdView.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout layout = (LinearLayout) findViewById(R.id.adFrame);
			layout.removeAllViews();
			layout.addView(mAdView);

			// Initiate a generic request to load it with an ad
			AdRequest adRequest = new AdRequest();

			mAdView.loadAd(adRequest);
		} else {
			((LinearLayout) findViewById(R.id.adFrame))
					.setVisibility(View.GONE);
		}
	}

	/**
	 * Ticks once a second on the timer's thread. counter and failureCounter count ticks and reset
	 * to 0 after passing their limits. With updatePeriodInSec of 3, the ticks see 0, 1, 2 and 3,
	 * and the next one finds 4, which resets to 0, so a reload starts every 4 ticks.
	 * failureCounter times checkCorruptionCities the same way, using checkFailurePeriodInSec.
	 */
	class UpdateTimeTask extends TimerTask {
		int counter = 0;
		int failureCounter = 0;

		@Override
		public void run() {

			// Stops a task whose run began after onPause, since the flag is cleared there.
			if (!enableAutomaticUpdate) {
				Log.d(DEBUG_TAG, "Destroy the Timer inner task");
				cancel();
				return;
			}
			if (failureCounter > settings.checkFailurePeriodInSec) {
				failureCounter = 0;
			}

			if (counter > ApplicationSettings.getInstance().updatePeriodInSec) {
				counter = 0;
			}

			// The index comes from GesturesManager, which the arrow buttons and swipes both set.
			if (isNextOrPreviousArrowsClicked) {
				ForecastPanelMngr.toDisplayIndex = getChangeViewsCityIndex();

				Log.d("ToDisplayIndex", "" + ForecastPanelMngr.toDisplayIndex);
			}
			if (!isNextOrPreviousArrowsClicked) {
				ForecastPanelMngr.toDisplayIndex = GesturesManager
						.getChangeViewsCityIndex();

				Log.d("ToDisplayIndex", "" + ForecastPanelMngr.toDisplayIndex);
			}

			// Corrupted cities are retried on the first tick and again whenever failureCounter
			// resets.
			if (failureCounter == 0) {
				checkCorruptionCities();
			}

			if (counter == 0) {
				// The reload runs on a separate thread, so the timer thread returns to its tick
				// without waiting for startLoadWeatherEntries. The reload thread registers the
				// listener again, writes the display index into the panel manager and the
				// controller, then posts a panel reload.
				thrd = new Thread() {
					public void run() {
						Log.d("UpdateTimeTask", "I'm a new thread.");
						WDController.setListener(WeatherHDTablets.this);
						setChangeViewsCityIndex(ForecastPanelMngr.toDisplayIndex);
						WDController.startLoadWeatherEntries();
						WDController
								.setCurrentIndex(ForecastPanelMngr.toDisplayIndex);

						UpdateForecastPanelRegularly(currentWeatherData);
						Log.d("Inside UpdateTimeTask toDisplayIndex", ""
								+ ForecastPanelMngr.toDisplayIndex);

					}
				};
				thrd.start();
				handler.post(new Runnable() {
					public void run() {
						ForecastPanelManagerTablets.forecastPanelSavedState();
					}
				});
			}

			counter++;
			failureCounter++;
			// The clock update is posted on every tick, after any reload has started.
			updateClockRegularly(currentWeatherData);
		}
	}

	/**
	 * The ad view and media player are released before the superclass teardown runs.
	 */
	@Override
	public void onDestroy() {
		if (addads)
			mAdView.destroy();
		mediaPlayer.release();
		super.onDestroy();

	}

	@Override
	protected void onRestart() {
		// On a restart from the stopped state, the video is played again before the superclass
		// restart runs.
		videoPlay();
		super.onRestart();
	}

	/**
	 * Disables the show/hide button while the panel animates, so no second animation can start
	 * partway through. When the animation ends, it flips the visibility flag and swaps the button
	 * image to match.
	 */
	class ForecastPanelAnimatorListener implements AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
			btnForcastShowHide.setEnabled(false);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			btnForcastShowHide.setEnabled(true);
			if (ForecastPanelMngr.isForecastPlanelVisible) {

				ForecastPanelMngr.isForecastPlanelVisible = false;
				btnForcastShowHide
						.setBackgroundResource(R.drawable.btn_forecast_show);
			} else {
				ForecastPanelMngr.isForecastPlanelVisible = true;
				btnForcastShowHide
						.setBackgroundResource(R.drawable.btn_forecast_hide);
			}
		}
	}

}
