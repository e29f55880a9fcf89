/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.LocationProvider, the phone's
 * GPS device: a plain stand-in, since this machine has none. Its fixes come from the text file
 * named by the system property "location.fixes", one fix a line:
 *     latitude longitude altitude course speed
 * An interval after a listener is set it reports AVAILABLE, then one valid fix per interval,
 * each stamped with the current time (a blank line is an interval without a fix), and
 * TEMPORARILY_UNAVAILABLE after the last line. Without the property the device reports nothing.
 */
package javax.microedition.location;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class LocationProvider implements Runnable {

	public static final int AVAILABLE = 1;
	public static final int TEMPORARILY_UNAVAILABLE = 2;
	public static final int OUT_OF_SERVICE = 3;

	private static LocationProvider device = null;

	private static Location lastLocation = null;

	/** pairs of ProximityListener and the Coordinates and Float radius it waits for */
	private static Vector proximity = new Vector();

	private LocationListener listener;

	private int interval;

	private Thread thread;

	private LocationProvider() {
	}

	public static synchronized LocationProvider getInstance(Criteria criteria) throws LocationException {
		if (device == null) {
			device = new LocationProvider();
		}
		return device;
	}

	public static Location getLastKnownLocation() {
		return lastLocation;
	}

	/**
	 * An interval of -1 means the device's default, one second.
	 */
	public void setLocationListener(LocationListener listener, int interval, int timeout, int maxAge) {
		this.listener = listener;
		this.interval = interval > 0 ? interval : 1;
		if (listener != null && thread == null && System.getProperty("location.fixes") != null) {
			thread = new Thread(this);
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * Waits up to timeout seconds for the next fix.
	 */
	public synchronized Location getLocation(int timeout) throws LocationException, InterruptedException {
		Location before = lastLocation;
		wait(timeout * 1000L);
		if (lastLocation == before) {
			throw new LocationException("no fix within " + timeout + " s");
		}
		return lastLocation;
	}

	public static void addProximityListener(ProximityListener listener, Coordinates coordinates, float radius)
			throws LocationException {
		proximity.addElement(new Object[] { listener, coordinates, new Float(radius) });
	}

	public void run() {
		try {
			BufferedReader in = new BufferedReader(new FileReader(System.getProperty("location.fixes")));
			Thread.sleep(interval * 1000L); // the receiver takes an interval to start
			if (listener != null) {
				listener.providerStateChanged(this, AVAILABLE);
			}
			String line;
			while ((line = in.readLine()) != null) {
				Thread.sleep(interval * 1000L);
				String[] v = line.trim().split("\\s+");
				if (v.length < 5) {
					continue; // a blank line is an interval without a fix
				}
				QualifiedCoordinates qc = new QualifiedCoordinates(Double.parseDouble(v[0]),
						Double.parseDouble(v[1]), Float.parseFloat(v[2]), Float.NaN, Float.NaN);
				report(new Location(qc, System.currentTimeMillis(), Float.parseFloat(v[3]),
						Float.parseFloat(v[4]), true));
			}
			in.close();
			if (listener != null) {
				listener.providerStateChanged(this, TEMPORARILY_UNAVAILABLE);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
		}
	}

	private void report(Location location) {
		synchronized (this) {
			lastLocation = location;
			notifyAll();
		}
		if (listener != null) {
			listener.locationUpdated(this, location);
		}
		// each proximity listener hears once, from the first fix within its radius
		for (int i = proximity.size() - 1; i >= 0; i--) {
			Object[] p = (Object[]) proximity.elementAt(i);
			Coordinates c = (Coordinates) p[1];
			if (c.distance(location.getQualifiedCoordinates()) <= ((Float) p[2]).floatValue()) {
				proximity.removeElementAt(i);
				((ProximityListener) p[0]).proximityEvent(c, location);
			}
		}
	}
}
