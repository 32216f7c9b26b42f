package model;

/**
 * Notified when a server request fails.
 */
public interface ServerManagerListener {

	/**
	 * @param er
	 *            : the error, connection or parsing
	 */
	public void errorReturned(Error er);
}
