package controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import model.City;
import model.Log;

import view.Globals;

/**
 * Static helpers that share the assetManager and context fields, so both must be set before any
 * method here that uses them is called.
 */
public final class ApplicationUtility {

	/**
	 * Used for Accessing application resources
	 * */
	public static AssetManager assetManager;

	/**
	 * Used for Accessing application resources
	 * */
	public static Context context;

	/**
	 * Used only for debugging logs
	 * */
	final static String DEBUG_TAG = "ApplicationUtility:";

	/**
	 * Font typeface.
	 * */
	static Typeface tfHelveticaWorldRegular = null;

	/**
	 * Font typeface.
	 * */
	static Typeface tfHelveticaWorldBold = null;

	public static boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) ApplicationUtility.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only with an active network that is both available and connected; a null active
		// network counts as offline.
		return (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable() && conMgr
				.getActiveNetworkInfo().isConnected());
	}

	/**
	 * Sets the and return default low-case font.
	 * */
	public static Typeface getDefaultRegularFont() {
		// The typeface is created once and reused for later calls.
		if (tfHelveticaWorldRegular == null) {
			tfHelveticaWorldRegular = Typeface.createFromAsset(
					ApplicationUtility.assetManager,
					"fonts/HelveticaWorld-Regular.ttf");
			return tfHelveticaWorldRegular;
		} else {
			return tfHelveticaWorldRegular;
		}
	}
	
	/**
	 * Sets the and return default bold font.
	 * */
	public static Typeface getDefaultBoldFont() {
		if (tfHelveticaWorldBold == null) {
			tfHelveticaWorldBold = Typeface.createFromAsset(
					ApplicationUtility.assetManager,
					"fonts/HelveticaWorld-Bold.ttf");
			return tfHelveticaWorldBold;
		} else {
			return tfHelveticaWorldBold;
		}
	}

	/**
	 * Copies every file of the Assets folder into the SD CARD root.
	 * */
	public static boolean CopyAssestsToCdCard() {

		boolean ret = true;
		String[] files = null;

		try {
			files = assetManager.list("");
		} catch (IOException e) {
			Log.e("tag", e.getMessage());
		}

		// If listing the assets failed, files is still null and this loop throws a
		// NullPointerException.
		for (String filename : files) {
			InputStream in = null;
			OutputStream out = null;
			try {
				in = assetManager.open(filename);

				out = new FileOutputStream("/sdcard/" + filename);

				copyFile(in, out);
				in.close();
				in = null;
				out.flush();
				out.close();
				out = null;

			} catch (Exception e) {
				Log.e(DEBUG_TAG, "CopyAssestsToCdCard:" + e.getMessage());
				closeStreams(in, out);
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * Method to copy a file from InputStream to OutputStream 
	 * used as a helping method for different operatins
	 * */
	private static void copyFile(InputStream in, OutputStream out)
			throws IOException {
		// Copies in 1 KB chunks until read returns -1 at end of stream; nothing is closed here, so
		// closing is left to the caller.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Used to access resources xml files content within application
	 * @param fileID
	 * @return
	 */
	public static InputStream getResourcesXMLFileInStream(int fileID) {
		InputStream in = null;
		try {

			in = context.getResources().openRawResource(fileID);
		

		} catch (Exception e) {
			Log.e(DEBUG_TAG, "CopyAssestsToCdCard:" + e.getMessage());
		}

		return in;
	}
	
	/**
	 * returns input stream of Assets folder
	 * @param fileName
	 * @return
	 */
	public static InputStream getAssetsFileContent(String fileName){
		InputStream in = null;
		
		try{
			in = assetManager.open(fileName);
		}catch(Exception e){
			Log.e(DEBUG_TAG, "CopyAssestsToCdCard:" + e.getMessage());
		}
		
		return in;
	}
	
	/**
	 * Used to copy files from assets to application home folder.
	 * @param fileName
	 */
	public static void copyFileFromAssetsToApplication(String fileName){
		InputStream in = null;
		OutputStream out = null;
		try {

			in = assetManager.open(fileName);
			// The copy lands in private app storage under the same name it has in the assets.
			out = getFileOutputStream(fileName);
			
			copyFile(in, out);
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;

		} catch (Exception e) {
			Log.e(DEBUG_TAG, "CopyAssestsToCdCard:" + e.getMessage());
			closeStreams(in, out);
		}
	}

	/**
	 * Closes the streams that a failed copy left open; either may be null.
	 */
	private static void closeStreams(InputStream in, OutputStream out) {
		try {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		} catch (IOException e) {
			Log.e(DEBUG_TAG, "closeStreams:" + e.getMessage());
		}
	}
	
	/**
	 * Opens a private file of the application for writing.
	 * @param fileName
	 * @return the stream, or null if the file cannot be opened
	 */
	public static FileOutputStream getFileOutputStream(String fileName){
		FileOutputStream fos = null;
		try{
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}
		return fos;
	}
	
	/**
	 * Returns the stored private file; when it is missing, the file is copied from the assets and
	 * opened again.
	 */
	public static FileInputStream getFileInputStream(String fileName){
		FileInputStream fos = null;
		try{
			fos = context.openFileInput(fileName);
		}catch(FileNotFoundException e){
			// Not stored yet: copy it from assets and open it again; null if the assets lack it too
			copyFileFromAssetsToApplication(fileName);
			try{
				fos = context.openFileInput(fileName);
			}catch(FileNotFoundException e2){
				e2.printStackTrace();
			}
		}
		return fos;
	}
	
	/**
	 * Method to display AlertDialog.
	 * */
	
	public static void displayAlertDialog(Context context, String title, String message){
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		  alertDialog.setTitle(title);
		  alertDialog.setMessage(message);
		  // The OK button has an empty handler; pressing it only dismisses the dialog.
		  alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    }
		   });
		  alertDialog.show(); 
	}
	
	
	/**
	 * Unique names for places/cities
	 * @return
	 */
	public static ArrayList<String> loadNamesArray(ArrayList<City> dbWeatherData) {
		ArrayList<String> namesArrayList = new ArrayList<String>();
		ArrayList<String> tempArrayList = new ArrayList<String>();
		ArrayList<String> repeatedCityNamesArrayList = new ArrayList<String>();
		String name;
		int position;
		
		//Gets all city names to tempArrayList List
		for (int i = 0; i < dbWeatherData.size(); i++) {
			tempArrayList.add(dbWeatherData.get(i).getName());
		}

		for (String key : tempArrayList) {
			// Position is the index this name takes in namesArrayList, which keeps it aligned with
			// dbWeatherData, so the same index reads the matching city.
			position = namesArrayList.size();

			if (namesArrayList.contains(key)) { //If Name already exists, qualify both occurrences
				repeatedCityNamesArrayList.add(key); //Add name to repeated city names list
				name = key;

				// The last earlier occurrence is the one still unqualified, because earlier
				// duplicates were already replaced with qualified names.
				int oldOccurrenceIndex = namesArrayList.lastIndexOf(name); // Used to concatenate Names
				
				// The bare name is removed and reinserted qualified at the same index, so the list
				// stays parallel to dbWeatherData.
				namesArrayList.remove(oldOccurrenceIndex); //Removes old Existing Name
				
				//If Same city name for USA appends neighborhood then if not appends country name
				if (dbWeatherData.get(oldOccurrenceIndex).getCountry().toString().equals("United States")) { 
					namesArrayList.add(oldOccurrenceIndex, name + ", "
							+ dbWeatherData.get(oldOccurrenceIndex).getNeighbourhood());
				} else {
					namesArrayList.add(oldOccurrenceIndex, name + ", "
							+ dbWeatherData.get(oldOccurrenceIndex).getCountry());
				}

				if (dbWeatherData.get(position).getCountry().toString().equals("United States")) {
					namesArrayList.add(position, name + ", " + dbWeatherData.get(position).getNeighbourhood());
				} else {
					namesArrayList.add(position, name + ", " + dbWeatherData.get(position).getCountry());
				}
				
			} else if (repeatedCityNamesArrayList.contains(key)) {
				if (dbWeatherData.get(position).getCountry().equalsIgnoreCase("United States")) {
					key = key + ", " + dbWeatherData.get(position).getNeighbourhood();
					namesArrayList.add(position, key);
				} else {
					key = key+ ", " + dbWeatherData.get(position).getCountry();
					namesArrayList.add(position, key);
				}
			} else {
				namesArrayList.add(key);
			}
		}

		Log.d("loadNamesArray","loadNames:----------------------------------------");
		
		// This relies on namesArrayList having exactly one entry per city; every branch above adds
		// one name per loop pass.
		for (int i = 0; i < dbWeatherData.size(); i++) {
			dbWeatherData.get(i).setDisplayedCityName(namesArrayList.get(i).trim());
			Log.d("loadNamesArray","loadNames:City ID="+dbWeatherData.get(i).getCityId()+" City Name="+dbWeatherData.get(i).getName()+" City Dis-Name="+dbWeatherData.get(i).getdisplayedCityName());
		}
		// The shared global list is replaced with this result, so other screens see the qualified
		// names.
		Globals.namesArrayList = namesArrayList;
		return namesArrayList;
	}

}
