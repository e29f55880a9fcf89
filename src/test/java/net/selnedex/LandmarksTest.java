/*
 * Exercises the landmark screens, log parsing and FON import against the MIDlet's landmark store,
 * which start fetches once for the whole class. The helper names reads a category back as a comma
 * list, labels reads a screen's command labels, landmarkList walks from main-form item 2 through
 * the category list to one category's landmarks, and writeLog places a wireless-network log where
 * parsing looks by default. Because the store and settings stay shared across tests, most tests
 * return to the main form with two Back presses and remove what they added.
 */
package net.selnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.location.Landmark;
import javax.microedition.location.LandmarkStore;
import javax.microedition.location.QualifiedCoordinates;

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
		// A null name lists the whole category, and getLandmarks may return null when nothing
		// matches, so an empty category gives an empty string.
		Enumeration e = store.getLandmarks(category, null);
		while (e != null && e.hasMoreElements()) {
			sb.append(sb.length() == 0 ? "" : ",").append(((Landmark) e.nextElement()).getName());
		}
		return sb.toString();
	}

	/** the labels of the screen's commands, in their order */
	static String labels(List list) throws Exception {
		// getCommands is fetched from Displayable by reflection and opened with setAccessible, so
		// the labels come back in the order the screen holds them.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector v = (Vector) commands.invoke(list);
		java.util.List<String> labels = new ArrayList<String>();
		for (int i = 0; i < v.size(); i++) {
			labels.add(((Command) v.elementAt(i)).getLabel());
		}
		return labels.toString();
	}

	/** Landmarks > category list > landmark list of that category */
	static List landmarkList(int category) throws Exception {
		pressItem(main.get(2));
		List categories = (List) waitForTitle("Categories");
		choose(categories, category);
		// The landmark list is found by a title built from the chosen category's name.
		return (List) waitForTitle("Category " + categories.getString(category));
	}

	@Test
	public void landmarksCanBeNavigatedToAndDeleted() throws Exception {
		midlet.getWiFiLandmarkStorage().saveLandmark("Station", 48.1, 11.5, 500);
		midlet.getWiFiLandmarkStorage().saveLandmark("Harbour", 53.5, 10.0, 5);
		midlet.getWiFiLandmarkStorage().saveLandmark("Bridge", 50.1, 8.7, 100);
		// Category row 3 holds these saves in save order, which puts Harbour at row 1.
		List list = landmarkList(3);
		assertEquals("Harbour", list.getString(1));
		list.setSelectedIndex(1, true);
		press("Navigate to");
		waitFor(midlet.getOsmMap());
		assertEquals(53.5, midlet.getDestinationPoint().getLatitude(), 1e-9);
		list = landmarkList(3);
		// Row 0 is Station, so Harbour and Bridge remain.
		list.setSelectedIndex(0, true);
		press("Delete");
		assertEquals("Harbour,Bridge", names("Landmarks"));
		// The pause lets the list catch up before its rows are counted.
		Thread.sleep(200);
		assertEquals(2, ((List) current()).size());
		press("Delete all");
		assertEquals("", names("Landmarks"));
		Thread.sleep(200);
		assertEquals(0, ((List) current()).size());
		// Two Backs go from the landmark list to the categories, then to the main form.
		press("Back");
		press("Back");
		waitFor(main);
	}

	/** writes the wireless-network log run1.xml into the default log folder */
	static File writeLog(String xml) throws Exception {
		// This is the folder parsing reads while the log path setting holds its default.
		File log = new File(root, "barbelo/logs/run1.xml");
		log.getParentFile().mkdirs();
		FileWriter w = new FileWriter(log);
		w.write(xml);
		w.close();
		return log;
	}

	@Test
	public void logsBecomeOpenAndClosedHotSpotsWhereTheyHaveCoordinates() throws Exception {
		// A wep value of false files a network as open and true as closed. NoFix, with latitude
		// 0.0001, and NoFixEither, with longitude 0, must be dropped, while HomeNet's longitude of
		// −0.00011 still counts. The &amp; entity must come back as &.
		writeLog("<?xml version=\"1.0\"?>\n<detection-run>\n"
				+ "<wireless-network wep=\"false\"><SSID>OpenCafe</SSID><gps-info><min-lat>52.5</min-lat><min-lon>13.4</min-lon></gps-info></wireless-network>\n"
				+ "<wireless-network wep=\"true\"><SSID>HomeNet</SSID><gps-info><min-lat>-33.9</min-lat><min-lon>-0.00011</min-lon></gps-info></wireless-network>\n"
				+ "<wireless-network wep=\"false\"><SSID>NoFix</SSID><gps-info><min-lat>0.0001</min-lat><min-lon>13.4</min-lon></gps-info></wireless-network>\n"
				+ "<wireless-network wep=\"true\"><SSID>NoFixEither</SSID><gps-info><min-lat>52.5</min-lat><min-lon>0</min-lon></gps-info></wireless-network>\n"
				+ "<wireless-network wep=\"false\"><SSID>Tom &amp; Jerry</SSID><gps-info><min-lat>48.2</min-lat><min-lon>16.3</min-lon></gps-info></wireless-network>\n"
				+ "</detection-run>\n");
		press("Parse logs...");
		assertEquals("OpenCafe,Tom & Jerry", names("Open WiFi HotSpots"));
		assertEquals("HomeNet", names("Closed WiFi HotSpots"));
		assertEquals(4, main.size());
		// Category row 2 lists the closed hot spots, here only HomeNet.
		assertEquals("HomeNet", landmarkList(2).getString(0));
		press("Back");
		press("Back");
		waitFor(main);
	}

	@Test
	public void parsingAMissingLogFolderShowsAnError() throws Exception {
		press("Settings");
		// Item 0 of Settings is the log folder; pointing it at a folder that does not exist must
		// end parsing in an Error alert.
		Form settings = (Form) waitForTitle("Settings: ");
		((TextField) settings.get(0)).setString("file:///E:/nowhere/");
		press("Back");
		press("Parse logs...");
		assertEquals("Error", ((Alert) waitFor(Alert.class)).getTitle());
		dismiss();
		waitFor(main);
		// Resetting the default puts parsing back on the folder that writeLog fills.
		press("Settings");
		((TextField) ((Form) waitForTitle("Settings: ")).get(0)).setString(HotSpotNavigatorMIDlet.DEFAULT_LOG_PATH);
		press("Back");
	}

	@Test
	public void fonImportAddsTheCountrysSpotsAndReplacesThemOnTheNextImport() throws Exception {
		press("Import FON Spots");
		List countries = (List) waitForTitle("Select country");
		// Row 40 of the country list is Germany, and its import brings three spots.
		choose(countries, 40);
		assertEquals("Germany", countries.getString(40));
		Alert alert = (Alert) waitFor(Alert.class);
		assertEquals("Message: 3 WiFi spots have been imported and 0 WiFi spots have been updated.", alert.getString());
		assertEquals("Alexanderplatz,Marienplatz,Domplatte", names("FON WiFi HotSpots"));
		dismiss();
		waitFor(main);
		// A second import of the same country updates all three spots and adds none, so the
		// category still has one entry per spot.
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
		// Row 0 must end in an Error alert and store nothing under the name Kabul.
		choose((List) waitForTitle("Select country"), 0);
		assertEquals("Error", ((Alert) waitFor(Alert.class)).getTitle());
		dismiss();
		waitFor(main);
		assertNull(store.getLandmarks("FON WiFi HotSpots", "Kabul"));
	}

	@Test
	public void fonWaypointsTakeTheirWholeTextAndNothingFromTheWaypointBefore() throws Exception {
		// There are three waypoints: one with a name and a description, one with a name only, and
		// one with a description only.
		final byte[] gpx = ("<?xml version=\"1.0\"?>\n<gpx version=\"1.1\">\n"
				+ "<wpt lat=\"47.07\" lon=\"15.44\"><name>Graz &amp; Co</name><desc>Graz &amp; Co spot</desc></wpt>\n"
				+ "<wpt lat=\"48.21\" lon=\"16.37\"><name>Wien</name></wpt>\n"
				+ "<wpt lat=\"47.80\" lon=\"13.04\"><desc>Salzburg spot</desc></wpt>\n</gpx>\n").getBytes("UTF-8");
		// Serves this GPX at /pois/FON_AT.gpx on the harness server, sending its length in the
		// header before the body.
		server.createContext("/pois/FON_AT.gpx", exchange -> {
			exchange.sendResponseHeaders(200, gpx.length);
			exchange.getResponseBody().write(gpx);
			exchange.close();
		});
		press("Import FON Spots");
		List countries = (List) waitForTitle("Select country");
		choose(countries, 9);
		assertEquals("Austria", countries.getString(9));
		assertEquals("Message: 3 WiFi spots have been imported and 0 WiFi spots have been updated.", ((Alert) waitFor(Alert.class)).getString());
		// A description is "src=FON " plus the waypoint's desc. Wien, which has none, keeps just
		// the prefix and nothing of Graz's text. The Salzburg waypoint, which has no name, is
		// stored under the empty name.
		assertEquals("src=FON Graz & Co spot", ((Landmark) store.getLandmarks("FON WiFi HotSpots", "Graz & Co").nextElement()).getDescription());
		assertEquals("src=FON ", ((Landmark) store.getLandmarks("FON WiFi HotSpots", "Wien").nextElement()).getDescription());
		assertEquals("src=FON Salzburg spot", ((Landmark) store.getLandmarks("FON WiFi HotSpots", "").nextElement()).getDescription());
		dismiss();
		waitFor(main);
		// Removing every FON spot keeps the Germany test's count of three new spots true,
		// whichever test runs first.
		for (Enumeration e = store.getLandmarks("FON WiFi HotSpots", null); e.hasMoreElements();) {
			store.deleteLandmark((Landmark) e.nextElement());
		}
	}

	@Test
	public void anEmptyCategoryOffersNoRowToActOnAndLooseLandmarksAreListed() throws Exception {
		// Row 4 holds landmarks without a category; while it is empty, only Delete all and Back
		// are offered.
		List list = landmarkList(4);
		assertEquals("Category (uncategorised)", list.getTitle());
		assertEquals(0, list.size());
		assertEquals("[Delete all, Back]", labels(list));
		press("Back");
		press("Back");
		waitFor(main);
		LandmarkStore phone = midlet.getWiFiLandmarkStorage().getLandmarkDefaultStore();
		phone.addCategory("Empty");
		// A landmark with no category, added to the phone's default store, shows in row 4 and
		// brings back Navigate to and Delete ahead of Delete all.
		phone.addLandmark(new Landmark("Loose", null, new QualifiedCoordinates(47, 11, 0, 0, 0), null), null);
		list = landmarkList(4);
		assertEquals("Loose", list.getString(0));
		assertEquals("[Navigate to, Delete, Delete all, Back]", labels(list));
		press("Back");
		press("Back");
		waitFor(main);
	}

	@Test
	public void aHotSpotTheStoreCannotWriteShowsAnError() throws Exception {
		File log = writeLog("<detection-run><wireless-network wep=\"false\"><SSID>Full</SSID><gps-info><min-lat>47.3</min-lat><min-lon>8.5</min-lon></gps-info></wireless-network></detection-run>");
		File stores = new File(home, ".microemulator/landmarkstores");
		// Deleting the landmark store path and making a directory there must make saving the
		// parsed hot spot fail with an Error alert.
		stores.delete();
		stores.mkdir();
		press("Parse logs...");
		assertEquals("Error", ((Alert) waitFor(Alert.class)).getTitle());
		dismiss();
		waitFor(main);
		// Cleanup removes the directory, the Full landmark the store still lists, and the log, so
		// later parsing sees none of them.
		stores.delete();
		store.deleteLandmark((Landmark) store.getLandmarks("Open WiFi HotSpots", "Full").nextElement());
		log.delete();
	}
}
