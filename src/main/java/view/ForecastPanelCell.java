/*
 * A tile in a forecast strip that shows one forecast's label, temperature and condition icon from
 * an inflated layout. init must run after construction and before the other methods, because it
 * finds the child views, wires the click that reports this cell's index to the listener, and sets
 * the fonts. setForecast reads tempUnit and is24Hour from the public fields set by the caller and
 * chooses the label and temperature text by the forecast's exact class. It then looks up the icon
 * drawable by name through reflection. The makeCell methods swap the background and toggle the
 * button's clickability to mark the selected cell.
 */
package view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirodex.weatherhd.android.lib.R;

import controller.ApplicationUtility;

import java.lang.reflect.Field;

import model.ConditiondData;
import model.CurrentForecast;
import model.DailyForecast;
import model.Forecast;
import model.HourlyForecast;
import model.WeatherData;

/**
 *         Foracast cell
 */
public class ForecastPanelCell extends FrameLayout {
	/* variable */
	private Forecast forecast;
	public Typeface fontBold;
	public Typeface fontRegular;
	public AssetManager assetManager;
	public TextView txtDay;
	public TextView txtTemp;
	public ImageView imgCondition;
	public Button btnCellButton;
	public LinearLayout layoutCell;

	private ForecastPanelCellListener listener;
	/**
	 * Position handed back through ForecastPanelCellSelected when the cell's button is clicked.
	 */
	int index = 0;
	public boolean isWhiteTheme;
	public boolean forecastPanelDataLoaded = false;
	public String tempUnit;
	public boolean is24Hour;
	
	public ForecastPanelCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.forecast_panel_cell, this);
	}

	/* Constructor if code is used */
	public ForecastPanelCell(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.forecast_panel_cell, this);
	}

	/**
	 * Works only after a constructor has inflated forecast_panel_cell into this view, since every
	 * lookup below searches that inflated layout.
	 */
	void init(ForecastPanelCellListener listener, int index) {
		this.listener = listener;
		this.index = index;
		
		layoutCell = (LinearLayout) findViewById(R.id.forcastCell);
		txtDay = (TextView) findViewById(R.id.txtForcastCellDay);
		txtTemp = (TextView) findViewById(R.id.txtForcastCellTemp);
		imgCondition = (ImageView) findViewById(R.id.imgForcastCellIcon);
		btnCellButton = (Button) findViewById(R.id.btnForecastCellBtn);

		btnCellButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the listener and index given to this init call.
				listener.ForecastPanelCellSelected(index);
			}
		});

		assetManager = ApplicationUtility.assetManager;
		fontBold = ApplicationUtility.getDefaultBoldFont();
		fontRegular = ApplicationUtility.getDefaultRegularFont();
		
		txtDay.setTypeface(fontBold);
		txtTemp.setTypeface(fontRegular);
	}

	/**
	 * The overloads taking an int do the same thing with a background resource chosen by the
	 * caller.
	 */
	void makeCellClickable() {
		layoutCell.setBackgroundResource(R.drawable.img_forecast_unit);
		btnCellButton.setClickable(true);
	}

	/**
	 * The selected cell gets the selected background and stops accepting clicks, so it cannot be
	 * picked again while selected.
	 */
	void makeCellNotClickable() {
		layoutCell.setBackgroundResource(R.drawable.img_forecast_unit_selected);
		btnCellButton.setClickable(false);
	}

	void makeCellClickable(int res) {
		layoutCell.setBackgroundResource(res);
		btnCellButton.setClickable(true);
	}

	void makeCellNotClickable(int res) {
		layoutCell.setBackgroundResource(res);
		btnCellButton.setClickable(false);
	}

	/* set cell data */
	public void setForecast(Forecast forecast) {

		ConditiondData condition;
		this.forecast = forecast;
		boolean isDaytime = false;
		// Icon name kept when no condition data is found for the forecast.
		String imageNameString = "ipad-w-clear.png";

		// Exact class comparison, not instanceof; a forecast that is neither class is handled as a
		// HourlyForecast.
		if (forecast.getClass() == CurrentForecast.class) {

			txtDay.setText("NOW");

			String tempForecast = "-- / --";
			// If the temperature string does not parse as a float, the "-- / --" placeholder is
			// shown.
			try {
				float currentCondirionTemp = Float
						.parseFloat(((CurrentForecast) forecast).getCurrentTemp());
				String tempString = WeatherData.getFormatedTempreature(
						tempUnit, currentCondirionTemp, false);
				tempForecast = tempString;
			} catch (Exception e) {
			}
			
			txtTemp.setText(tempForecast);
			condition = ConditiondData
					.getConditionDataForKey(((CurrentForecast) forecast).getCondition());
			
			if (((CurrentForecast) forecast).getIsDay() == 1) {
				isDaytime = true;
			}

		} else if (forecast.getClass() == DailyForecast.class) {

			// An empty day name shows "--".
			if (((DailyForecast) forecast).getDayName().equals("")) {
				txtDay.setText("--");
			} else {
				txtDay.setText(((DailyForecast) forecast).getDayName());
			}

			String tempForecast = "-- / --";
			try {
				float highTemp = Float.parseFloat(((DailyForecast) forecast).getHighTemp());
				float lowTemp = Float.parseFloat(((DailyForecast) forecast).getLowTemp());

				String highString = WeatherData.getFormatedTempreature(tempUnit, highTemp, false);
				String lowString = WeatherData.getFormatedTempreature(tempUnit, lowTemp, false);

				tempForecast = highString + " / " + lowString;
			} catch (Exception e) {
			}
			
			txtTemp.setText(tempForecast);
			// Daily cells always use the day icon.
			isDaytime = true;

		} else {
			if (((HourlyForecast) forecast).getIsDay() == 1)
				isDaytime = true;

			HourlyForecast hf = (HourlyForecast) forecast;

			String timeString = WeatherData.getFormatedHour(is24Hour, hf.getHourIndex());
			
			txtDay.setText(timeString);
			// Hourly cells show one temperature, so the placeholder is a single "--".
			String tempForecast = "--";
			try {
				float currentCondirionTemp = Float
						.parseFloat(hf.getCurrentTemp());
				String tempString = WeatherData.getFormatedTempreature(
						tempUnit, currentCondirionTemp, false);
				tempForecast = tempString;
			} catch (Exception e) {
			}
			
			txtTemp.setText(tempForecast);
		}

		// find icon image name
		condition = ConditiondData
				.getConditionDataForKey(forecast.getCondition());
		if (!isDaytime) {
			if (condition != null)
				imageNameString = condition.getNightIconNameName();
		} else {
			if (condition != null)
				imageNameString = condition.getDayIconNameName();
		}

		// load image
		try {
			// The icon name is looked up as a field of R.drawable, so it must match a drawable
			// resource name; when the lookup fails, the image view keeps whatever it showed
			// before.
			Field field = R.drawable.class.getField(imageNameString);
			imgCondition.setImageResource(field.getInt(null));
		} catch (Exception e) {
		}

		// set font color
			txtDay.setTextColor(Color.WHITE);
			txtTemp.setTextColor(Color.WHITE);
	}

	public Forecast getForecast() {
		return this.forecast;
	}
}
