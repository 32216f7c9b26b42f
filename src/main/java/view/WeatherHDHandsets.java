/*
 * Runs the phone main screen. It plays a looping background video picked from the assets by screen
 * shape, forecast condition and day or night, and shows the city name, a clock, the current
 * weather and a forecast panel that can be shown or hidden and switched between hourly and daily.
 * A one-second java.util.Timer task, scheduled in onResume and cancelled in onPause, counts
 * seconds and periodically starts a thread that asks the WeatherDataController singleton to load
 * weather entries. Callbacks such as notifyView, updateForecastRegularly,
 * UpdateForecastPanelRegularly and serverErrorReturned may arrive off the UI thread, so they store
 * currentWeatherData and post their view work through handler. Navigation state is shared through
 * static fields on Globals, GesturesManager and ForecastPanelManagerHandset. onCreate must run
 * initActivity before onResume, because onResume uses the controller, the panel manager and the
 * timer it creates.
 */
package view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

/**
 * Activity that is also the video surface callback, the click listener for both city arrows and
 * the listener that WeatherDataController reports to.
 */
@SuppressLint("NewApi")
public class WeatherHDHandsets extends Activity implements
		SurfaceHolder.Callback, OnClickListener, WeatherDataControllerListener {

	/**
	 * Scheduled by onResume with a 1000 ms period, so both counters count seconds. A new instance
	 * is made on each resume, so the counters start again at zero and the first run after a resume
	 * loads data at once.
	 */
	class UpdateTimeTask extends TimerTask {
		int counter = 0;
		int failureCounter = 0;

		@Override
		public void run() {
			// onPause clears this flag and cancels the timer. The check also stops a run that was
			// already queued, and cancel() keeps this task from running again.
			if (!enableAutomaticUpdate) {
				Log.d("WeatherHD_MainActivity", "Destroy the Timer inner task");
				cancel();
				return;
			}
			// A counter resets only once it exceeds its period, so each cycle lasts period + 1
			// runs. With updatePeriodInSec = 60, the load starts at run 1, the counter reaches 61
			// after run 61, and run 62 resets it to 0 and loads again: one load every 61 seconds.
			if (failureCounter > settings.checkFailurePeriodInSec)
				failureCounter = 0;
			if (counter > settings.updatePeriodInSec)
				counter = 0;

			// The index to display comes from the gesture manager's index, which the arrow buttons
			// and flings both set.
			if (isNextOrPreviousArrowsClicked)
				ForecastPanelMngr.toDisplayIndex = getChangeViewsCityIndex();
			if (!isNextOrPreviousArrowsClicked)
				ForecastPanelMngr.toDisplayIndex = GesturesManager.getChangeViewsCityIndex();

			// With failureCounter at zero (the first run and then every checkFailurePeriodInSec +
			// 1 seconds), cities the controller reports as corrupted are fetched again.
			if (failureCounter == 0)
				checkCorruptionCities();

			if (counter == 0) {
				// The first load cycle after returning from settings is skipped and the flag is
				// cleared; onResume has already refreshed the info view and the panel in that
				// case.
				if (Globals.isReturningFromSettingsView) {
				
					Globals.isReturningFromSettingsView = false;
				} else {
					// The load runs on a fresh thread each cycle so the timer thread is not
					// blocked. The listener is set again and the chosen index is stored in the
					// panel manager before the controller starts loading. Only the last thread
					// started is kept in thrd.
					thrd = new Thread() {
						@Override
						public void run() {
							Log.d("UpdateTimeTask", "I'm a new thread.");
							WDController.setListener(WeatherHDHandsets.this);
							setChangeViewsCityIndex(ForecastPanelMngr.toDisplayIndex);
							WDController.startLoadWeatherEntries();
							WDController
									.setCurrentIndex(ForecastPanelMngr.toDisplayIndex);
							UpdateForecastPanelRegularly(currentWeatherData);
							Log.d("Inside UpdateTimeTask toDisplayIndex", String
									.valueOf(ForecastPanelMngr.toDisplayIndex));
						}
					};
					thrd.start();
					handler.post(new Runnable() {
						public void run() {
						}
					});
				}
			}
			counter++;
			failureCounter++;
			// Runs every second, whether or not a load started, and posts a clock refresh to the
			// UI thread.
			updateClockRegularly(currentWeatherData);
			// This uses the counter after its increment, so it is never zero here. With a period
			// of 10, the flag is set at counts 10, 20 and so on, and the count starts again
			// whenever the counter wraps. The next fade transition reads the flag and may keep the
			// current video.
			if (counter % settings.updateConditionVideoPeriodInSecs == 0)
				updateConditionVideo = true;
		}
	}

	/**
	 * Non-null while an alert from displayAlertDialog is showing, and used as a one-at-a-time
	 * guard.
	 */
	AlertDialog.Builder alertDlog;
	private Button btnCityNext;
	private Button btnCityPrevious;
	public Button btnForcastHourlyDaily;
	public Button btnForcastShowHide;
	private Button btnSettings;
	WeatherInfoView weatherInfoView;
	public ImageView imgBlack;
	private Context context;

	/**
	 * Set true in initActivity and onResume and false in onPause; UpdateTimeTask cancels itself
	 * when it reads false.
	 */
	private boolean enableAutomaticUpdate;

	public final String DEBUG_TAG = "WeatherHD_MainActivity";
	/**
	 * Created on the thread that constructs the activity, which is the UI thread, so runnables
	 * posted from timer and loader threads touch views there.
	 */
	public final Handler handler = new Handler();
	private GestureDetector gestureDetector;

	private MediaPlayer mediaPlayer;

	private ProgressBar pbLoader;

	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private TextView txtCity;
	private TextView txtClock;
	private TextView txtAMorPM;
	private TextView txtLocal;
	private TextView txtClockSmall;
	private TextView txtClockBig;
	private TextView txtAMorPMSmall;
	private TextView txtAMorPMBig;
	private TextView txtLocalSmall;
	private TextView txtLocalBig;
	private LinearLayout layoutClockSmall;
	private LinearLayout layoutClockBig;
	private TextView txtCityDate;
	private Timer timer;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	private Animation scaleAnimation;
	public Typeface fontBold;
	public Typeface fontRegular;
	private Forecast lastForecast;
	private ForecastPanelPhones forecastPanelNewView;
	private ApplicationSettings settings;
	/**
	 * Holds the index shown next (toDisplayIndex), the arrow index (changeViewsCityIndex) and the
	 * panel visibility flag, which the timer thread and the UI thread both read and write.
	 */
	private ForecastPanelManagerHandset ForecastPanelMngr;
	private FrameLayout mainView;

	/**
	 * Written by controller callbacks and by the timer thread, and read on the UI thread by
	 * changeViews, displayClock and setCurrentCityName.
	 */
	public WeatherData currentWeatherData;
	/**
	 * Counts server errors from initActivity onward; serverErrorReturned shows an alert only when
	 * the count is exactly 1.
	 */
	private int numberOfErrorReturned;
	Thread thrd;
	private int timesOnResumeCalled;
	private String currentPlayingVideoPath;
	/**
	 * Chooses whether the timer and onResume read and write the arrow index in the panel manager
	 * (true) or the static index in GesturesManager (false).
	 */
	private boolean isNextOrPreviousArrowsClicked;
	private int afterDeleteOrMoveCurrentIndex;
	private VideoData currentVideoData;
	/**
	 * Set by the timer every updateConditionVideoPeriodInSecs and cleared by the fade transition
	 * and by the hourly/daily button.
	 */
	boolean updateConditionVideo = false;
	/**
	 * Asset paths set by playNamedVideo and read by videoPlay, one for each orientation; while
	 * both are empty, videoPlay does nothing.
	 */
	String currentVideoPathLand = "";
	String currentVideoPathPort = "";
	private AdView mAdView;
	/**
	 * Set by setAddAd at the start of onCreate; it gates building, showing and hiding the banner.
	 */
	boolean addads;
	public WeatherDataController WDController;

	@Override
	protected void onStart() {
		super.onStart();
		// Starts the session that onStop ends, so the two stay paired across visibility changes.
		Globals.StartFlurrySession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Globals.stopFlurrySession(this);
	}

	public void setAddAd() {
		addads = true;
	}

	/**
	 * Order matters here. The controller is fetched first, fonts are loaded before any text view
	 * gets a typeface, and the panel manager is built before the button listeners that use it. The
	 * timer is created at the end so that onResume always has a timer to cancel.
	 */
	void initActivity() {
		WDController = WeatherDataController.getInstance();
		// Only sets the asset paths; playback starts later when videoPlay runs, first from
		// surfaceChanged once the surface exists.
		playNamedVideo(settings.videoDefaultVideoName);
		fontBold = ApplicationUtility.getDefaultBoldFont();
		fontRegular = ApplicationUtility.getDefaultRegularFont();

		forecastPanelNewView = (ForecastPanelPhones) findViewById(R.id.viewForecastPanel2);

		ForecastPanelMngr = new ForecastPanelManagerHandset(
				forecastPanelNewView, this);

		ForecastPanelMngr.initializeForecastViews();

		weatherInfoView = (WeatherInfoView) findViewById(R.id.weatherInfoView);

		weatherInfoView.init();

		pbLoader = (ProgressBar) findViewById(R.id.loader);

		numberOfErrorReturned = 0;
		enableAutomaticUpdate = true;
		currentPlayingVideoPath = "";
		timesOnResumeCalled = 0;
		btnSettings = (Button) findViewById(R.id.btnSettings);
		btnSettings.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent settingsActivity = new Intent(getBaseContext(),
						CityListView.class);
				startActivity(settingsActivity);
			}
		});
		btnForcastShowHide = (Button) findViewById(R.id.btnForecast);
		btnForcastShowHide.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				

				// ForecastPanelAnimatorListener flips isForecastPlanelVisible only when the
				// animation ends, so during the animation the flag still holds the state before
				// the click. A hidden panel therefore expands and has its data loaded.
				if (!ForecastPanelMngr.isForecastPlanelVisible) {

					ExpandAnimation expandAnimation = new ExpandAnimation(
							forecastPanelNewView, 500, false);

					forecastPanelNewView.startAnimation(expandAnimation);
					expandAnimation
							.setAnimationListener(new ForecastPanelAnimatorListener());
					ForecastPanelMngr.loadForecastData(true, true);

				} else {
					// When the panel is visible, its content is hidden and reset before the
					// collapse animation starts.
					ForecastPanelManagerHandset.forecastPanelNewView.setVisibility(View.INVISIBLE);
					ForecastPanelMngr.restForecastPanelView();
					ExpandAnimation expandAnimation = new ExpandAnimation(
							forecastPanelNewView, 500, true);

					forecastPanelNewView.startAnimation(expandAnimation);
				
					expandAnimation
							.setAnimationListener(new ForecastPanelAnimatorListener());

				}

			}
		});

		btnForcastHourlyDaily = (Button) findViewById(R.id.btnForcastHourlyDaily);
		btnForcastHourlyDaily.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// The button is disabled while the mode switches. Everything runs on the UI thread
				// in this click, so it is enabled again before the method returns. The background
				// is chosen from isDaily as read before forecastMoodChanged runs.
				btnForcastHourlyDaily.setEnabled(false);
				btnForcastHourlyDaily.setClickable(false);

	

				if (ForecastPanelManagerHandset.isDaily)
					btnForcastHourlyDaily
							.setBackgroundResource(R.drawable.phone_daily);
				else
					btnForcastHourlyDaily
							.setBackgroundResource(R.drawable.phone_hourly);
				ForecastPanelMngr.forecastMoodChanged();

				btnForcastHourlyDaily.setEnabled(true);
				btnForcastHourlyDaily.setClickable(true);

				// With the flag cleared, the next fade transition leaves changeVideo true and
				// picks a new video, even when the condition has not changed.
				updateConditionVideo = false;

			}
		});

		txtCity = (TextView) findViewById(R.id.txtCityName);
		txtCity.setTypeface(fontBold);

		txtCityDate = (TextView) findViewById(R.id.txtCityDate);
		txtCityDate.setTypeface(fontRegular);
		btnCityNext = (Button) findViewById(R.id.btnCityLeft);
		btnCityPrevious = (Button) findViewById(R.id.btnCityRight);
		btnCityNext.setOnClickListener(this);
		btnCityPrevious.setOnClickListener(this);
		layoutClockSmall = (LinearLayout) findViewById(R.id.layoutClockSmall);
		layoutClockBig = (LinearLayout) findViewById(R.id.layoutClockBig);
		txtClockSmall = (TextView) findViewById(R.id.tvClockSmall);
		txtClockSmall.setTypeface(fontBold, Typeface.BOLD);
		txtAMorPMSmall = (TextView) findViewById(R.id.tvClockAMPMSmall);
		txtAMorPMSmall.setTypeface(fontBold, Typeface.BOLD);
		txtLocalSmall = (TextView) findViewById(R.id.tvClockLocalSmall);
		txtLocalSmall.setTypeface(fontRegular);
		txtClockBig = (TextView) findViewById(R.id.tvClockBig);
		txtClockBig.setTypeface(fontBold, Typeface.BOLD);
		txtAMorPMBig = (TextView) findViewById(R.id.tvClockAMPMBig);
		txtAMorPMBig.setTypeface(fontBold, Typeface.BOLD);
		txtLocalBig = (TextView) findViewById(R.id.tvClockLocalBig);
		txtLocalBig.setTypeface(fontRegular);
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Any stored value other than "clock_small" selects the big clock views here.
		// displayClock, by contrast, switches views only for exactly "clock_small" or
		// "clock_large".
		String clockSize = pref.getString(
				getResources().getString(R.string.clock_size_key),
				getResources().getString(
						R.string.clock_size_default_value));

		if (clockSize.equalsIgnoreCase("clock_small")) {
			txtClock = txtClockSmall;
			txtAMorPM = txtAMorPMSmall;
			txtLocal = txtLocalSmall;
		} else {
			txtClock = txtClockBig;
			txtAMorPM = txtAMorPMBig;
			txtLocal = txtLocalBig;
		}

	

		surfaceView = (SurfaceView) findViewById(R.id.surface);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// A MediaPlayer draws into this surface through setDisplay; push buffers is the surface
		// type used for that here and again in videoPlay.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		getWindow().setFormat(PixelFormat.UNKNOWN);

		mediaPlayer = new MediaPlayer();

		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
		scaleAnimation.reset();

		mainView = (FrameLayout) findViewById(R.id.mainFrame);
		context = this;

		imgBlack = (ImageView) findViewById(R.id.imgBlack);

		// Touches on the activity reach GesturesManager through onTouchEvent, and it receives the
		// main frame to animate. The four slide animations passed here are the fields as they
		// stand at this point.
		gestureDetector = new GestureDetector(new GesturesManager(slideLeftIn,
				slideLeftOut, slideRightIn, slideRightOut, context, mainView));
		this.timer = new Timer();

		// fill the top panel with default value
		try {

			// Shows a placeholder entry, marked as loaded, named after the first sorted city read
			// from file, so the top bar has a name before the controller reports. Any exception
			// here is swallowed so that setup can finish.
			WeatherData dummyWeatherData = new WeatherData();
			if (this.WDController.readCitiesFromFile())
				dummyWeatherData.city.setName(WDController.getSortedCities().get(0)
						.getName());
			dummyWeatherData.dataLoaded = true;
			notifyView(dummyWeatherData, true, false);

			this.setCurrentCitiesNavigationArrows();
			this.setCurrentCityName();
		} catch (Exception e) {

		}
		// The visible flag is set and the views are initialized again after the placeholder
		// notifyView.
		ForecastPanelMngr.isForecastPlanelVisible = true;
		ForecastPanelMngr.initializeForecastViews();

	}

	public boolean onTouchEvent(MotionEvent event) {
		return this.gestureDetector.onTouchEvent(event);
	}

	public void onClick(View v) {
		if (v == this.btnCityNext)
			getNextCity();
		else if (v == this.btnCityPrevious)
			getPreviousCity();
	}

	/**
	 * Keeps a launch counter in this activity's private preferences. On the first launch it copies
	 * the cities file from assets and stores the precipitation key as true. Returns the count
	 * after the increment, so the first launch returns 1.
	 */
	public int updateAppRunningTimes() {
		SharedPreferences mPref = getPreferences(MODE_PRIVATE);
		int runs = mPref.getInt("numRun", 0);
		Log.i("WeatherHD_MainActivity", "Number of Runs:" + runs);
		if (runs == 0) {
			// copy first the cities file into local folder
			ApplicationUtility
					.copyFileFromAssetsToApplication(ApplicationSettings
							.getInstance().citiesXmlFilePath);

			mPref.edit()
					.putBoolean(
							getResources().getString(
									R.string.chk_preceipitation_key), true)
					.apply();
		}
		// commit writes synchronously, so the new count is stored before initActivity reads the
		// copied cities file.
		mPref.edit().putInt("numRun", ++runs).commit();
		return runs;
	}

	/**
	 * ApplicationUtility gets its asset manager and context, and the theme is applied, before
	 * super.onCreate. The window feature is requested before setContentView, which the platform
	 * requires. updateAppRunningTimes runs before initActivity so that on first launch the cities
	 * file exists before readCitiesFromFile.
	 */
	public void onCreate(Bundle savedInstanceState) {
		setAddAd();

		ApplicationUtility.assetManager = getAssets();
		ApplicationUtility.context = getApplicationContext();
		this.settings = ApplicationSettings.getInstance();
		ThemesSetter.setTheme(this);
		super.onCreate(savedInstanceState);

		// Only in beta testing mode
		if (ApplicationSettings.getInstance().isBetaTesting) {
			// When beta mode is on and the configured end date is before now, the activity
			// finishes and the process is killed before any layout is set.
			Calendar today = Calendar.getInstance();
			Calendar betaEnd = Calendar.getInstance();
			betaEnd.set(settings.betaTestingDate.getYear(),
					settings.betaTestingDate.getMonth(),
					settings.betaTestingDate.getDay());
			if (betaEnd.before(today)) {
				finish();
				super.onDestroy();
				android.os.Process.killProcess(android.os.Process.myPid());
				return;
			}
		}

		Window window = getWindow();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setFormat(PixelFormat.UNKNOWN);
		setContentView(R.layout.main_handsets);
		updateAppRunningTimes();
		initActivity();
		Log.d(this.DEBUG_TAG,
				"UI-Thread-ID:" + String.valueOf(Thread.currentThread().getId()));

		if (addads)
			AddingAds();
	}

	@Override
	public boolean onSearchRequested() {
		Intent searchActivity = new Intent(getBaseContext(),
				CitySearchView.class);
		startActivity(searchActivity);
		return true;
	}

	/**
	 * Menu opens the city list. Back normally asks before quitting, and Yes finishes the activity
	 * and kills the process. Back right after returning from settings only clears that flag and
	 * returns false, so the key is not consumed. Other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent settingsActivity = new Intent(getBaseContext(),
					CityListView.class);
			startActivity(settingsActivity);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Workaround for the back key right after returning from settings
			if (Globals.isReturningFromSettingsView) {
				Globals.isReturningFromSettingsView = false;
				consumed = false;
			} else {
				new AlertDialog.Builder(this)
						.setTitle(R.string.exit_alert_title)
						.setMessage(R.string.exit_alert_message)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
										android.os.Process
												.killProcess(android.os.Process
														.myPid());
									}

								})
						.setOnCancelListener(new OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
							}
						}).setNegativeButton("No", null).show();
			}

		} else
			consumed = super.onKeyDown(keyCode, event);
		return consumed;
	}

	/**
	 * Restores the controller's current index and the gesture or arrow index before a new
	 * one-second timer starts. When data comes back from settings, the info view and the panel are
	 * refreshed here, which is why the next timer load is skipped.
	 */
	protected void onResume() {

		this.enableAutomaticUpdate = true;
		this.timesOnResumeCalled++;
		this.WDController.setListener(this);
		this.setCurrentCityName();

		// Workaround to restore the current index after cities were deleted or moved
		if (WDController.citiesIndicesChanged) {
			// After cities were deleted or moved in the city list, the controller supplies the
			// index that should stay current; otherwise the panel manager's toDisplayIndex is
			// used.
			afterDeleteOrMoveCurrentIndex = WDController
					.getAfterDeleteOrMoveCurrentIndex();
			WDController.setCurrentIndex(afterDeleteOrMoveCurrentIndex);
			if (isNextOrPreviousArrowsClicked)
				this.setChangeViewsCityIndex(afterDeleteOrMoveCurrentIndex);
			if (!isNextOrPreviousArrowsClicked)
				GesturesManager
						.setChangeViewsCityIndex(afterDeleteOrMoveCurrentIndex);

		} else {
			WDController.setCurrentIndex(ForecastPanelMngr.toDisplayIndex);
			if (isNextOrPreviousArrowsClicked)
				this.setChangeViewsCityIndex(ForecastPanelMngr.toDisplayIndex);
			if (!isNextOrPreviousArrowsClicked)
				GesturesManager
						.setChangeViewsCityIndex(ForecastPanelMngr.toDisplayIndex);

		}

		// purge() only drops cancelled tasks from the queue; its return value is logged.
		if (this.timer != null)
			Log.d(this.DEBUG_TAG, "Timer canceled tasks=" + timer.purge());

		if (Globals.isReturningFromSettingsView) {
			this.weatherInfoView
					.refreshCurrentWeatherInfo(PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext()));
			ForecastPanelMngr.loadForecastData(true, false);
			
		}
		this.updateConditionVideo = false;
		// A cancelled Timer can't be scheduled again, so the old one (on the first resume,
		// initActivity's) is cancelled and a new one always created here; the null check after it
		// always passes.
		this.timer.cancel();
		this.timer = null;
		if (this.timer == null)
			this.timer = new Timer();
		this.timer.schedule(new UpdateTimeTask(), 0L, 1000L);
		// onPause hides the banner; appearAds slides it back in after a one-second delay.
		if (this.addads)
			appearAds();
		super.onResume();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// videoPlay picks the landscape or portrait path from the new orientation and restarts
		// playback.
		videoPlay();
	}

	/**
	 * The timer is cancelled and the flag cleared, so the task stops even if a run was queued.
	 * isReturningFromPause lets the next notifyView skip rebuilding views when it brings the same
	 * data.
	 */
	protected void onPause() {
		this.timer.cancel();
		this.enableAutomaticUpdate = false;
		Globals.isReturningFromPause = true;
		this.ForecastPanelMngr.backToSelectedMood();
		if (this.addads == true)
			this.mAdView.setVisibility(View.GONE);
		super.onPause();
	}

	/**
	 * Called from the timer thread. It drops IDs already in the controller's update queue, and
	 * stops if none remain. Without a connection it posts a single alert to the UI thread;
	 * otherwise it asks for weather for each remaining ID and forces the stopped update to start.
	 */
	private void checkCorruptionCities() {
		ArrayList<String> corruptedCities = WDController
				.getCorruptedCitiesIDs();
		Log.d("checkCorruptionCities", "CorruptedCities.Size="
				+ corruptedCities.size());
		if (corruptedCities.size() == 0)
			return;
		Log.d("checkCorruptionCities",
				"Begin Looping to remove already updating cities");
		for (int i = 0; i < corruptedCities.size(); i++) {
			Log.d("checkCorruptionCities", "In Checking Update Loop, i=" + i);
			if (WDController.isInUpdateQueue(corruptedCities.get(i))) {
				Log.d("checkCorruptionCities",
						"City ID" + corruptedCities.get(i)
								+ " if found in updating queue");
				// After a removal, i-- makes the loop check the element that shifted into slot i.
				// With [A, B, C] and B queued, B is removed at i = 1, i goes back to 0, and the
				// loop then checks C at index 1.
				corruptedCities.remove(i);
				Log.d("checkCorruptionCities",
						"After remove i, new i =" + i + ", size()="
								+ corruptedCities.size());
				i--;
			}
		}
		Log.d("checkCorruptionCities", "After Checking Update Loop, Size()="
				+ corruptedCities.size());
		if (corruptedCities.size() == 0)
			return;
		// If internet is not connected
		Log.d("checkCorruptionCities", "Checking INTERNET CONNECTION ");
		if (!ApplicationUtility.checkInternetConnection()) {
			handler.post(new Runnable() {

				public void run() {
					displayAlertDialog(
							getResources().getString(
									R.string.no_connection_error_title),
							getResources().getString(
									R.string.no_connection_error_message));
				}
			});
			return;
		}
		Log.d("checkCorruptionCities", "Internet connection is ON ");
		for (int i = 0; i < corruptedCities.size(); i++)
			WDController.getWeatherForCityID(corruptedCities.get(i));
		WDController.ForeceStartUpdateStopedWeatherEntry();
	}

	private void setChangeViewsCityIndex(int i) {
		ForecastPanelMngr.changeViewsCityIndex = i;
	}

	private int getChangeViewsCityIndex() {
		return ForecastPanelMngr.changeViewsCityIndex;
	}

	/**
	 * The controller moves to the next entry, and its index is copied into GesturesManager, which
	 * the timer task reads on its next run to choose what to display.
	 */
	private void getNextCity() {
		WDController.getNextWeatherEntry();
		Log.d("getNextCity Index", String.valueOf(WDController.getCurrentIndex()));
		GesturesManager.setChangeViewsCityIndex(WDController.getCurrentIndex());
	}

	private void getPreviousCity() {
		WDController.getPreviousWeatherEntry();
		Log.d("getPreviousCity Index", String.valueOf(WDController.getCurrentIndex()));
		GesturesManager.setChangeViewsCityIndex(WDController.getCurrentIndex());
	}

	/**
	 * Chooses the asset folder from the display's width-to-height ratio at the time of the call,
	 * storing the same path for both orientations. A 480x800 display gives 0.6, under 0.75, so
	 * "tall" is used; an 800x480 display gives 1.67, so "landscape" is used.
	 */
	void playNamedVideo(String videoName) {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		float aspectRatio = (float) width / (float) height;

		if (aspectRatio < 0.75f) {
			currentVideoPathLand = "video_files/tall/" + videoName;
			currentVideoPathPort = "video_files/tall/" + videoName;
		} else {
			currentVideoPathLand = "video_files/landscape/" + videoName;
			currentVideoPathPort = "video_files/landscape/" + videoName;
		}
	}

	/**
	 * Builds a new MediaPlayer for each play: a released player cannot be reused, so the old one
	 * is released and a fresh one gets the display, the data source, prepare and start in that
	 * order. If the asset cannot be opened, the method returns before the current player is
	 * touched.
	 */
	void videoPlay() {

		String videoPath;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			videoPath = currentVideoPathLand;
		else
			videoPath = currentVideoPathPort;

		if (!videoPath.equals("")) {
			currentPlayingVideoPath = videoPath;

			if (mediaPlayer.isPlaying()) {
				mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
			}

			AssetFileDescriptor afd = null;

			try {
				afd = getAssets().openFd(videoPath);
			} catch (IOException e1) {
				e1.printStackTrace();
				return;
			}

			try {

				if (mediaPlayer != null)
					mediaPlayer.release();

				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				mediaPlayer.setDisplay(surfaceHolder);

				// The player is given the offset and length inside the asset file, and the
				// descriptor is closed once the data source is set.
				mediaPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
				mediaPlayer.setLooping(true);
				mediaPlayer.prepare();
				mediaPlayer.start();

			} catch (IllegalArgumentException e) {

				e.printStackTrace();
			} catch (IllegalStateException e) {

				e.printStackTrace();
			} catch (IOException e) {
				Log.e(this.DEBUG_TAG, "Can't play the Video:IO EXCEPTION");
				Log.d(this.DEBUG_TAG, "Video Path:" + videoPath);
				Log.e(this.DEBUG_TAG, "EXCEPTION Message" + e.getMessage());

				e.printStackTrace();
			}
		}
	}

	/**
	 * Plays a fade-through transition. imgBlack fades in over 300 ms, the screen content is
	 * swapped while it covers the view, and it fades out over 700 ms. Gestures are disabled until
	 * the swap is done. Returns true when the transition started.
	 */
	public boolean displayWeatherInformation(Forecast forecast,
			boolean isForecastShowHideButton) {

		boolean shown = false;

		ForecastPanelManagerHandset.forecastPanelNewView.setVisibility(View.INVISIBLE);
		if ((!ForecastPanelMngr.isForecastPlanelVisible)
				&& (ForecastPanelManagerHandset.forecastPanelNewView.getVisibility() == View.VISIBLE) ) {

			ForecastPanelManagerHandset.forecastPanelNewView
					.setVisibility(View.VISIBLE);
			
			videoPlay();
		} else {

			// A forecast with a blank condition name only makes the panel visible again and
			// returns false, with no transition.
			if (forecast.getConditionName().trim().equalsIgnoreCase("")) {
				ForecastPanelManagerHandset.forecastPanelNewView.setVisibility(View.VISIBLE);

				return false;
			}
			// All twelve views are hidden while imgBlack fades in, and their earlier visibility is
			// saved here and restored at the end. The array is final so the listener can write to
			// it.
			final int[] tempVisibState = new int[12];

			AlphaAnimation alpha = new AlphaAnimation(0, 1);
			alpha.setDuration(300);

			alpha.reset();

			alpha.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

					ForecastPanelManagerHandset.forecastPanelNewView
							.setVisibility(View.VISIBLE);

					tempVisibState[0] = txtCity.getVisibility();
					tempVisibState[1] = txtClock.getVisibility();
					tempVisibState[2] = txtLocal.getVisibility();
					tempVisibState[3] = txtAMorPM.getVisibility();
					tempVisibState[4] = btnSettings.getVisibility();
					tempVisibState[5] = txtCityDate.getVisibility();
					tempVisibState[6] = btnCityNext.getVisibility();
					tempVisibState[7] = btnCityPrevious.getVisibility();
					tempVisibState[8] = weatherInfoView.getVisibility();
					tempVisibState[9] = btnForcastShowHide.getVisibility();
					tempVisibState[10] = forecastPanelNewView
							.getVisibility();
					tempVisibState[11] = btnForcastHourlyDaily.getVisibility();
					txtCity.setVisibility(View.GONE);
					txtClock.setVisibility(View.GONE);
					txtLocal.setVisibility(View.GONE);
					txtAMorPM.setVisibility(View.GONE);
					btnSettings.setVisibility(View.GONE);
					txtCityDate.setVisibility(View.GONE);
					btnCityNext.setVisibility(View.GONE);
					btnCityPrevious.setVisibility(View.GONE);
					weatherInfoView.setVisibility(View.GONE);
					btnForcastShowHide.setVisibility(View.GONE);
					forecastPanelNewView
							.setVisibility(View.GONE);
					btnForcastHourlyDaily.setVisibility(View.GONE);
					imgBlack.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@SuppressWarnings("deprecation")
				@Override
				public void onAnimationEnd(Animation animation) {

					txtCity.setVisibility(tempVisibState[0]);
					txtClock.setVisibility(tempVisibState[1]);
					txtLocal.setVisibility(tempVisibState[2]);
					txtAMorPM.setVisibility(tempVisibState[3]);
					btnSettings.setVisibility(tempVisibState[4]);
					txtCityDate.setVisibility(tempVisibState[5]);
					btnCityNext.setVisibility(tempVisibState[6]);
					btnCityPrevious.setVisibility(tempVisibState[7]);
					weatherInfoView.setVisibility(tempVisibState[8]);
					btnForcastShowHide.setVisibility(tempVisibState[9]);
					forecastPanelNewView
							.setVisibility(tempVisibState[10]);
					btnForcastHourlyDaily.setVisibility(tempVisibState[11]);

					// The panel is made visible again if its flag says visible but the restore
					// left it INVISIBLE.
					if (ForecastPanelMngr.isForecastPlanelVisible
							&& (ForecastPanelManagerHandset.forecastPanelNewView.getVisibility() == View.INVISIBLE)) {

						ForecastPanelManagerHandset.forecastPanelNewView
								.setVisibility(View.VISIBLE);

					}

					// Exceptions, for example from missing time-zone data on a placeholder, are
					// swallowed so the rest of the transition still runs.
					try {

						setCurrentCitiesNavigationArrows();
						setCurrentCityName();
						displayClock(currentWeatherData.timeZone.getGmtOffset());
					} catch (Exception e) {

					}

					// The video is kept only when the timer has requested a video update, the
					// condition names match (ignoring case and surrounding spaces) and the day
					// flag is unchanged. For example, "Sunny" against "sunny " with isDay 1 on
					// both sides keeps the video. A DailyForecast always counts as day (1).
					boolean changeVideo = true;
					if (updateConditionVideo) {
						if (forecast.getConditionName().toLowerCase().trim()
								.equals(
										weatherInfoView.getCurrentCondition()
												.toLowerCase().trim())) {
							int currentisDay = weatherInfoView.getCurrentIsDay();
							int incomeIsDay = 1;

							if (forecast.getClass() == CurrentForecast.class)
								incomeIsDay = ((CurrentForecast) forecast)
										.getIsDay();
							else {
								if (forecast.getClass() == HourlyForecast.class)
									incomeIsDay = ((HourlyForecast) forecast)
											.getIsDay();
							}

							if (incomeIsDay != currentisDay)
								changeVideo = true;
							else
								changeVideo = false;
						}
						updateConditionVideo = false;
					}

					displayWeatherInformationWithoutFading(forecast,
							isForecastShowHideButton, changeVideo);
					// displayWeatherInformationWithoutFading may have called playNamedVideo with a
					// new name, and videoPlay here starts that file.
					videoPlay();

					AlphaAnimation alpha = new AlphaAnimation(1, 0);
					alpha.setDuration(700);

					alpha.reset();

					alpha.setAnimationListener(new Animation.AnimationListener() {

						public void onAnimationStart(Animation animation) {
							weatherInfoView.setVisibility(View.VISIBLE);
						}

						public void onAnimationRepeat(Animation animation) {

							imgBlack.setVisibility(View.GONE);
						}

						public void onAnimationEnd(Animation animation) {
						}

					});
					imgBlack.clearAnimation();
					imgBlack.startAnimation(alpha);

					// Gestures are enabled again only at the end of the fade-in half, after the
					// new content is in place.
					GesturesManager.enableGestures = true;
				}

			});

			GesturesManager.enableGestures = false;
			imgBlack.clearAnimation();
			imgBlack.startAnimation(alpha);
			shown = true;

		}

		return shown;
	}
	/**
	 * Returns false and changes nothing when forecast equals lastForecast. Otherwise it refreshes
	 * the info view and clock, sets the caption ("NOW", the formatted hour, or the day name) and,
	 * when haveChangeVideo is set, recolours the text and picks the next video.
	 */
	@SuppressWarnings("static-access")
	public boolean displayWeatherInformationWithoutFading(Forecast forecast,
			boolean isForecastShowHideButton, boolean haveChangeVideo) {

		boolean changed = true;
		if (forecast.equals(lastForecast)) {
			changed = false;
		} else {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			boolean is24Hour = pref.getBoolean(
					getResources().getString(R.string.hour_24_key), false);

			weatherInfoView.refreshWeatherInfo(forecast, pref);
			try {
				displayClock(currentWeatherData.timeZone.getGmtOffset());
			} catch (Exception e) {

			}
			// isDay stays false unless the forecast type sets it; a DailyForecast is always
			// treated as day.
			boolean isDay = false;
			if (forecast.getClass() == CurrentForecast.class) {
				if (((CurrentForecast) forecast).getIsDay() == 1)
					isDay = true;
				else
					isDay = false;
				this.txtCityDate.setText("NOW");
			}
			if (forecast.getClass() == HourlyForecast.class) {
				if (((HourlyForecast) forecast).getIsDay() == 1)
					isDay = true;
				else
					isDay = false;

				HourlyForecast hf = (HourlyForecast) forecast;
				this.txtCityDate.setText(WeatherData.getFormatedHour(is24Hour,
						hf.getHourIndex()));
			}

			if (forecast.getClass() == DailyForecast.class) {
				isDay = true;
				this.txtCityDate.setText(((DailyForecast) forecast).getDayName());
			}

			if (haveChangeVideo) {

				ConditiondData condition = ConditiondData
						.getConditionDataForKey(forecast.getCondition());

				float cityColor = 0;
				float dataColor = 0;

				int whiteShadow = Color.WHITE;
				int blackShadow = Color.argb(170, 0, 0, 0);
				// Video data and text colours are refreshed only when the call did not come from
				// the show/hide button. Otherwise cityColor and dataColor stay 0, which picks
				// white shadows and the black arrow images below.
				if (!isForecastShowHideButton) {
					currentVideoData = condition.getNextVideo(isDay);
					if (currentVideoData != null) {
						cityColor = currentVideoData.getCityColorR();
						dataColor = currentVideoData.getDetailsColorR();
						int c = Color.rgb((int) currentVideoData.getCityColorR(),
								(int) currentVideoData.getCityColorG(),
								(int) currentVideoData.getCityColorB());
						txtCity.setTextColor(c);
						txtCityDate.setTextColor(c);
						txtClockSmall.setTextColor(c);
						txtClockBig.setTextColor(c);
						txtAMorPMSmall.setTextColor(c);
						txtAMorPMBig.setTextColor(c);
						txtLocalSmall.setTextColor(c);
						txtLocalBig.setTextColor(c);
						weatherInfoView.coloringWeatherInfo(
								isForecastShowHideButton, currentVideoData,
								whiteShadow, blackShadow);						
					} else {
						Log.e("DisplayWeatherData",
								"currentVideoData is null, ");
					}
				}

				// Colour values (0..255) up to 127.5 count as dark text and get a white shadow;
				// higher values get a dark shadow. If there is no video data, both values stay 0,
				// so white shadows are used.
				if (dataColor > 127.5)
					txtCityDate.setShadowLayer(1, 1, 1, blackShadow);
				else
					txtCityDate.setShadowLayer(1, 1, 1, whiteShadow);

				// Only the red channel of the city colour is compared. With a red value of 200,
				// which is above 127.5, the text gets a dark shadow and the plain arrow images are
				// used.
				if (cityColor <= 127.5) {
					btnCityNext
							.setBackgroundResource(R.drawable.phone_btn_city_quickview_next_black);
					btnCityPrevious
							.setBackgroundResource(R.drawable.phone_btn_city_quickview_back_black);
					txtCity.setShadowLayer(1, 1, 1, whiteShadow);
					txtCityDate.setShadowLayer(1, 1, 1, whiteShadow);
					txtClockSmall.setShadowLayer(1.5f, 1.5f, 1.5f, whiteShadow);
					txtClockBig.setShadowLayer(1.5f, 1.5f, 1.5f, whiteShadow);
					txtAMorPMSmall.setShadowLayer(1, 1, 1, whiteShadow);
					txtAMorPMBig.setShadowLayer(1, 1, 1, whiteShadow);
					txtLocalSmall.setShadowLayer(0.5f, 0.5f, 0.5f, whiteShadow);
					txtLocalBig.setShadowLayer(0.5f, 0.5f, 0.5f, whiteShadow);

				} else {
					btnCityNext
							.setBackgroundResource(R.drawable.phone_btn_city_quickview_next);
					btnCityPrevious
							.setBackgroundResource(R.drawable.phone_btn_city_quickview_back);
					txtCity.setShadowLayer(1, 1, 1, blackShadow);
					txtCityDate.setShadowLayer(1, 1, 1, blackShadow);
					txtClockSmall.setShadowLayer(1.5f, 1.5f, 1.5f, blackShadow);
					txtClockBig.setShadowLayer(1.5f, 1.5f, 1.5f, blackShadow);
					txtAMorPMSmall.setShadowLayer(1, 1, 1, blackShadow);
					txtAMorPMBig.setShadowLayer(1, 1, 1, blackShadow);
					txtLocalSmall.setShadowLayer(0.5f, 0.5f, 0.5f, blackShadow);
					txtLocalBig.setShadowLayer(0.5f, 0.5f, 0.5f, blackShadow);

				}

				if (dataColor <= 127.5)
					btnSettings
							.setBackgroundResource(R.drawable.phone_info_btn);
				else
					btnSettings
							.setBackgroundResource(R.drawable.phone_info_btn);

				// The local-time label always uses a fixed grey, whatever colour the video
				// supplies.
				txtLocal.setTextColor(0xFF888888);

				// Converts the chosen video name into asset paths; the caller's videoPlay then
				// plays it.
				if (haveChangeVideo && currentVideoData != null)
					playNamedVideo(currentVideoData.getVideoName());

			}
			txtClock.setIncludeFontPadding(false);

			changed = true;
		}

		return changed;
	}

	/**
	 * Does nothing while currentWeatherData is null. When the clock preference is off, all three
	 * clock texts are blanked. Otherwise the size preference picks the layout and the clock views,
	 * and the local preference decides how getFormattedClock formats the time from gmtOffset.
	 */
	private void displayClock(int gmtOffset) {

		if (this.currentWeatherData != null) {

			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());

			boolean displayWatch = pref.getBoolean(getResources().getString(
					R.string.cloock_enabled_key), false);
			String clockSize = pref
					.getString(
							getResources().getString(R.string.clock_size_key),
							getResources().getString(
									R.string.clock_size_default_value));
			boolean hour_24 = pref.getBoolean(getResources().getString(
					R.string.hour_24_key), false);

			if (displayWatch == true) {
				if (this.currentWeatherData.timeZone.getGmtOffset() == -25) {
					txtClock.setText(" ");
					txtAMorPM.setText(" ");
				} else {
					// Only "clock_small" and "clock_large" switch layouts and the
					// txtClock/txtAMorPM/txtLocal aliases; any other value leaves both as they
					// were.
					if (clockSize.equalsIgnoreCase("clock_small")) {
						layoutClockBig.setVisibility(ViewGroup.GONE);
						layoutClockSmall.setVisibility(ViewGroup.VISIBLE);
						txtClock = txtClockSmall;
						txtAMorPM = txtAMorPMSmall;
						txtLocal = txtLocalSmall;
					}
					if (clockSize.equalsIgnoreCase("clock_large")) {
						layoutClockBig.setVisibility(ViewGroup.VISIBLE);
						layoutClockSmall.setVisibility(ViewGroup.GONE);
						txtClock = txtClockBig;
						txtAMorPM = txtAMorPMBig;
						txtLocal = txtLocalBig;
					}
					boolean isLocal = pref.getBoolean(getResources()
							.getString(R.string.clock_show_local_key), false);

					if (isLocal) {
						String clock = WeatherData
								.getFormattedClock(gmtOffset, hour_24, true);
						String AMorPM = WeatherData.getFormattedAMorPM(hour_24);
						txtClock.setText(clock);
						txtAMorPM.setText(AMorPM);
						txtLocal.setText(" ");
						txtLocal.setText("local");
					} else {
						String clock = WeatherData
								.getFormattedClock(gmtOffset, hour_24, false);
						String AMorPM = WeatherData.getFormattedAMorPM(hour_24);
						txtClock.setText(clock);
						txtAMorPM.setText(AMorPM);
						txtLocal.setText(" ");
					}
				}

			} else {
				txtClock.setText(" ");
				txtAMorPM.setText(" ");
				txtLocal.setText(" ");
			}
		}
	}

	/**
	 * Runs on the UI thread, posted by notifyView. It copies the selected daily or hourly mode
	 * into isDaily and loads the panel. When the data is loaded, it hides the loader and loads the
	 * panel again. Otherwise it shows the loader, except after serverErrorReturned has set it
	 * INVISIBLE, and shows an empty current forecast.
	 */
	void changeViews() {

		ForecastPanelManagerHandset.isDaily = ForecastPanelManagerHandset.isDailySelected;
		this.ForecastPanelMngr.loadForecastData(true, true);

		this.txtLocal.setText(" ");
		if (this.currentWeatherData.dataLoaded) {
			this.pbLoader.setVisibility(View.GONE);

			this.ForecastPanelMngr.loadForecastData(true, true);

		} else {
			if (pbLoader.getVisibility() != View.INVISIBLE)
				pbLoader.setVisibility(View.VISIBLE);
			try {

				this.setCurrentCitiesNavigationArrows();
				this.setCurrentCityName();
				this.weatherInfoView.refreshWeatherInfo(new CurrentForecast(),
						PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext()));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The shown name is, in order of precedence, the entry at the controller's current index in
	 * Globals.namesArrayList (a failed lookup is ignored), the displayed city name if it is not
	 * blank, or the city name. It is cut to a length that depends on the clock settings. With
	 * maxChar 10, "San Francisco" becomes "San Franci...".
	 */
	void setCurrentCityName() {
				
		String cityName = currentWeatherData.city.getName();
		if (!currentWeatherData.city.getdisplayedCityName().trim().equals(""))
			cityName = currentWeatherData.city.getdisplayedCityName();
		currentWeatherData.city.getDiv1();
		
		if (Globals.namesArrayList != null)
			try {
				cityName = Globals.namesArrayList.get(WDController.getCurrentIndex());
			}

			catch (Exception e) {
			}
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean displayWatch = pref.getBoolean(getResources().getString(R.string.cloock_enabled_key), false);
		String clockSize = pref.getString(getResources().getString(R.string.clock_size_key), 
				getResources().getString(R.string.clock_size_default_value));
		
		int maxChar=0;
		if(displayWatch){
		if (clockSize.equalsIgnoreCase("clock_small"))
			maxChar = this.settings.maxCityNameLength_PhonesSmallClock;
		else
			maxChar = this.settings.maxCityNameLength_PhonesLargeClock;
		}
		else
			maxChar = this.settings.maxCityNameLength_PhonesNoClick;
		
		
		if(cityName.length()>maxChar)
			cityName = cityName.substring(0,maxChar) +"...";
			

		Log.e("CITY SIZE", cityName + ", " + maxChar);
		txtCity.setText(cityName);
	}

	void setCurrentCitiesNavigationArrows() {
		
		
		// The flags are stored by notifyView from its isFirstItem and isLastItem arguments; the
		// previous arrow is hidden on the first city and the next arrow on the last.
		if(Globals.cities_lastIsFirst)
		btnCityPrevious.setVisibility(View.GONE);
		else
		btnCityPrevious.setVisibility(View.VISIBLE);
		
		
		if(Globals.cities_lastIsLast)
		btnCityNext.setVisibility(View.GONE);
		else
		btnCityNext.setVisibility(View.VISIBLE);

	}

	/**
	 * Records whether the entry is first or last for the arrows. The first call after onPause that
	 * brings data equal to the current data only clears isReturningFromPause. Any other call
	 * stores the data and posts changeViews to the UI thread.
	 */
	public void notifyView(WeatherData wthD, boolean isFirstItem,
			boolean isLastItem) {

		Globals.cities_lastIsFirst = isFirstItem;
		Globals.cities_lastIsLast = isLastItem;

		if (Globals.isReturningFromPause && currentWeatherData.equals(wthD)) {

			Globals.isReturningFromPause = false;
		}

		else {
			this.currentWeatherData = wthD;
			Log.d("notifyView", "I'm notifying view..");
			handler.post(new Runnable() {

				public void run() {
					changeViews();
				}
			});
		}

	}

	/**
	 * Called every second by the timer. If currentWeatherData is null, the posted displayClock(0)
	 * returns without changing anything, because displayClock checks that field first.
	 */
	public void updateClockRegularly(WeatherData wthD) {

		this.currentWeatherData = wthD;

		handler.post(new Runnable() {

			public void run() {
				if (currentWeatherData != null)
					displayClock(currentWeatherData.timeZone.getGmtOffset());
				else
					displayClock(0);
			}
		});

	}

	/**
	 * Stores the data and posts a fade transition for its current forecast to the UI thread.
	 */
	public void updateForecastRegularly(WeatherData wthD) {
		this.currentWeatherData = wthD;

		handler.post(new Runnable() {

			public void run() {
				displayWeatherInformation(currentWeatherData.currentForecast,
						false);
			}
		});

	}

	/**
	 * Called from the timer's load thread after loading starts; the panel reload is posted to the
	 * UI thread.
	 */
	public void UpdateForecastPanelRegularly(WeatherData wthD) {
		this.currentWeatherData = wthD;

		handler.post(new Runnable() {
			public void run() {
				ForecastPanelMngr.loadForecastData(true, false);
			}
		});

	}

	/**
	 * Runs on the UI thread. It hides the loader with INVISIBLE, which also keeps changeViews from
	 * showing it again. Only the first error counted since initActivity shows an alert, so a
	 * connection error followed by a parsing error shows just the first alert.
	 */
	public void serverErrorReturned(final model.Error error) {
		handler.post(new Runnable() {

			public void run() {
				pbLoader.setVisibility(View.INVISIBLE);
				numberOfErrorReturned++;
				if (error.getErrorCode() == ApplicationSettings.getInstance().connectionErrorId) {
					if (numberOfErrorReturned == 1) {
						displayAlertDialog(
								getResources()
										.getString(
												R.string.no_connection_error_title),
								getResources()
										.getString(
												R.string.no_connection_error_message));
					}
				} else if (error.getErrorCode() == ApplicationSettings
						.getInstance().parssingErrorId
						&& numberOfErrorReturned == 1) {
					displayAlertDialog(
							getResources().getString(
									R.string.parssing_error_title),
							getResources().getString(
									R.string.parssing_error_message));
				}
			}
		});
	}

	/**
	 * Used for both the expand and the collapse animation. At the start it disables the show/hide
	 * button and fades the hourly/daily button out or in; at the end it flips
	 * isForecastPlanelVisible and swaps the show/hide icon.
	 */
	class ForecastPanelAnimatorListener implements AnimationListener {

		ForecastPanelAnimatorListener() {

		}

		public void onAnimationStart(Animation animation) {

			btnForcastShowHide.setEnabled(false);
			// change panel visibilty
			if (ForecastPanelMngr.isForecastPlanelVisible) {

				btnForcastHourlyDaily.startAnimation(AnimationUtils
						.loadAnimation(context, R.anim.fade_out));
				btnForcastHourlyDaily.setVisibility(View.GONE);

			} else {
				btnForcastHourlyDaily.startAnimation(AnimationUtils
						.loadAnimation(context, R.anim.fade_in));
				btnForcastHourlyDaily.setVisibility(View.VISIBLE);
			}

		}

		public void onAnimationRepeat(Animation animation) {

		}

		public void onAnimationEnd(Animation animation) {

					btnForcastShowHide.setEnabled(true);

					if (ForecastPanelMngr.isForecastPlanelVisible) {
						ForecastPanelMngr.isForecastPlanelVisible = false;
						btnForcastShowHide
								.setBackgroundResource(R.drawable.phone_btn_forecast_show);
						btnForcastHourlyDaily.setVisibility(View.GONE);

					} else {

						ForecastPanelMngr.isForecastPlanelVisible = true;
						btnForcastShowHide
								.setBackgroundResource(R.drawable.phone_btn_forecast_hide);

						btnForcastHourlyDaily.setVisibility(View.VISIBLE);
					}
		}
	}

	/**
	 * Only one alert at a time: the builder stays set until OK is pressed or the alert is
	 * cancelled, so later calls are ignored until then.
	 */
	private void displayAlertDialog(String title, String message) {
		if (alertDlog == null) {
			alertDlog = new AlertDialog.Builder(this);
			AlertDialog alertDialog = alertDlog.create();
			alertDialog.setTitle(title);
			alertDialog.setMessage(message);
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
			alertDialog.show();
		}
	}

	/**
	 * Builds a new banner view and puts it in place of whatever adFrame held, then requests an ad.
	 */
	void AddingAds() {
		if (this.mAdView != null) {
			this.mAdView.removeAllViews();
		}
		this.mAdView = new AdView(this, AdSize.BANNER, settings.admobPublisherID);
		this.mAdView.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout layout = (LinearLayout) findViewById(R.id.adFrame);
		layout.removeAllViews();

		layout.addView(this.mAdView);
		AdRequest adRequest = new AdRequest();

		this.mAdView.forceLayout();
		this.mAdView.loadAd(adRequest);
	}

	/**
	 * Posted one second after onResume; the banner slides in from the top over 1000 ms.
	 */
	void appearAds() {
		handler.postDelayed(new Runnable() {
			public void run() {
				Animation an = AnimationUtils.loadAnimation(WeatherHDHandsets.this.context,
						R.anim.slide_top);
				an.setDuration(1000L);
				WeatherHDHandsets.this.mAdView.clearAnimation();
				WeatherHDHandsets.this.mAdView.startAnimation(an);
				WeatherHDHandsets.this.mAdView.setVisibility(View.VISIBLE);
			}
		}, 1000L);
	}

	/**
	 * Rejects a null cursor with an IllegalStateException before passing it to the superclass.
	 */
	public void startManagingCursor(Cursor c) {
		if (c == null) {
			throw new IllegalStateException(
					"cannot manage cursor: cursor == null");
		}
		super.startManagingCursor(c);
	}

	public void onDestroy() {
		mediaPlayer.release();
		super.onDestroy();
	}

	/**
	 * Runs once the surface has a size, so it is where playback first starts. The current player
	 * is replaced, and any exception from release is ignored, before videoPlay builds and starts a
	 * new one on this holder.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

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

	@Override
	protected void onRestart() {

		// Playback is restarted when the activity comes back from being stopped.
		videoPlay();

		super.onRestart();
	}

}
