/*
 * Maps weather condition keys to the icons and video lists used by day and by night, loaded the
 * first time getConditionDataForKey is called. loadConditions parses the day file and then the
 * night file through loadConditionsFromFile, which puts every parsed entry into the day fields. It
 * then merges each night entry with the day entry that has the same key. getNextVideo cycles
 * through one entry's day or night list, starting at a random position, and uses a static
 * lastVideo shared by all entries to avoid returning the same video twice in a row.
 */
package model;

import controller.ApplicationUtility;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConditiondData {

	/**
	 * Filled once by loadConditions; null means the XML has not been loaded yet.
	 */
	private static HashMap<String, ConditiondData> whdConditions;
	
	private String conditionKey;
	
	private String dayIconNameName;
	
	private ArrayList<VideoData> dayVideos;
	
	private String nightIconNameName;
	
	private ArrayList<VideoData> nightVideos;
	
	/**
	 * Static, so it is shared across every condition entry: switching conditions still avoids the
	 * video just played. It is compared by reference, not by equals.
	 */
	private static VideoData lastVideo = null;
	
	/**
	 * -1 means no video has been picked yet from this list, so the next pick is random;
	 * nightLastIndex works the same way for the night list.
	 */
	private int dayLastIndex = -1;
	
	private int nightLastIndex = -1;

	public ConditiondData(){
		setDayIconNameName("");
		setNightIconNameName("");
		setDayVideos(new ArrayList<VideoData>());
		setNightVideos(new ArrayList<VideoData>());
	}
	
	/**
	 * @param conditionKey the conditionKey to set
	 */
	public void setConditionKey(String conditionKey) {
		this.conditionKey = conditionKey;
	}

	/**
	 * @return the conditionKey
	 */
	public String getConditionKey() {
		return conditionKey;
	}

	/**
	 * @param dayIconNameName the dayIconNameName to set
	 */
	public void setDayIconNameName(String dayIconNameName) {
		this.dayIconNameName = dayIconNameName;
	}

	/**
	 * @return the dayIconNameName
	 */
	public String getDayIconNameName() {
		return dayIconNameName;
	}

	/**
	 * @param nightIconNameName the nightIconNameName to set
	 */
	public void setNightIconNameName(String nightIconNameName) {
		this.nightIconNameName = nightIconNameName;
	}

	/**
	 * @return the nightIconNameName
	 */
	public String getNightIconNameName() {
		return nightIconNameName;
	}

	/**
	 * @param dayVideos the dayVideos to set
	 */
	public void setDayVideos(ArrayList<VideoData> dayVideos) {
		this.dayVideos = dayVideos;
	}

	/**
	 * @return the dayVideos
	 */
	public ArrayList<VideoData> getDayVideos() {
		return dayVideos;
	}

	/**
	 * @param nightVideos the nightVideos to set
	 */
	public void setNightVideos(ArrayList<VideoData> nightVideos) {
		this.nightVideos = nightVideos;
	}

	/**
	 * @return the nightVideos
	 */
	public ArrayList<VideoData> getNightVideos() {
		return nightVideos;
	}

	/**
	 * Example: with three videos and a last index of 2, the index wraps to 0; if videos[0] is the
	 * same object as lastVideo, it moves on to 1. With a single video the skip lands on 0 again,
	 * so that video repeats. An empty list makes Random.nextInt(0) throw IllegalArgumentException,
	 * or makes the modulo throw ArithmeticException.
	 */
	public VideoData getNextVideo(boolean day){
		ArrayList<VideoData> videos;
		int index;
		if(day){
			videos = dayVideos;
			index = dayLastIndex;
		} else {
			videos = nightVideos;
			index = nightLastIndex;
		}
		
		if(index == -1){
			Random randomGenerator = new Random();
			index = randomGenerator.nextInt(videos.size());
		} else {
			index = (index + 1) % videos.size();
			if(videos.get(index) == lastVideo){
				index = (index + 1) % videos.size();
			}
		}
		
		VideoData res = videos.get(index);
		lastVideo = res;
		
		if(day){
			dayLastIndex = index;
		} else {
			nightLastIndex = index;
		}
		
		
		return res;
	}
	
	/**
	 * 
	 * @param filePath
	 * @return 
	 * 			Creates and returns a data structure from a XML file.
	 */
	
	private static ArrayList<ConditiondData> loadConditionsFromFile(
			String filePath) {
		ArrayList<ConditiondData> res = new ArrayList<ConditiondData>();
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			docBuilderFactory.setValidating(false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

			// load condition data file
			InputStream in = ApplicationUtility.getAssetsFileContent(filePath);
			
			Document doc = docBuilder.parse(in);
			doc.getDocumentElement().normalize();

			// get condition elements
			NodeList conditiondList = doc.getElementsByTagName("condition");

			int conditionsCount = conditiondList.getLength();
			// Each condition element needs the condition, icon and videos attributes. If one is
			// missing, getNamedItem returns null and the resulting exception is caught below, so
			// only the entries parsed before it are returned.
			for (int i = 0; i < conditionsCount; i++) {
				Node conditiond = conditiondList.item(i);
				ConditiondData tmpData = new ConditiondData();
				
				// Entries from the night file are also stored in the day fields here;
				// loadConditions moves them into the night fields.
				tmpData.setConditionKey(conditiond.getAttributes()
						.getNamedItem("condition").getNodeValue());
				tmpData.setDayIconNameName(conditiond.getAttributes().getNamedItem(
						"icon").getNodeValue());

				// A value such as "a,b" gives two names, which are not trimmed;
				// VideoData.getVideoDataForName resolves each one.
				String[] videos = conditiond.getAttributes()
						.getNamedItem("videos").getNodeValue().split(",");
				ArrayList<VideoData> tmpVideos = new ArrayList<VideoData>();
				for (int j = 0; j < videos.length; j++) {
					tmpVideos.add(VideoData.getVideoDataForName(videos[j]));
				}
				tmpData.setDayVideos(tmpVideos);

				res.add(tmpData);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Parses the same way as the path overload, but reads an XML resource chosen by FileID through
	 * ApplicationUtility.
	 */
	private static ArrayList<ConditiondData> loadConditionsFromFile(
			int FileID) {
		ArrayList<ConditiondData> res = new ArrayList<ConditiondData>();
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			docBuilderFactory.setValidating(false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

			// load condition data file
			InputStream in = ApplicationUtility.getResourcesXMLFileInStream(FileID);
			
			Document doc = docBuilder.parse(in);
			doc.getDocumentElement().normalize();

			// get condition elements
			NodeList conditiondList = doc.getElementsByTagName("condition");

			int conditionsCount = conditiondList.getLength();
			for (int i = 0; i < conditionsCount; i++) {
				Node conditiond = conditiondList.item(i);
				ConditiondData tmpData = new ConditiondData();
				
				tmpData.setConditionKey(conditiond.getAttributes()
						.getNamedItem("condition").getNodeValue());
				tmpData.setDayIconNameName(conditiond.getAttributes().getNamedItem(
						"icon").getNodeValue());

				String[] videos = conditiond.getAttributes()
						.getNamedItem("videos").getNodeValue().split(",");
				ArrayList<VideoData> tmpVideos = new ArrayList<VideoData>();
				for (int j = 0; j < videos.length; j++) {
					tmpVideos.add(VideoData.getVideoDataForName(videos[j]));
				}
				tmpData.setDayVideos(tmpVideos);

				res.add(tmpData);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	private static void loadConditions() {
		
		whdConditions = new HashMap<String, ConditiondData>();
		
		// Day entries go into the map first, so the night loop can look up their day icon and
		// videos by key.
		ArrayList<ConditiondData> dayData = loadConditionsFromFile(ApplicationSettings
				.getInstance().dayConditionsXmlFilePath);

		int i;

		for (i = 0; i < dayData.size(); i++) {
			ConditiondData tmp = dayData.get(i);
			whdConditions.put(tmp.getConditionKey(), tmp);
		}

		ArrayList<ConditiondData> nightData = loadConditionsFromFile(ApplicationSettings
				.getInstance().nightConditionsXmlFilePath);

		// add day data to night data
		for (i = 0; i < nightData.size(); i++) {
			ConditiondData tmp = nightData.get(i);
			// The parsed night values must be copied into the night fields before the day fields
			// are overwritten; otherwise the night data would be lost.
			tmp.setNightIconNameName(tmp.getDayIconNameName());
			tmp.setNightVideos(tmp.getDayVideos());
			// A key found only in the night file gets an empty day icon and an empty day list. A
			// key found only in the day file keeps the empty night list set by the constructor.
			if (whdConditions.get(tmp.conditionKey) == null) {
				tmp.setDayIconNameName("");
				tmp.setDayVideos(new ArrayList<VideoData>());
			} else {
				ConditiondData dayCond = whdConditions.get(tmp.conditionKey);
				tmp.setDayIconNameName(dayCond.getDayIconNameName());
				tmp.setDayVideos(dayCond.getDayVideos());
			}
			// Replaces the day entry under the same key with the merged entry.
			whdConditions.put(tmp.getConditionKey(), tmp);
		}
	}
	
	public static ConditiondData getConditionDataForKey(String key){
		
		if(whdConditions == null){
			loadConditions();
		}
		
		// Unknown keys fall back to the "other" entry; if that key is absent too, the result is
		// null.
		return (whdConditions.get(key) == null) ? whdConditions.get("other") : whdConditions.get(key);
	}	
}
