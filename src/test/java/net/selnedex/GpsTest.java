package net.selnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import net.selnedex.settings.Settings;

/**
 * One fix, after a few seconds without one, near the map's opening centre (0, 0): it ends the
 * trial, shows in GPS Info, is within 300 m of the destination set from the map, and is where key 1
 * brings the scrolled map back to.
 */
public class GpsTest extends MidletHarness {

	static Form main;
	static GpsInfoScreen gpsInfo;
	static OsmMap map;

	@BeforeClass
	public static void start() throws Exception {
		File fixes = new File("target/fixes.txt");
		FileWriter w = new FileWriter(fixes);
		w.write("\n\n\n\n0.0005 0.0005 120 45 2.5\n");
		w.close();
		boot(fixes.getPath());
		waitFor(Alert.class);
		dismiss();
		press("ACCEPT");
		main = (Form) midlet.getMainScreen();
		waitFor(main);
		pressItem(main.get(0));
		gpsInfo = (GpsInfoScreen) waitFor(GpsInfoScreen.class);
		press("Back");
		pressItem(main.get(1));
		map = (OsmMap) waitFor(OsmMap.class);
		press("Navigate to");
		display().keyPressed('6');
		for (int i = 0; i < 200 && MIDletBridge.getMIDletContext(midlet) != null; i++) {
			Thread.sleep(50);
		}
		// the MIDlet hears the fix first; the map, GPS Info and the proximity check follow
		Thread.sleep(500);
	}

	@Test
	public void theFirstFixEndsTheTrial() throws Exception {
		assertEquals("|GPS | HotSpot Navigator v0.5.2", main.getTitle());
		assertTrue(((Alert) midlet.getDisplay().getCurrent()).getString().startsWith("Test period for this demo-version has been expired"));
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}

	@Test
	public void gpsInfoShowsTheFix() {
		String text = ((StringItem) gpsInfo.get(0)).getText();
		assertTrue(text, text.startsWith("lat : 5.0E-4\n lon : 5.0E-4\n alt : 120.0 m"));
		assertTrue(text, text.contains("speed : 9.0 km/h"));
		assertTrue(text, text.contains("method : using satellites (GPS) terminal based unassisted"));
	}

	@Test
	public void oneBringsTheScrolledMapBackToTheFix() {
		map.keyPressed('1');
		map.paint(Image.createImage(map.getWidth(), map.getHeight()).getGraphics());
		map.saveSettings();
		Settings s = Settings.getInstance();
		assertEquals("false", s.getValue("lastScrollingMode"));
		assertEquals(OsmMercator.LonToX(0.0005, Integer.parseInt(s.getValue("lastZoom"))), Integer.parseInt(s.getValue("lastLocationX")));
	}

	@Test
	public void aFixNearTheDestinationVibrates() {
		assertEquals(3, proximityVibrations);
	}
}
