/*
 * Tests the main-menu commands: settings, the three unit systems used by Util's formatters, Add
 * HotSpot with no GPS position, About, and the browser links. The messages vector collects every
 * text the emulator's Message listener receives; the link test uses it to see each URL handed to
 * the platform. The units helper picks a unit system in Settings item 3, and tests put it back to
 * 0.
 */
package net.selnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.location.LandmarkStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import net.selnedex.settings.Settings;

public class MainMenuTest extends MidletHarness {

	static Form main;
	static final Vector messages = new Vector();

	@BeforeClass
	public static void start() throws Exception {
		bootAccepted();
		main = (Form) midlet.getMainScreen();
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				messages.addElement(text);
			}
		});
	}

	static void units(int index) throws Exception {
		press("Settings");
		((ChoiceGroup) ((Form) waitForTitle("Settings: ")).get(3)).setSelectedIndex(index, true);
		press("Back");
		waitFor(main);
	}

	@Test
	public void settingsAreStoredAndUnitsChangeWhatIsShown() throws Exception {
		press("Settings");
		// Item 2 is the tracks path and item 3 the unit system, where index 1 gives miles, feet
		// and mph; item 4 opens Categories, whose Save returns to the main form.
		Form settings = (Form) waitForTitle("Settings: ");
		((TextField) settings.get(2)).setString("file:///E:/mytracks/");
		((ChoiceGroup) settings.get(3)).setSelectedIndex(1, true);
		pressItem(settings.get(4));
		waitForTitle("Categories");
		press("Save");
		waitFor(main);
		press("Settings");
		waitFor(settings);
		press("Back");
		waitFor(main);
		assertEquals("file:///E:/mytracks/", Settings.getInstance().getValue("tracksPath"));
		assertEquals("1", Settings.getInstance().getValue("measurementUnits"));
		// 5000 m is 3.1 mi, 10 m/s is 22.4 mph shown as 22, and 100 m is 328 ft.
		assertEquals("3.1 mi", Util.formatDistance(5000));
		assertEquals("22 mph", Util.formatSpeed(10));
		assertEquals("328 ft", Util.formatAltitude(100));
		units(0);
		Settings.getInstance().putValue("tracksPath", HotSpotNavigatorMIDlet.DEFAULT_TRACKS_PATH);
	}

	@Test
	public void distancesSpeedsAndAltitudesInTheThreeUnitSystems() throws Exception {
		units(0);
		// Metric truncates: 543.9 m shows 543 m and 2471 m shows 2.4 km, while 12345 m, at ten
		// kilometres or more, loses its decimal.
		assertEquals("543 m", Util.formatDistance(543.9f));
		assertEquals("2.4 km", Util.formatDistance(2471));
		assertEquals("12 km", Util.formatDistance(12345));
		assertEquals("36 km/h", Util.formatSpeed(10));
		assertEquals("100 m", Util.formatAltitude(100));
		units(1);
		// 543.9 m is 0.338 mi, shown as 0.3, and 16093.5 m is 10.0 mi, shown without a decimal.
		assertEquals("0.3 mi", Util.formatDistance(543.9f));
		assertEquals("10 mi", Util.formatDistance(16093.5f));
		units(2);
		// With nautical miles of 1852 m, 2471 m is 1.33 nm and 20000 m is 10.8 nm cut to 10. 10
		// m/s is 19.4 kn, and altitude stays in metres.
		assertEquals("1.3 nm", Util.formatDistance(2471));
		assertEquals("10 nm", Util.formatDistance(20000));
		assertEquals("19 kn", Util.formatSpeed(10));
		assertEquals("100 m", Util.formatAltitude(100));
		units(0);
	}

	@Test
	public void addHotSpotWithoutAFixOnlyReturns() throws Exception {
		press("Add HotSpot");
		waitForTitle("Add WiFi Spot");
		press("Yes");
		waitFor(main);
		// With no position, Yes saves nothing, so the waypoints store returns null for its
		// landmarks.
		assertNull(LandmarkStore.getInstance("waypoints").getLandmarks());
		press("Add HotSpot");
		waitForTitle("Add WiFi Spot");
		press("No");
		waitFor(main);
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		press("About");
		Form about = (Form) waitForTitle("About");
		assertTrue(((StringItem) about.get(1)).getText().startsWith("version: 0.5.2"));
		press("Back");
		waitFor(main);
	}

	@Test
	public void linksGoToThePhonesBrowser() throws Exception {
		press("Check for new version");
		press("Go to our Website");
		press("Buy full version");
		// Waits at most 100 × 50 ms = 5 s for the messages the three presses cause.
		for (int i = 0; i < 100 && messages.size() < 4; i++) {
			Thread.sleep(50);
		}
		String prefix = "MIDlet requests that the device handle the following URL: ";
		assertTrue(messages.contains(prefix + HotSpotNavigatorMIDlet.WEBSITE + "/files/latest/HotSpotNavigator.jad"));
		assertTrue(messages.contains(prefix + HotSpotNavigatorMIDlet.WEBSITE));
		assertTrue(messages.contains(prefix + HotSpotNavigatorMIDlet.PURCHASE_SECURE));
	}
}
