package net.selnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import com.sun.net.httpserver.HttpServer;

import net.selnedex.settings.Settings;

import standin.TileAndPoiServer;

/**
 * Boots the MIDlet in MicroEmulator in this JVM, with a fresh file system under target/, the
 * network stand-in behind the JVM's proxy settings, and acts as a user through DisplayAccess.
 */
public abstract class MidletHarness {

	static File home;
	static File root;
	static HttpServer server;
	static HotSpotNavigatorMIDlet midlet;
	/** vibrations the MIDlet's proximityEvent asked for */
	static int proximityVibrations;

	/** fixes: the GPS fixes file, or null for none */
	static void boot(String fixes) throws Exception {
		boot(fixes, "memory");
	}

	/** rms: "memory", or "file" to keep the record stores for a later start */
	static void boot(String fixes, String rms) throws Exception {
		home = Files.createTempDirectory(Files.createDirectories(Paths.get("target")), "home").toFile().getAbsoluteFile();
		root = new File(home, ".microemulator/filesystem/E:");
		root.mkdirs();
		System.setProperty("user.home", home.getPath());
		server = TileAndPoiServer.start(0, new File("stubs/network/pois"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		if (fixes != null) {
			System.setProperty("location.fixes", fixes);
		}
		start(rms);
	}

	/** a later start of the application on the same phone: its record stores and files stay */
	static void restart() throws Exception {
		Field settings = Settings.class.getDeclaredField("instance");
		settings.setAccessible(true);
		settings.set(null, null);
		relaunch();
	}

	/** the application started again from the emulator's launcher: the classes keep their static state */
	static void relaunch() throws Exception {
		start("file");
	}

	private static void start(String rms) throws Exception {
		Headless.main(new String[] { "--rms", rms, "--impl", "org.microemu.cldc.file.FileSystem",
				"--appclassloader", "system", "--resizableDevice", "360", "640", HotSpotNavigatorMIDlet.class.getName() });
		midlet = (HotSpotNavigatorMIDlet) MIDletBridge.getCurrentMIDlet();
		// the host's vibrator does nothing, so the harness counts who asks for it
		final Device device = DeviceFactory.getDevice();
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
				new Class[] { Device.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if (m.getName().equals("vibrate")) {
							for (StackTraceElement e : new Throwable().getStackTrace()) {
								if (e.getMethodName().equals("proximityEvent") && e.getClassName().equals(HotSpotNavigatorMIDlet.class.getName())) {
									proximityVibrations++;
								}
							}
						}
						return m.invoke(device, args);
					}
				}));
	}

	/** boots, dismisses the trial alert and accepts the EULA as a user does */
	static void bootAccepted() throws Exception {
		bootAccepted("memory");
	}

	static void bootAccepted(String rms) throws Exception {
		boot(null, rms);
		waitFor(Alert.class);
		dismiss();
		press("ACCEPT");
		waitFor(midlet.getMainScreen());
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	/** waits up to 10 s for a screen of the type */
	static Displayable waitFor(Class type) throws InterruptedException {
		for (int i = 0; i < 200 && !type.isInstance(current()); i++) {
			Thread.sleep(50);
		}
		assertTrue("showing " + current(), type.isInstance(current()));
		return current();
	}

	/** runs r on the MIDlet's event thread after the events sent before, and waits for it */
	static void serially(Runnable r) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		final Runnable task = r;
		midlet.getDisplay().callSerially(new Runnable() {
			public void run() {
				task.run();
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	/** waits until the keys and pointer events sent so far are handled */
	static void settle() throws InterruptedException {
		serially(new Runnable() {
			public void run() {
			}
		});
	}

	/** the stored settings record of that key, as "key=value", or null */
	static String stored(String key) throws Exception {
		RecordStore rms = RecordStore.openRecordStore("SETTINGS", false);
		for (int i = 1; i <= rms.getNumRecords(); i++) {
			String record = new String(rms.getRecord(i));
			if (record.startsWith(key + "=")) {
				return record;
			}
		}
		return null;
	}

	/** waits up to 10 s for a screen of that title */
	static Displayable waitForTitle(String title) throws InterruptedException {
		for (int i = 0; i < 200 && !title.equals(current().getTitle()); i++) {
			Thread.sleep(50);
		}
		assertEquals(title, current().getTitle());
		return current();
	}

	/** waits up to 10 s for this screen */
	static void waitFor(Displayable d) throws InterruptedException {
		for (int i = 0; i < 200 && current() != d; i++) {
			Thread.sleep(50);
		}
		assertTrue("showing " + current(), current() == d);
	}

	static void dismiss() {
		display().commandAction(Alert.DISMISS_COMMAND, current());
	}

	/** presses the command of that label once the current screen has it, waiting up to 10 s */
	static void press(String label) throws Exception {
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (int t = 0; t < 200; t++) {
			Displayable d = current();
			Vector v = (Vector) commands.invoke(d);
			for (int i = 0; i < v.size(); i++) {
				Command c = (Command) v.elementAt(i);
				if (c.getLabel().equals(label)) {
					display().commandAction(c, d);
					return;
				}
			}
			Thread.sleep(50);
		}
		fail("no command " + label + " on " + current().getTitle());
	}

	/** picks the entry of an implicit list, as the select key does */
	static void choose(List list, int index) throws Exception {
		list.setSelectedIndex(index, true);
		Field f = List.class.getDeclaredField("selCommand");
		f.setAccessible(true);
		display().commandAction((Command) f.get(list), list);
	}

	/** fires the item's default command, as the select key does */
	static void pressItem(Item item) throws Exception {
		Method itemCommand = Command.class.getDeclaredMethod("getItemCommand", Item.class);
		itemCommand.setAccessible(true);
		Field f = Item.class.getDeclaredField("defaultCommand");
		f.setAccessible(true);
		display().commandAction((Command) itemCommand.invoke(f.get(item), item), current());
	}
}
