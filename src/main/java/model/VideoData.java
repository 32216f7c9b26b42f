package model;

import controller.ApplicationUtility;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One background video and the colours (0..255) of the city name and the
 * details shown over it, read once from the videos XML file in the assets:
 * &lt;videos&gt;&lt;video name="x.mp4" city_color="R,G,B" details_color="R,G,B"/&gt;...&lt;/videos&gt;
 */
public class VideoData {

	private static HashMap<String, VideoData> videos;

	private String videoName;

	private float cityColorR;

	private float cityColorG;

	private float cityColorB;

	private float detailsColorR;

	private float detailsColorG;

	private float detailsColorB;

	/**
	 * @return the video file name
	 */
	public String getVideoName() {
		return videoName;
	}

	public float getCityColorR() {
		return cityColorR;
	}

	public float getCityColorG() {
		return cityColorG;
	}

	public float getCityColorB() {
		return cityColorB;
	}

	public float getDetailsColorR() {
		return detailsColorR;
	}

	public float getDetailsColorG() {
		return detailsColorG;
	}

	public float getDetailsColorB() {
		return detailsColorB;
	}

	/**
	 * Reads all the video elements of the videos XML file into the videos map.
	 */
	private static void loadVideos() {
		// Set before the read, so after a failure the map stays empty or partial and the file is
		// never read again.
		videos = new HashMap<String, VideoData>();
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			docBuilderFactory.setValidating(false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

			// load videos data file
			InputStream in = ApplicationUtility.getAssetsFileContent(ApplicationSettings
					.getInstance().videosXmlFilePath);

			Document doc = docBuilder.parse(in);
			doc.getDocumentElement().normalize();

			// get video elements
			NodeList videoList = doc.getElementsByTagName("video");

			// An element missing an attribute or a colour part throws, which ends the loop; videos
			// read before it stay in the map.
			for (int i = 0; i < videoList.getLength(); i++) {
				Node video = videoList.item(i);
				VideoData tmpData = new VideoData();

				tmpData.videoName = video.getAttributes().getNamedItem("name")
						.getNodeValue();
				String[] cityColor = video.getAttributes()
						.getNamedItem("city_color").getNodeValue().split(",");
				// Float.parseFloat trims blanks, so "255, 128, 0" reads as 255, 128 and 0; parts
				// past the third are ignored.
				tmpData.cityColorR = Float.parseFloat(cityColor[0]);
				tmpData.cityColorG = Float.parseFloat(cityColor[1]);
				tmpData.cityColorB = Float.parseFloat(cityColor[2]);
				String[] detailsColor = video.getAttributes()
						.getNamedItem("details_color").getNodeValue().split(",");
				tmpData.detailsColorR = Float.parseFloat(detailsColor[0]);
				tmpData.detailsColorG = Float.parseFloat(detailsColor[1]);
				tmpData.detailsColorB = Float.parseFloat(detailsColor[2]);

				// A repeated name replaces the earlier entry.
				videos.put(tmpData.videoName, tmpData);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The file is read on the first call only; not synchronised.
	 * 
	 * @return the video data of the named video, or null if the file has none
	 */
	public static VideoData getVideoDataForName(String name) {
		if (videos == null) {
			loadVideos();
		}
		// Also null for a null name, as HashMap allows null keys.
		return videos.get(name);
	}
}
