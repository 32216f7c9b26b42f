package model;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the server requests: sends an HTTP GET with the common parameters
 * and the request type on a thread of its own, then has the subclass parse the
 * reply and notify its listener, or report the error.
 */
public abstract class ServerManager {

	/**
	 * the type of the request, set by the subclass and sent as "request_type"
	 */
	protected String requestType;

	/**
	 * @return the URL the requests are sent to
	 */
	public String getServerURL() {
		return ApplicationSettings.getInstance().brirodexServerUrl;
	}

	/**
	 * Sends the request with the common parameters, the request type and the
	 * given parameters. The reply is handled on the request's own thread.
	 * 
	 * @return true if the request was started, false if not (then no callback
	 *         follows)
	 */
	protected boolean sendGet(HashMap<String, String> parameters) {
		// Insertion order sets the query order: common parameters, then request_type, then the
		// caller's; a later put of the same key replaces the value but keeps its first place.
		Map<String, String> allParameters = new LinkedHashMap<String, String>();
		allParameters
				.putAll(ApplicationSettings.getInstance().serverRequestingCommonParams);
		allParameters.put("request_type", requestType);
		allParameters.putAll(parameters);

		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> parameter : allParameters.entrySet()) {
			if (query.length() > 0) {
				query.append("&");
			}
			// Keys and values are form-encoded, e.g. "New York & Co" becomes "New+York+%26+Co"; a
			// null key or value throws NullPointerException before any thread starts.
			query.append(URLEncoder.encode(parameter.getKey(),
					StandardCharsets.UTF_8));
			query.append("=");
			query.append(URLEncoder.encode(parameter.getValue(),
					StandardCharsets.UTF_8));
		}

		final URL url;
		try {
			url = new URL(getServerURL() + "?" + query);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		}

		// The reply and every callback run on this background thread, not on the caller's.
		new Thread(new Runnable() {
			public void run() {
				String reply = null;
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) url.openConnection();
					// Any status other than 200 leaves reply null and is reported as a connection
					// error, as an IOException is.
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = connection.getInputStream();
						reply = new String(in.readAllBytes(),
								StandardCharsets.UTF_8);
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}

				if (reply == null) {
					connectionError();
					return;
				}
				Object result = parseData(reply);
				// A reply that parses to null becomes a parsing error; only a non-null result
				// reaches the listeners.
				if (result == null) {
					errorRaised(new Error(
							ApplicationSettings.getInstance().parssingErrorId));
				} else {
					notifyListeners(result);
				}
			}
		}).start();
		return true;
	}

	/**
	 * Called when the server could not be reached or did not answer with
	 * status 200; reports a connection error.
	 */
	protected void connectionError() {
		errorRaised(new Error(ApplicationSettings.getInstance().connectionErrorId));
	}

	/**
	 * @return the object built from the reply, or null if it could not be
	 *         parsed
	 */
	protected abstract Object parseData(String data);

	/**
	 * Passes the parsed reply to the listener.
	 */
	protected abstract void notifyListeners(Object obj);

	/**
	 * Passes the error to the listener.
	 */
	protected abstract void errorRaised(Error er);
}
