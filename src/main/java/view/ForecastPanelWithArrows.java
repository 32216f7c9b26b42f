/*
 * A compound view that inflates the forecast panel layout, which holds three forecast cells, a
 * daily/hourly toggle and three arrow containers. init must run once after construction and before
 * the other methods, because every view field stays null until it looks them up. Each button
 * forwards to the ForecastPanleListener given to init. The owner then calls back into
 * changeDailyHourly, changeNavigationArrows and selectForecastCell, which only switch visibility,
 * clickability and backgrounds. Exactly one of the three arrow containers is visible after each of
 * these calls.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brirodex.weatherhd.android.lib.R;

import java.util.ArrayList;

public class ForecastPanelWithArrows extends LinearLayout {

	ForecastPanelCell FPCell1, FPCell2,FPCell3;
	public LinearLayout pnlForecast,nextPrevLayout, nextLayout, prevLayout;
	/**
	 * Static, so it holds the toggle of the panel initialised most recently, and
	 * makeDaily/makeHourly on any instance change that button.
	 */
	public static Button dailyHourly;
	public Button forecastNextButton, forecastPreButton,
			forecastNextButton1, forecastPreButton1;
	public ArrayList<ForecastPanelCell> forecastLayOuts;
	private ForecastPanleListener forecastPanelMngr;

	public ForecastPanelWithArrows(Context context) {
		super(context);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Passing this as the root attaches the inflated children to this view, so the
		// findViewById calls in init can find them.
		inflate.inflate(R.layout.forecast_panel_with_arrows, this);

	}

	public ForecastPanelWithArrows(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.forecast_panel_with_arrows, this);

	}

	/**
	 * The listener must also implement ForecastPanelCellListener, because it is cast for each cell
	 * below and a listener that lacks it makes init throw ClassCastException.
	 */
	void init(final ForecastPanleListener forecastPanelMngr) {
		this.forecastPanelMngr = forecastPanelMngr;
		pnlForecast = (LinearLayout) findViewById(R.id.pnlForecast);
		forecastLayOuts = new ArrayList<ForecastPanelCell>();

		FPCell1 = (ForecastPanelCell) findViewById(R.id.forcastCell1);
		FPCell2 = (ForecastPanelCell) findViewById(R.id.forcastCell2);
		FPCell3 = (ForecastPanelCell) findViewById(R.id.forcastCell3);
		// Adding forecast cells into the arraylist
		forecastLayOuts.add(FPCell1);
		forecastLayOuts.add(FPCell2);
		forecastLayOuts.add(FPCell3);

		dailyHourly = (Button) findViewById(R.id.btnForecastDayHour);
		dailyHourly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				forecastPanelMngr.forecastMoodChanged();

			}
		});

		for (int i = 0; i < forecastLayOuts.size(); i++) {
			// Each cell gets its position, 0 to 2, which matches the indices used by
			// selectForecastCell.
			forecastLayOuts.get(i).init(
					(ForecastPanelCellListener) forecastPanelMngr, i);
		}

		// Forecast nex and pre buttons
		nextLayout = (LinearLayout) findViewById(R.id.layForecastNext);
		prevLayout = (LinearLayout) findViewById(R.id.layForecastPre);
		nextPrevLayout = (LinearLayout) findViewById(R.id.layForecastNextPre);

		// Both button pairs report through the same callbacks, true for next and false for
		// previous, so either pair behaves the same.
		forecastNextButton = (Button) findViewById(R.id.btnForecastNex);
		forecastNextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				forecastPanelMngr.forcastsPageChanged(true);

			}
		});

		forecastPreButton = (Button) findViewById(R.id.btnForecastPre);
		forecastPreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				forecastPanelMngr.forcastsPageChanged(false);

			}
		});

		// Next and pre buttons of the combined next/pre layout
		forecastNextButton1 = (Button) findViewById(R.id.btnForecastNex1);
		forecastNextButton1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				forecastPanelMngr.forcastsPageChanged(true);

			}
		});

		forecastPreButton1 = (Button) findViewById(R.id.btnForecastPre1);
		forecastPreButton1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				forecastPanelMngr.forcastsPageChanged(false);

			}
		});

		// The panel starts in the first-page state, with only the next arrow visible. INVISIBLE
		// keeps the hidden containers' space, so the layout does not shift.
		nextLayout.setVisibility(View.VISIBLE);
		prevLayout.setVisibility(View.INVISIBLE);
		nextPrevLayout.setVisibility(View.INVISIBLE);

	}

	// called when hourly daily button is clicked
	public void changeDailyHourly(boolean isDaily) {

		// Switching between daily and hourly resets the arrows to the first-page state.
		nextPrevLayout.setVisibility(View.INVISIBLE);
		prevLayout.setVisibility(View.INVISIBLE);
		nextLayout.setVisibility(View.VISIBLE);

		if (isDaily)
			makeDaily();
		else
			makeHourly();

	}

	// called when forecast page changes
	public void changeNavigationArrows(boolean isFirstPage, boolean isLastPage) {

		// for first page
		if (isFirstPage) {
			// First page is tested before last, so a single page that is both shows only the next
			// arrow.
			prevLayout.setVisibility(View.INVISIBLE);
			nextLayout.setVisibility(View.VISIBLE);
			nextPrevLayout.setVisibility(View.INVISIBLE);

			// for last page
		} else if (isLastPage) {
			prevLayout.setVisibility(View.VISIBLE);
			nextLayout.setVisibility(View.INVISIBLE);
			nextPrevLayout.setVisibility(View.INVISIBLE);

			// for in between first and last
		} else {
			prevLayout.setVisibility(View.INVISIBLE);
			nextLayout.setVisibility(View.INVISIBLE);
			nextPrevLayout.setVisibility(View.VISIBLE);
		}
	}

	// select the cell in a forecast page
	public void selectForecastCell(int selectedIndex) {

		// Every cell is made clickable again first, so only the newly selected cell ends up not
		// clickable. An index such as -1 or 3 leaves all three clickable.
		for (int i = 0; i < forecastLayOuts.size(); i++) {
			forecastLayOuts.get(i).makeCellClickable();
		}

		// Only a valid index marks a cell as selected
		if (selectedIndex >= 0 && selectedIndex < forecastLayOuts.size()) {
			forecastLayOuts.get(selectedIndex).makeCellNotClickable();
		}
	}

	public void makeDaily() {
		dailyHourly.setBackgroundResource(R.drawable.daily);
	}

	public void makeHourly() {
		dailyHourly.setBackgroundResource(R.drawable.hourly);
	}
}
