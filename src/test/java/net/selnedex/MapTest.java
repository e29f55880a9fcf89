/*
 * Tests the map screen opened from main-form item 1: tiles, moving, zooming, landmarks, the
 * destination, tracks, tile reloads and category visibility. The helper view reads x, y and zoom
 * back through saveSettings. The helper pixel paints the whole map off-screen and returns one
 * colour, so most checks compare a pixel near the centre with a colour constant. scrollBy and tap
 * move the pointer and then paint once. centreTile builds the tile path from the saved view with
 * pixel / 256 as tile numbers, matching OsmMercator. All tests share one map, so a view one test
 * leaves behind is where the next begins.
 */
package net.selnedex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.location.Coordinates;
import javax.microedition.location.Landmark;
import javax.microedition.location.QualifiedCoordinates;

import org.junit.BeforeClass;
import org.junit.Test;

import net.selnedex.landmarks.LandmarkCategories;
import net.selnedex.landmarks.LandmarkCategory;
import net.selnedex.settings.Settings;
import net.selnedex.tracks.GpsPoint;
import net.selnedex.tracks.GpsTrack;

public class MapTest extends MidletHarness {

	/**
	 * These are the RGB values, without alpha, expected at a bundled tile, a downloaded tile, a
	 * landmark, the destination star, a track and a closed hot spot.
	 */
	static final int BUNDLED = 0xAAD3DF, DOWNLOADED = 0xE8E0C8, LANDMARK = 0xE6C800, STAR = 0xFF00FF, TRACK = 0xEE0000,
			CLOSED = 0xC80000;

	static OsmMap map;
	/**
	 * Each pixel call resets these to half the map's size, so an argument such as mw + 20 uses the
	 * value from the previous paint.
	 */
	static int mw, mh;

	@BeforeClass
	public static void openMap() throws Exception {
		bootAccepted();
		pressItem(((Form) current()).get(1));
		map = (OsmMap) waitFor(OsmMap.class);
	}

	/** x, y and zoom of the view, as the map saves them */
	static int[] view() throws InterruptedException {
		settle();
		map.saveSettings();
		Settings s = Settings.getInstance();
		return new int[] { Integer.parseInt(s.getValue("lastLocationX")), Integer.parseInt(s.getValue("lastLocationY")),
				Integer.parseInt(s.getValue("lastZoom")) };
	}

	/** paints the map as the screen does, and gives the colour at x, y */
	static int pixel(int x, int y) throws InterruptedException {
		settle();
		mw = map.getWidth() / 2;
		mh = map.getHeight() / 2;
		final Image image = Image.createImage(map.getWidth(), map.getHeight());
		serially(new Runnable() {
			public void run() {
				map.paint(image.getGraphics());
			}
		});
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// The mask drops the alpha byte so the result compares with the constants.
		return rgb[0] & 0xffffff;
	}

	/** drags the map as a finger does: the view moves by dx, dy */
	static void scrollBy(int dx, int dy) throws InterruptedException {
		// The finger moves against the view: dragging from 60, 60 to 60 − dx, 60 − dy is meant to
		// shift the view by dx, dy.
		display().pointerPressed(60, 60);
		display().pointerDragged(60 - dx, 60 - dy);
		display().pointerReleased(60 - dx, 60 - dy);
		// One paint settles the move before the caller reads the view.
		pixel(0, 0);
	}

	static void tap(int x, int y) throws InterruptedException {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		pixel(0, 0);
	}

	static File centreTile() throws InterruptedException {
		int[] v = view();
		// Tiles are stored as zoom/x/y.png, so a view x of 1000 at zoom 4 lies in column 1000 /
		// 256 = 3.
		return new File(root, "selnedex/tiles/" + v[2] + "/" + v[0] / 256 + "/" + v[1] / 256 + ".png");
	}

	static File waitForFile(File f) throws InterruptedException {
		// Polls every 50 ms for up to 10 s.
		for (int i = 0; i < 200 && !f.isFile(); i++) {
			Thread.sleep(50);
		}
		assertTrue(f.getPath(), f.isFile());
		return f;
	}

	static Landmark saveLandmark(String name) throws Exception {
		press("Save landmark");
		Form form = (Form) waitFor(Form.class);
		((TextField) form.get(0)).setString(name);
		press("Save");
		waitFor(map);
		// The new landmark is found again by name in the Landmarks category.
		return (Landmark) midlet.getWiFiLandmarkStorage().getLandmarkStore().getLandmarks("Landmarks", name).nextElement();
	}

	@Test
	public void bundledTilesAreCopiedAndOtherZoomsDownloaded() throws Exception {
		// Each bundled zoom z from 1 to 3 has 2^z columns of 2^z tiles; zoom 3, for example, has 8
		// folders of 8 files.
		for (int z = 1; z <= 3; z++) {
			for (int x = 0; x < 1 << z; x++) {
				assertEquals((1 << z), new File(root, "selnedex/tiles/" + z + "/" + x).list().length);
			}
		}
		while (view()[2] > 3) {
			display().keyPressed('*');
		}
		assertEquals(BUNDLED, pixel(mw + 20, mh + 20));
		// One # raises the zoom to 4, which has no bundled tiles, so the centre tile must be
		// downloaded and drawn in the downloaded colour.
		display().keyPressed('#');
		assertEquals(4, view()[2]);
		waitForFile(centreTile());
		// The pause lets the new file reach the next paint.
		Thread.sleep(500);
		assertEquals(DOWNLOADED, pixel(mw + 20, mh + 20));
	}

	@Test
	public void keysPanelAndDragMoveAndZoomTheView() throws Exception {
		int[] v = view();
		display().keyPressed('6');
		display().keyPressed('2');
		scrollBy(30, 40);
		// Keys 6 and 2 move the view as well, so together with the 30, 40 drag the expected total
		// is +40 in x and +30 in y.
		assertArrayEquals(new int[] { v[0] + 40, v[1] + 30, v[2] }, view());
		v = view();
		display().keyPressed('#');
		int[] in = view();
		assertEquals(v[2] + 1, in[2]);
		// One zoom step doubles pixel coordinates, with 2 pixels of slack.
		assertEquals(2 * v[0], in[0], 2);
		display().keyPressed('3');
		pixel(0, 0);
		// Key 3 switches to full screen, where the map is 360 pixels wide.
		assertTrue(display().isFullScreenMode());
		assertEquals(360, map.getWidth());
		// Taps 10 pixels from the right edge hit the zoom control: at y 330 it zooms one step out,
		// at y 160 one step in.
		tap(map.getWidth() - 10, 330);
		assertEquals(v[2], view()[2]);
		tap(map.getWidth() - 10, 128 + 32);
		assertEquals(v[2] + 1, view()[2]);
		display().keyPressed('*');
		// After * zooms out, a tap near the top of that edge leaves full screen.
		tap(map.getWidth() - 10, 10);
		assertFalse(display().isFullScreenMode());
		assertEquals(v[2], view()[2]);
	}

	@Test
	public void savedLandmarkStandsAtTheViewCentreAndIsDrawn() throws Exception {
		scrollBy(300, 0);
		int[] v = view();
		Landmark lm = saveLandmark("Cafe");
		// The landmark takes the view centre's coordinates, converted back with OsmMercator,
		// within 0.01°.
		assertEquals(OsmMercator.XToLon(v[0], v[2]), lm.getQualifiedCoordinates().getLongitude(), 0.01);
		assertEquals(OsmMercator.YToLat(v[1], v[2]), lm.getQualifiedCoordinates().getLatitude(), 0.01);
		assertEquals(LANDMARK, pixel(mw + 5, mh + 5));
		press("Back");
		pressItem(((Form) midlet.getMainScreen()).get(2));
		choose((List) waitForTitle("Categories"), 3);
		List landmarks = (List) waitForTitle("Category Landmarks");
		assertEquals("Cafe", landmarks.getString(landmarks.size() - 1));
		pressItem(((Form) midlet.getMainScreen()).get(1));
		waitFor(map);
	}

	@Test
	public void navigateMakesTheViewCentreTheDestination() throws Exception {
		scrollBy(0, 300);
		int[] v = view();
		press("Navigate to");
		Coordinates dest = midlet.getDestinationPoint();
		assertEquals(OsmMercator.XToLon(v[0], v[2]), dest.getLongitude(), 0.01);
		assertEquals(OsmMercator.YToLat(v[1], v[2]), dest.getLatitude(), 0.01);
		// The destination star is drawn just right of and below the centre.
		assertEquals(STAR, pixel(mw + 5, mh + 3));
	}

	@Test
	public void loadedTrackIsDrawnAndCentredAndNoneClearsIt() throws Exception {
		GpsTrack walk = new GpsTrack();
		for (int i = 0; i < 3; i++) {
			// Three points at latitude 10 and longitudes 8, 12 and 16; the view must centre on
			// longitude 12, which is both the middle point and the middle of the span.
			walk.addPoint(new GpsPoint(System.currentTimeMillis() + i * 1000, 10, 8 + 4 * i, 0, 0, 0, 0, 0));
		}
		walk.saveToFile("walk.bin");
		press("Load track");
		List tracks = (List) waitFor(List.class);
		assertEquals("None", tracks.getString(0));
		assertEquals("walk.bin", tracks.getString(1));
		tracks.setSelectedIndex(1, true);
		press("Back");
		waitFor(map);
		int[] v = view();
		assertEquals(OsmMercator.LonToX(12, v[2]), v[0], 1);
		assertEquals(OsmMercator.LatToY(10, v[2]), v[1], 1);
		assertEquals(TRACK, pixel(mw + 15, mh));
		press("Load track");
		((List) waitFor(List.class)).setSelectedIndex(0, true);
		press("Back");
		waitFor(map);
		// Choosing None, row 0, removes the track from the drawing.
		assertNotEquals(TRACK, pixel(mw + 15, mh));
	}

	@Test
	public void infoShowsTheNearestLandmark() throws Exception {
		scrollBy(-300, 0);
		saveLandmark("Library");
		pixel(0, 0);
		press("Info");
		Form info = (Form) waitFor(Form.class);
		// Info's first item names the landmark just saved at the centre.
		assertEquals("Library", ((StringItem) info.get(0)).getText());
		press("Back");
		waitFor(map);
	}

	@Test
	public void reloadFetchesTheVisibleTilesAgain() throws Exception {
		if (view()[2] < 4) {
			display().keyPressed('#');
		}
		pixel(0, 0);
		File tile = waitForFile(centreTile());
		Thread.sleep(500);
		// Overwriting the tile with 5 bytes lets the loop below recognise the refetched tile by
		// its length.
		Files.write(tile.toPath(), "stale".getBytes());
		press("Reload visible tiles");
		for (int i = 0; i < 200 && (!tile.isFile() || tile.length() == 5); i++) {
			Thread.sleep(50);
		}
		assertTrue(tile.length() > 5);
	}

	@Test
	public void aTileWhoseDownloadFailedIsFetchedWhenShownAgain() throws Exception {
		if (view()[2] < 4) {
			display().keyPressed('#');
		}
		File tile = waitForFile(centreTile());
		String port = System.getProperty("http.proxyPort");
		// Binding and then closing a ServerSocket yields a port nothing listens on. Aiming
		// http.proxyPort there makes the reload's download fail, so the tile must stay absent.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		press("Reload visible tiles");
		Thread.sleep(1000);
		assertFalse(tile.isFile());
		System.setProperty("http.proxyPort", port);
		// With the proxy port restored, painting again must fetch the missing tile.
		pixel(0, 0);
		waitForFile(tile);
	}

	@Test
	public void hiddenCategoryIsNotDrawnAndStaysHidden() throws Exception {
		scrollBy(0, -300);
		saveLandmark("Museum");
		assertEquals(LANDMARK, pixel(mw + 5, mh + 5));
		press("Visible categories");
		List list = (List) waitFor(List.class);
		assertEquals("Landmarks", list.getString(3));
		// Row 3 is Landmarks; unticking it and saving hides Museum and stores false under
		// category.Landmarks.visibility.
		list.setSelectedIndex(3, false);
		press("Save");
		waitFor(map);
		assertNotEquals(LANDMARK, pixel(mw + 5, mh + 5));
		assertEquals("false", Settings.getInstance().getValue("category.Landmarks.visibility"));
		// A fresh LandmarkCategories also leaves Landmarks out, so the hiding is stored and not
		// only held by the list.
		LandmarkCategory[] restored = new LandmarkCategories(midlet.getWiFiLandmarkStorage()).visibleCategories();
		for (int i = 0; i < restored.length; i++) {
			assertNotEquals("Landmarks", restored[i].getName());
		}
		int[] v = view();
		// LockedNet sits 40 pixels left of the centre at the view's latitude, so its mark is
		// expected at mw − 35.
		midlet.getWiFiLandmarkStorage().getLandmarkStore().addLandmark(new Landmark("LockedNet", null,
				new QualifiedCoordinates(OsmMercator.YToLat(v[1], v[2]), OsmMercator.XToLon(v[0] - 40, v[2]), 0, 0, 0), null),
				"Closed WiFi HotSpots");
		press("Visible categories");
		list = (List) waitFor(List.class);
		assertEquals("Closed WiFi HotSpots", list.getString(2));
		list.setSelectedIndex(3, true);
		list.setSelectedIndex(2, true);
		press("Save");
		waitFor(map);
		assertEquals(CLOSED, pixel(mw - 35, mh + 5));
		assertEquals(LANDMARK, pixel(mw + 5, mh + 5));
	}
}
