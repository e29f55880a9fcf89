/*
 * Runs three launches of the MIDlet on one kept record store. Declining the licence exits and
 * stores eula.accepted=false, and the next start asks again. Accepting then leads to the main
 * form. After Exit, a third start goes from the trial alert straight to the main form.
 */
package net.selnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest extends MidletHarness {

	@Test
	public void licenceOnFirstStartDeclineExitsAcceptIsRemembered() throws Exception {
		// File record stores let the stored licence answer outlast restart().
		boot(null, "file");
		assertTrue(((Alert) waitFor(Alert.class)).getString().contains("free trial version"));
		dismiss();
		waitForTitle("License Agreement");
		press("DECLINE");
		assertNull(MIDletBridge.getMIDletContext(midlet));
		assertEquals("eula.accepted=false", stored("eula.accepted"));

		restart();
		waitFor(Alert.class);
		dismiss();
		waitForTitle("License Agreement");
		press("ACCEPT");
		Form main = (Form) midlet.getMainScreen();
		waitFor(main);
		assertEquals("|NoGPS| HotSpot Navigator v0.5.2", main.getTitle());
		String[] items = { "GPS Info", "Map", "Landmarks", "Activity" };
		for (int i = 0; i < items.length; i++) {
			assertEquals(items[i], main.get(i).getLabel());
		}
		press("Exit");

		restart();
		waitFor(Alert.class);
		dismiss();
		waitForTitle("|NoGPS| HotSpot Navigator v0.5.2");
	}
}
