package model;

/**
 * An error returned by a server request; the code is
 * ApplicationSettings.connectionErrorId or parssingErrorId.
 */
public class Error {

	/**
	 * the id of the error (connection or parsing)
	 */
	private int errorCode;

	/**
	 * Any int is stored as given; the constructor checks nothing.
	 */
	public Error(int ErrorCode) {
		this.errorCode = ErrorCode;
	}

	/**
	 * @return The error code
	 */
	public int getErrorCode() {
		return this.errorCode;
	}
}
