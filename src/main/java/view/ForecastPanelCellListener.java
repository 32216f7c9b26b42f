package view;

/**
 * Listener Interface of Fragment panel view 
 */
public interface ForecastPanelCellListener {
	/**
	 * Interface definition for callback to be invoked when a cell is
	 * selected
	 * @param index 	the index of the clicked cell
	 */
	void ForecastPanelCellSelected(int index);
}
