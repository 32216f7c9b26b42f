package view;

/**
 * Screen for phones / Handsets Free version.
 */
public class WeatherHDHandsetsFree extends WeatherHDHandsets {

	/**
	 * The free build always sets addads, so ad space is kept on screen.
	 */
	@Override
	public void setAddAd() {
		// if true screen will show ad space
		// else not i.e screen space adjsut accordingly
		addads = true;
	}
}
