/*
 * Runs one session from the map view to exit, then two later starts, checking when pausing writes
 * the current track and which map settings survive. Pausing with no point, one point or two points
 * leaves the tracks folder empty, while the pause after a third point writes one .bin file. Exit
 * stores the zoom reached with # and the scrolling mode, and later starts reopen the map at the
 * stored x and zoom.
 */
package net.selnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

import net.selnedex.settings.Settings;
import net.selnedex.tracks.GpsPoint;

public class ExitTest extends MidletHarness {

	@Test
	public void pauseSavesTheTrackPastTwoPointsAndExitSavesTheSettingsForTheNextStart() throws Exception {
		bootAccepted("file");
		pressItem(((Form) current()).get(1));
		waitFor(midlet.getOsmMap());
		display().keyPressed('#');
		display().keyPressed('6');
		press("Back");
		waitFor(midlet.getMainScreen());

		File tracks = new File(root, "selnedex/tracks");
		long now = System.currentTimeMillis();
		// Each pass pauses before adding its point, so these pauses see 0, 1 and 2 points.
		for (int i = 0; i < 3; i++) {
			MIDletBridge.getMIDletAccess(midlet).pauseApp();
			assertFalse(tracks.exists() && tracks.list().length > 0);
			midlet.getCurrentTrack().addPoint(new GpsPoint(now + i * 1000, 50, 8 + i * 0.001, 100, 5, 5, 90, 2));
		}
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		assertEquals(1, tracks.list().length);
		assertTrue(tracks.list()[0].endsWith(".bin"));

		press("Exit");
		assertEquals("lastZoom=4", stored("lastZoom"));
		assertEquals("lastScrollingMode=true", stored("lastScrollingMode"));
		String x = stored("lastLocationX");
		restart();
		waitFor(Alert.class);
		dismiss();
		pressItem(((Form) midlet.getMainScreen()).get(1));
		waitFor(midlet.getOsmMap());
		midlet.getOsmMap().saveSettings();
		assertEquals(x, "lastLocationX=" + Settings.getInstance().getValue("lastLocationX"));
		assertEquals("4", Settings.getInstance().getValue("lastZoom"));

		press("Back");
		waitFor(midlet.getMainScreen());
		press("Exit");
		// After this start one more # must raise the stored zoom from 4 to 5, so the zoom carries
		// over.
		relaunch();
		waitFor(Alert.class);
		dismiss();
		pressItem(((Form) midlet.getMainScreen()).get(1));
		waitFor(midlet.getOsmMap());
		display().keyPressed('#');
		press("Back");
		waitFor(midlet.getMainScreen());
		press("Exit");
		assertEquals("lastZoom=5", stored("lastZoom"));
	}
}
