/*
 * Shows the user's saved cities as a list and lets the user reorder or delete them through a
 * long-press options dialog, with buttons and a one-row options list that open the settings and
 * city search screens. onResume pulls the sorted cities from the shared WeatherDataController and
 * rebuilds the name list, so cities added on the search screen appear on return. Every move or
 * delete goes through the controller, which returns the new list. The activity then replaces both
 * cities and names and rebuilds the adapter. lastPosition carries the long-pressed row from the
 * list listener to the dialog's click handler.
 */
package view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brirodex.weatherhd.android.lib.R;

import controller.ApplicationUtility;
import controller.WeatherDataController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.City;

public class CityListView extends Activity {

	/**
	 * Singleton controller that owns the stored city list; each move or delete call returns the
	 * updated list, which replaces cities.
	 */
	private WeatherDataController loader;
	/**
	 * The code treats a row position in names as the index of the same city in this list, so move
	 * and delete pass list positions straight to the controller as city indexes.
	 */
	private ArrayList<City> cities;
	private ArrayList<String> names;
	private ListView list;

	/**
	 * Dialog id given to showDialog; onCreateDialog does not check the id and builds the options
	 * dialog for any id.
	 */
	private static final int DIALOG_LIST = 3;
	/**
	 * Row of the most recent long press, read only when the user picks an option in the dialog.
	 */
	private int lastPosition;
	private int lastOccurenceIndex;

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
		
		// Window features and flags are set before setContentView, because the platform rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFormat(PixelFormat.UNKNOWN);
        ThemesSetter.setTheme(this);
        
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		loader = WeatherDataController.getInstance();

		if (cities != null) {
			names = ApplicationUtility.loadNamesArray(cities);
		}
	
		setContentView(R.layout.city_list_view);
		Button settingButton = (Button) findViewById(R.id.btnDisplaySetting);
		settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToSettingView();
			}
		});
		Button newCity = (Button) findViewById(R.id.btnNewCity);
		newCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), CitySearchView.class);
				startActivity(i);
			}
		});

		list = (ListView) findViewById(R.id.citiesListView);
		// Returning true consumes the long press, so no ordinary item click follows it.
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				lastPosition = position;
				// showDialog builds the dialog once through onCreateDialog and reuses it
				// afterwards, so the handler reads lastPosition at click time instead of capturing
				// a row.
				showDialog(DIALOG_LIST);
				return true;
			}
		});

		ListView optionsList = (ListView) findViewById(R.id.optionsListView);

		// One row for simple_list_item_2: the DESC value (display_settings_title) goes to text1 as
		// the top line, and the NAME value (display_setting_discreption) goes to text2 below it.
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		Map<String, String> datum = new HashMap<String, String>();
		datum.put(NAME,
				getResources().getString(R.string.display_setting_discreption));
		datum.put(DESC,
				getResources().getString(R.string.display_settings_title));
		data.add(datum);

		SimpleAdapter adapter = new SimpleAdapter(this, data,
				android.R.layout.simple_list_item_2, new String[] { DESC, NAME },
				new int[] { android.R.id.text1, android.R.id.text2 });
		optionsList.setAdapter(adapter);
		optionsList.setScrollingCacheEnabled(false);
		// The options list holds only the single settings row, so any click opens settings.
		optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switchToSettingView();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so that changes made on other screens show up. A null result
		// becomes an empty list, so loadNamesArray and the adapter always get a list.
		cities = loader.getSortedCities();
		if (cities == null) {
			cities = new ArrayList<City>();
		}
		names = ApplicationUtility.loadNamesArray(cities);
		refreshView();
	}

	private static final String DESC = "title";
	private static final String NAME = "info";

	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this)
				.setTitle(R.string.cities_view_options_title)
				.setItems(R.array.cities_view_list_options,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Choice index maps as follows: 0 top, 1 up, 2 down, 3 bottom, 4
								// delete; any other index does nothing.
								if (which==0){
									moveItemAtIndexTop(lastPosition);
								} else if (which==1) {
									moveItemAtIndexUp(lastPosition);
								} else if (which==2) {
									moveItemAtIndexDown(lastPosition);
								}else if (which==3) {
									moveItemAtIndexButtom(lastPosition);
								}else if (which==4) {
									deleteItemAtIndex(lastPosition);
								}

							}
						}).create();
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false means the search key does nothing on this screen.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the shared Globals flag and then still goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Globals.isReturningFromSettingsView = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void switchToSettingView() {
		Intent i = new Intent(getBaseContext(), Settings.class);
		startActivity(i);
	}

	private void refreshView() {
		// The adapter is rebuilt from the current names reference, since names is reassigned after
		// every change.
		list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}

	private void deleteItemAtIndex(final int f) {
		// The last remaining city cannot be deleted; the user gets an error alert instead and the
		// list is unchanged.
		if (cities.size() == 1) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(getResources().getString(
					R.string.delete_error_alert_title));
			alertDialog.setMessage(getResources().getString(
					R.string.delete_error_message));

			alertDialog.setButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertDialog.show();
		} else {
		// Deletes by the city's id rather than by position, and takes the list the controller
		// returns as the new list.
		cities = loader
				.deleteCity(cities.get(f).getCityId());
		names = ApplicationUtility.loadNamesArray(cities);
		refreshView();
		}
	}

	private void moveItemAtIndexUp(final int f) {
		// Row 0 cannot move up; for example, f=3 calls moveCity(3, 2).
		if (f != 0) {
			cities = loader.moveCity(f, (f - 1));
			names = ApplicationUtility.loadNamesArray(cities);
			refreshView();
		}
	}
	private void moveItemAtIndexDown(final int f) {
		// The last row cannot move down; with 5 names, f=4 is skipped and f=2 calls moveCity(2,
		// 3).
		if (f < (names.size() - 1)) {
			cities = loader.moveCity(f, (f + 1));
			names = ApplicationUtility.loadNamesArray(cities);
			refreshView();
		}
	}
	private void moveItemAtIndexTop(final int f) {
		// A city already at the top is left alone; for example, f=3 calls moveCity(3, 0).
		if (f != 0) {
			cities = loader.moveCity(f,0);
			names = ApplicationUtility.loadNamesArray(cities);
			refreshView();
		}
	}
	private void moveItemAtIndexButtom(final int f) {
		// With 5 names, f=1 calls moveCity(1, 4), and f=4 is already at the bottom and is skipped.
		if (f != (names.size() - 1)) {
			cities = loader.moveCity(f,names.size() - 1);
			names = ApplicationUtility.loadNamesArray(cities);
			refreshView();
		}
	}
}
