package view;

//Implement this interface for FPCell click event 
public interface ForecastPanleListener {

	// this method is called when a forecast cell is clicked
	// cellClick event
	public void forecastItemSelected(int cellIndex, boolean isDaliy);

	// forcast mood changed
	// daily/hourly button clicked
	public void forecastMoodChanged();

	// Forcasts Page Changed
	// left/ right on the forcast scree changed
	public void forcastsPageChanged(boolean isGoingToNextPage);
}
