package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brirodex.weatherhd.android.lib.R;

import java.util.ArrayList;

import model.Forecast;

/**
 * Phone panel that lays the forecast cells out in swipeable pages, with one radio button per page
 * as a page indicator.
 */
public class ForecastPanelPhones extends LinearLayout{
	private int numPages = 1;
	private int numCells = 1;
	private int numPageCells = 1;
	private HorizontalPager mPager;
	private RadioGroup mRadioGroup;
	private ArrayList<ForecastPanelCell> aryForecastCells;
	Context context;
	public int currentSelectedIndex = 0;
	public int currentSelectedPage = 0;
	private ForecastPanelManagerHandset forecastPanelMngr = null;
	
	/**
	 * Constructor used when inflating from XML
	 * @param context
	 * @param attrs
	 */
	public ForecastPanelPhones(Context context, AttributeSet attrs){
		// Call LinearLayout constructors
		super(context, attrs);
		this.context = context;
		// Inflating the view
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.forecast_panel_phones, this);
	}
	
	public ForecastPanelPhones(Context context) {
		super(context);
		this.context = context;
		// Inflating the view
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.forecast_panel_phones, this);
	}
	
	/**
	 * to start animation on forecastPanel radio group.
	 * @param anim animation to set on the view
	 */
	public void startRadioButtonsAnimation(Animation anim){
		mRadioGroup.startAnimation(anim);
	}
	
	/**
	 * to start animation on forecastPanel pager.
	 * @param anim animation to set on the view
	 */
	public void startPagerAnimation(Animation anim){
		mPager.startAnimation(anim);
	}
	
	/*
	 * This method create number of screens according to forecast data length and page cells count
	 * and fill each cell by the forecast data
	 * 
	 */
	void create(ArrayList<Forecast> data, int pageCellsCount, String tempunit, boolean is24Hour, boolean keepSavedState, boolean loadNewStatusData){
		if(data != null)
		{					
			// Empty data or a page size below 2 falls back to 8 empty cells at 3 per page.
			if(data.size() > 0 && pageCellsCount > 1)
			{
				// to create pager screens and radio buttons
				create(data.size(), pageCellsCount);
				
				// to initialize the cells data (forecast)
				for(int i = 0; i < data.size(); i++)
				{
					Forecast fr = data.get(i);
					// Relies on create having made exactly data.size() cells.
					ForecastPanelCell fd = aryForecastCells.get(i);
					fd.tempUnit = tempunit;
					fd.is24Hour = is24Hour;
					fd.setForecast(fr);
				}
				
				if(keepSavedState){
					// Restores the page and cell saved before the rebuild.
					mPager.setCurrentScreen(currentSelectedPage, true);
					selectForecastCell(currentSelectedIndex, loadNewStatusData);
				}
			}
			else
				create(8, 3);
		}
	}
	
	/**
	 * This method create number of screens according to cells count and page cells count
	 * with empty forecast cells
	 */
	void create(int cellsCount, int pageCellsCount){
		initViews();
		numPageCells = pageCellsCount;
		numCells = cellsCount;
		// Page count rounds up. For example, 8 cells at 4 per page gives 2 pages, and 8 at 3 gives
		// 3.
		numPages = (int)Math.ceil((float)numCells / (float)numPageCells);
		aryForecastCells = new ArrayList<ForecastPanelCell>(numCells);
		int tempCellsCount = 0;
		
		// This layout parameters will be passed to the page layouts and the
		// forecast cells they contain
		LayoutParams params = new LayoutParams(LayoutParams. WRAP_CONTENT, LayoutParams. WRAP_CONTENT, 1);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(0, 0, 0, 0);
		
		// create radio group buttons according to number of pages (number of pages screens)
		mRadioGroup.removeAllViews();
        mRadioGroup.setGravity(Gravity.CENTER_HORIZONTAL);
        mRadioGroup.setPadding(0, 0, 0, 0);
        mPager.removeAllViews();
        
        LayoutInflater inflater = LayoutInflater.from(context);
		for(int i = 0; i < numPages ; i++)
        {
			// create radio button
			RadioButtonCentered rbtn = (RadioButtonCentered) inflater.inflate(R.layout.radio_button_centered, mRadioGroup, false);
        	// The tag holds the page number, read back by onCheckedChangedListener to switch
        	// screens.
        	rbtn.setTag(i);
        	mRadioGroup.addView(rbtn, i);
        	
        	// create layout will contain number of forecast cells in this screen
        	LinearLayout linearLayout = new LinearLayout(context);
        	linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        	linearLayout.setLayoutParams(params);
        	linearLayout.setPadding(0, 0, 0, 0);
        	linearLayout.setGravity(Gravity.CENTER);
          	// The last page may hold fewer cells than numPageCells.
          	for(int j = 0; j < numPageCells && tempCellsCount < numCells ; j++)
            {
          		// create forecast panel cell
        		ForecastPanelCell c = new ForecastPanelCell(context);
        		c.setLayoutParams(params);
        		c.setPadding(0, 0, 0, 0);
        		c.setTag(tempCellsCount);
        		c.index = tempCellsCount;
        		
        		// Clicks go through selectForecastCell, which updates highlighting and notifies
        		// the manager.
        		c.init(new ForecastPanelCellListener(){
        			
					@Override
					public void ForecastPanelCellSelected(int index) {
						selectForecastCell(index,true);		
					}

        		},tempCellsCount);
        		
        		linearLayout.addView(c);
        		c.makeCellClickable(R.drawable.img_forecast_unit);
        		c.requestLayout();
        		aryForecastCells.add(c);
        		tempCellsCount ++;
            }
          	linearLayout.setVisibility(View.VISIBLE);
        	linearLayout.requestLayout();
        	mPager.addView(linearLayout, i);
        }
		// Requires at least one page, which holds since numCells is at least 1 in both create
		// paths.
		mRadioGroup.clearCheck();
		((RadioButton)mRadioGroup.getChildAt(0)).setChecked(true);
	}
	
	void init(ForecastPanleListener forecastPanelMngr){
		// The cast means only a ForecastPanelManagerHandset can be passed in; any other listener
		// type throws ClassCastException.
		this.forecastPanelMngr = (ForecastPanelManagerHandset)forecastPanelMngr;
		initViews();
	}
	
	private void initViews() {
		mRadioGroup = (RadioGroup)findViewById(R.id.tabs);
		mRadioGroup.setOnCheckedChangeListener(onCheckedChangedListener);
		mPager = (HorizontalPager)findViewById(R.id.horizontal_pager);
		mPager.setOnScreenSwitchListener(onScreenSwitchListener);
	}
	
	//////////// Events Listener ////////////
	/**
	 * OnScreenSwitchListener for the horizontal pager control which host the
	 * forecast screens of the forecast cells.
	 */

	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {
		// Keeps the page indicator in step with swipes.
		public void onScreenSwitched(int screen) {
			((RadioButton) mRadioGroup.getChildAt(screen)).setChecked(true);
		}
	};


	/**
	 * on check changed listener for the radio group which contains the
	 * forecast tabs buttons (its tags)
	 */
	private final RadioGroup.OnCheckedChangeListener onCheckedChangedListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The check guards against the -1 id sent when the check is cleared.
			if (findViewById(checkedId) != null) {
				mPager.setCurrentScreen((Integer) findViewById(checkedId)
						.getTag(), true);
			}
		}
	};
	
	public void selectForecastCell(int index, boolean loadNewStatusData){
		// The previous cell is un-highlighted before the new one is highlighted. An out-of-range
		// index clears nothing new and leaves the selection unchanged.
		if(currentSelectedIndex >= 0 && currentSelectedIndex < numCells)
			aryForecastCells.get(currentSelectedIndex).makeCellClickable(R.drawable.img_forecast_unit);

		if(index >= 0 && index < numCells)
		{
			aryForecastCells.get(index).makeCellNotClickable(R.drawable.phone_forecast_cell_select);
			forecastPanelMngr.forecastItemSelected(aryForecastCells.get(index), loadNewStatusData);
			currentSelectedIndex = index;
			currentSelectedPage = mPager.getCurrentScreen();
		}
	}
	
	public void restForecastPanelView(boolean select0Index){
		mPager.setCurrentScreen(0, true);
		
		// currentSelectedIndex may exceed the rebuilt cell count, so it is bounds-checked before
		// use.
		if(currentSelectedIndex < aryForecastCells.size())
			aryForecastCells.get(currentSelectedIndex).makeCellClickable(R.drawable.img_forecast_unit);
		
		currentSelectedIndex = 0;
		currentSelectedPage = 0;
		if(select0Index)
			selectForecastCell(0, true);
	}
	
	@Override
	protected void finalize(){
		aryForecastCells = null;
		mPager = null;
		mRadioGroup = null;
		forecastPanelMngr = null;
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
