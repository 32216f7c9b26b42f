/*
 * Lets the user type a place name, runs a city search through CitySearchServerManager and adds the
 * picked result to the saved cities. searchForString starts the request and shows a spinner and a
 * progress dialog. The manager answers through SearchResultReturned or errorReturned, which post
 * their work to handler so the views change on the main thread. startSearchResultProcess turns the
 * cities into display rows kept index-aligned with allCities and may append a "more" row that asks
 * the last manager for further results. Picking a city calls the controller's addNewCity and
 * closes the screen on success.
 */
package view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirodex.weatherhd.android.lib.R;

import controller.WeatherDataController;

import java.util.ArrayList;

import model.ApplicationSettings;
import model.City;
import model.CitySearchListener;
import model.CitySearchServerManager;
import model.Log;

public class CitySearchView extends Activity implements CitySearchListener {

	private WeatherDataController loader;
	/**
	 * Display rows with the same indexes as allCities, plus a trailing "more" row when
	 * isMoreEnabled is true.
	 */
	private ArrayList<String> searchResult;
	/**
	 * Cities that got a row, in row order; addCityAtIndex reads from this list by row position.
	 */
	private ArrayList<City> allCities;
	private ListView list;
	private EditText search;
	private ProgressBar searching;
	/**
	 * Manager of the latest returned result; tapping the "more" row calls getMore on it.
	 */
	private CitySearchServerManager lastServerManager;
	/**
	 * True only when the last result filled a whole page, which means the last row of searchResult
	 * is the "more" row rather than a city.
	 */
	private boolean isMoreEnabled;
	/**
	 * Kept in a field so the result and error callbacks can dismiss it.
	 */
	private ProgressDialog alertDialogSearchingWheel;
	
	@Override
    protected void onStart() {
        super.onStart();
        // Start the Flurry Session
        Globals.StartFlurrySession(this);
    }
	
	@Override
	protected void onStop() {
		super.onStop();
		Globals.stopFlurrySession(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFormat(PixelFormat.UNKNOWN);
        ThemesSetter.setTheme(this);
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
		setContentView(R.layout.city_search);

		loader = WeatherDataController.getInstance();

		list = (ListView) findViewById(R.id.listSearchResult);

		search = (EditText) findViewById(R.id.txtSearch);
		searching = (ProgressBar) findViewById(R.id.prBSearching);
		isMoreEnabled = false;
		// The IME search action and the Enter key below both start a search on the current text,
		// then hide the soft keyboard.
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchForString(search.getEditableText().toString());
					//Hide keyboard after search is started 
					InputMethodManager imm = (InputMethodManager)getSystemService(
						      INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				    handled = true;
				}
				return handled;
			}
		});

		search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_DOWN makes one Enter press start one search rather than
				// one on key down and another on key up.
				boolean handled = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					searchForString(search.getEditableText().toString());
					//Hide keyboard after search is started 
					InputMethodManager imm = (InputMethodManager)getSystemService(
						      INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				    handled = true;
				}
				return handled;
			}
		});

		search.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				
				// Any exception from getMore or addCityAtIndex is swallowed, so a failing tap
				// leaves the screen as it was.
				try {
					// the last row fetches more results when paging is enabled
					if ((index == (searchResult.size() - 1) ) && isMoreEnabled){
						lastServerManager.getMore();
					}else{
						// For rows above the "more" row, the row index is also the allCities
						// index, because rows and cities are added together.
						addCityAtIndex(index);
					}
				} catch (Exception e) {
							
				}
			}

		});

		// The spinner is hidden until a search starts.
		searching.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onSearchRequested() {
		// The search key starts a search, and returning true marks it as handled.
		searchForString(search.getEditableText().toString());
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Enter, numpad Enter and D-pad center each start a search and report the key as handled.
		// Other keys, including Back after it sets the flag, go to the default handling.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Globals.isReturningFromSettingsView = true;
		}
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			searchForString(search.getEditableText().toString());
		} else if (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
			searchForString(search.getEditableText().toString());
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			searchForString(search.getEditableText().toString());
		} else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	private void refreshView() {
		list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, searchResult));
	}

	private void searchForString(final String searchQuery) {
		// An empty query shows an error alert and sends no request.
		if (searchQuery.length() < 1){
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(getResources().getString(R.string.search_error_title));
			alertDialog.setMessage(getResources().getString(R.string.search_error_message));

			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			alertDialog.show();

		}else if (searchQuery.length() >= 1 ) {
			// This activity is passed in as the listener. The spinner and progress dialog appear
			// only when getSearchResult returns true, and the callbacks hide them again.
			CitySearchServerManager serverManager = new CitySearchServerManager(
					searchQuery, this);
			if (serverManager.getSearchResult()) {
				searching.setVisibility(View.VISIBLE);
				String message = getResources().getString(R.string.loading_message);
				displaySearchingDialog(message);
			}
		}
	}

	/**
	 * Builds the display rows from the returned cities and keeps the listed ones for addCityAtIndex.
	 */
	private void startSearchResultProcess(ArrayList<City> cities) {
		// Both allCities and searchResult are rebuilt from each result passed in, not appended to.
		this.allCities = new ArrayList<City>();
		
		if (cities.size() != 0) {
			
			int size = cities.size();
			ArrayList<String> res = new ArrayList<String>();
			for (int i = 0; i < size; i++) {
				City c = cities.get(i);
				// Row format: US cities show name and neighbourhood, while others show name, div1
				// and country, each part skipped when empty. A non-empty zip adds a suffix; for
				// example, name Paris, div1 Ile-de-France, country France and zip 75001 give
				// "Paris, Ile-de-France, France (75001)".
				String st = "";
				if (!c.getName().equals("")) {
					st += (c.getName());
				}
				if (c.getCountry().equals("United States")) {
					if (!c.getNeighbourhood().equals("")) {
						st += (", " + c.getNeighbourhood());
					}
					
				} else {
					if (!c.getDiv1().equals(""))
						st += (", " + c.getDiv1());
					if (!c.getCountry().equals(""))
						st += (", " + c.getCountry());
				}
				if (c.getZipCode().length() != 0) {
					st += (" (" + c.getZipCode() + ")");
				}
				
				// Rows that would be blank are skipped, and their cities with them, so row indexes
				// stay allCities indexes.
				if (st.length() != 0) {
					res.add(st);
					allCities.add(c);
				}
				
			}
			this.searchResult = res;
			
			// A raw count exactly equal to citySearchResultSize is taken to mean more results may
			// exist. For example, with a size of 10, ten returned cities that all produce text
			// give ten city rows plus the "more" row at index 10.
			this.isMoreEnabled=false;
			if (cities.size() == ApplicationSettings.getInstance().citySearchResultSize) {
				res.add(getResources().getString(R.string.city_search_get_more_result));
				this.isMoreEnabled=true;
			}
		}

		refreshView();

	}

	private void addCityAtIndex(int index) {
		// On success the screen finishes, and CityListView, which launches it, reloads its cities
		// in onResume. When addNewCity returns false, an alert is shown and the screen stays open.
		if (loader.addNewCity(allCities.get(index))) {
			finish();
			this.finishActivity(0);
		} else {
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle(getResources().getString(R.string.add_error_alert_title));
				alertDialog.setMessage(getResources().getString(R.string.add_error_message));

				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
				alertDialog.show();
		}
	}

	/**
	 * Created when the activity is constructed on the main thread, so runnables posted to it run
	 * where the views may be changed.
	 */
	final Handler handler = new Handler();
	
	@Override
	public void SearchResultReturned(final ArrayList<City> cities, CitySearchServerManager serverManager) {
		// Stored before posting, so a later tap on the "more" row uses this manager.
		lastServerManager = serverManager;
		handler.post(new Runnable() {
			public void run() {
				searching.setVisibility(View.INVISIBLE);
				// Both busy indicators are cleared before anything else. Empty results become an
				// alert and leave the previous rows in place.
				alertDialogSearchingWheel.dismiss();
				
				if (cities.isEmpty()){
					String title = getResources().getString(R.string.search_error_title);
					String message = getResources().getString(R.string.search_results_empty_message);
					displayAlertDialog(title, message);
				}else{
					startSearchResultProcess(cities);
				}
			}
		});
	}

	private void displayAlertDialog(String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);

		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		alertDialog.show();
	}
	
	private void displaySearchingDialog(String message) {
		// Indeterminate dialog with an empty title, shown over this activity until a callback
		// dismisses it.
		alertDialogSearchingWheel = ProgressDialog.show(CitySearchView.this, "", message, true);
		alertDialogSearchingWheel.show();
	}

	@Override
	public void errorReturned(final model.Error error) {
		handler.post(new Runnable() {
			public void run() {
				searching.setVisibility(View.INVISIBLE);
				
				alertDialogSearchingWheel.dismiss();
				// Any error empties the displayed rows before the alert is shown.
				ArrayList<String> emptyCitiesList = new ArrayList<String>();
				Log.d("emptyCitiesList", String.valueOf(emptyCitiesList.size()));
				searchResult = emptyCitiesList;
				refreshView();
				
				// The error code picks the alert: the connection and parsing ids from
				// ApplicationSettings get their own messages, and any other code gets the
				// empty-results message.
				if(error.getErrorCode()==ApplicationSettings.getInstance().connectionErrorId){
					String title = getResources().getString(R.string.no_connection_error_title);
					String message = getResources().getString(R.string.no_connection_error_message);
					displayAlertDialog(title, message);
				} else if(error.getErrorCode()==ApplicationSettings.getInstance().parssingErrorId){
					String title = getResources().getString(R.string.parssing_error_title);
					String message = getResources().getString(R.string.parssing_error_message);
					displayAlertDialog(title, message);
				} else {
					String title = getResources().getString(R.string.search_error_title);
					String message = getResources().getString(R.string.search_results_empty_message);
					displayAlertDialog(title, message);
				}

			}
		});
	}

}
