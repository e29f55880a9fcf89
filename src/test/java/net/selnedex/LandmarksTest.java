package net.selnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.location.Landmark;
import javax.microedition.location.LandmarkStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class LandmarksTest extends MidletHarness {

	static Form main;
	static LandmarkStore store;

	@BeforeClass
	public static void start() throws Exception {
		bootAccepted();
		main = (Form) midlet.getMainScreen();
		store = midlet.getWiFiLandmarkStorage().getLandmarkStore();
	}

	static String names(String category) throws Exception {
		StringBuffer sb = new StringBuffer();
		Enumeration e = store.getLandmarks(category, null);
		while (e != null && e.hasMoreElements()) {
			sb.append(sb.length() == 0 ? "" : ",").append(((Landmark) e.nextElement()).getName());
		}
		return sb.toString();
	}

	/** Landmarks > category list > landmark list of that category */
	static List landmarkList(int category) throws Exception {
		pressItem(main.get(2));
		List categories = (List) waitForTitle("Categories");
		choose(categories, category);
		return (List) waitForTitle("Category " + categories.getString(category));
	}

	@Test
	public void landmarksCanBeNavigatedToAndDeleted() throws Exception {
		midlet.getWiFiLandmarkStorage().saveLandmark("Station", 48.1, 11.5, 500);
		midlet.getWiFiLandmarkStorage().saveLandmark("Harbour", 53.5, 10.0, 5);
		midlet.getWiFiLandmarkStorage().saveLandmark("Bridge", 50.1, 8.7, 100);
		List list = landmarkList(3);
		assertEquals("Harbour", list.getString(1));
		list.setSelectedIndex(1, true);
		press("Navigate to");
		waitFor(midlet.getOsmMap());
		assertEquals(53.5, midlet.getDestinationPoint().getLatitude(), 1e-9);
		list = landmarkList(3);
		list.setSelectedIndex(0, true);
		press("Delete");
		assertEquals("Harbour,Bridge", names("Landmarks"));
		Thread.sleep(200);
		assertEquals(2, ((List) current()).size());
		press("Delete all");
		assertEquals("", names("Landmarks"));
		Thread.sleep(200);
		assertEquals(0, ((List) current()).size());
		press("Back");
		press("Back");
		waitFor(main);
	}

	@Test
	public void logsBecomeOpenAndClosedHotSpotsWhereTheyHaveCoordinates() throws Exception {
		File logs = new File(root, "barbelo/logs");
		logs.mkdirs();
		FileWriter w = new FileWriter(new File(logs, "run1.xml"));
		w.write("<?xml version=\"1.0\"?>\n<detection-run>\n"
				+ "<wireless-network wep=\"false\"><SSID>OpenCafe</SSID><gps-info><min-lat>52.5</min-lat><min-lon>13.4</min-lon></gps-info></wireless-network>\n"
				+ "<wireless-network wep=\"true\"><SSID>HomeNet</SSID><gps-info><min-lat>-33.9</min-lat><min-lon>-0.00011</min-lon></gps-info></wireless-network>\n"
				+ "<wireless-network wep=\"false\"><SSID>NoFix</SSID><gps-info><min-lat>0.0001</min-lat><min-lon>13.4</min-lon></gps-info></wireless-network>\n"
				+ "<wireless-network wep=\"true\"><SSID>NoFixEither</SSID><gps-info><min-lat>52.5</min-lat><min-lon>0</min-lon></gps-info></wireless-network>\n"
				+ "</detection-run>\n");
		w.close();
		press("Parse logs...");
		assertEquals("OpenCafe", names("Open WiFi HotSpots"));
		assertEquals("HomeNet", names("Closed WiFi HotSpots"));
		assertEquals(4, main.size());
		assertEquals("HomeNet", landmarkList(2).getString(0));
		press("Back");
		press("Back");
		waitFor(main);
	}

	@Test
	public void parsingAMissingLogFolderShowsAnError() throws Exception {
		press("Settings");
		Form settings = (Form) waitForTitle("Settings: ");
		((TextField) settings.get(0)).setString("file:///E:/nowhere/");
		press("Back");
		press("Parse logs...");
		assertEquals("Error", ((Alert) waitFor(Alert.class)).getTitle());
		dismiss();
		waitFor(main);
		press("Settings");
		((TextField) ((Form) waitForTitle("Settings: ")).get(0)).setString(HotSpotNavigatorMIDlet.DEFAULT_LOG_PATH);
		press("Back");
	}

	@Test
	public void fonImportAddsTheCountrysSpotsAndReplacesThemOnTheNextImport() throws Exception {
		press("Import FON Spots");
		List countries = (List) waitForTitle("Select country");
		choose(countries, 40);
		assertEquals("Germany", countries.getString(40));
		Alert alert = (Alert) waitFor(Alert.class);
		assertEquals("Message: 3 WiFi spots have been imported and 0 WiFi spots have been updated.", alert.getString());
		assertEquals("Alexanderplatz,Marienplatz,Domplatte", names("FON WiFi HotSpots"));
		dismiss();
		waitFor(main);
		press("Import FON Spots");
		choose((List) waitForTitle("Select country"), 40);
		waitFor(Alert.class);
		assertEquals("Message: 0 WiFi spots have been imported and 3 WiFi spots have been updated.", alert.getString());
		assertEquals("Alexanderplatz,Marienplatz,Domplatte", names("FON WiFi HotSpots"));
		dismiss();
		waitFor(main);
	}

	@Test
	public void aCountryWithoutAFileImportsNothing() throws Exception {
		press("Import FON Spots");
		choose((List) waitForTitle("Select country"), 0);
		waitFor(main);
		Thread.sleep(1000);
		assertSame(main, current());
		assertNull(store.getLandmarks("FON WiFi HotSpots", "Kabul"));
	}
}
