package model;

/**
 * The time zone of a city, as an offset in minutes from GMT.
 */
public class TimeZone {

	/**
	 * the offset from GMT in minutes
	 */
	private int gmtOffset;

	/**
	 * @param GmtOffset
	 *            - The offset from GMT in minutes
	 */
	public void setGmtOffset(int GmtOffset) {
		// Stored unchecked; e.g. 330 stands for 5 hours 30 minutes from GMT.
		this.gmtOffset = GmtOffset;
	}

	/**
	 * @return The offset from GMT in minutes
	 */
	public int getGmtOffset() {
		return this.gmtOffset;
	}
}
