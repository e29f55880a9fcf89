/*
 * A lazily created singleton opens a JSR-179 location provider that must report speed and course,
 * and registers itself as that provider's location listener. Each update, state change and
 * proximity event is passed on to every registered GpsListener, in the order they were added. The
 * latest location is kept in a static field, first filled from the platform's last known location.
 * The listener list is created by the first addListener call, so removeListener expects
 * addListener to have run before it.
 */
package net.selnedex;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.ProximityListener;
import javax.microedition.location.QualifiedCoordinates;

public class GpsProvider implements Runnable, LocationListener, ProximityListener {

	private static double value = 0;

	// location provider
	private static LocationProvider provider = null;

	private static Location lastLocation = null;

	private String satellites = "";

	private QualifiedCoordinates coordinates = null;

	private Thread thread = null;

	private Vector listeners;

	private static GpsProvider instance = null;

	GpsProvider() {
		try {
			// This may be null when the platform has no earlier location.
			lastLocation = LocationProvider.getLastKnownLocation();

			Criteria cr = new Criteria();
			cr.setCostAllowed(true);
			cr.setSpeedAndCourseRequired(true);
			cr.setPreferredPowerConsumption(Criteria.NO_REQUIREMENT);
			provider = LocationProvider.getInstance(cr);
			// In JSR-179, -1 for interval, timeout and max age asks the provider to use its own
			// defaults.
			int timeout = -1;
			int maxage = -1;
			int interval = -1;

			provider.setLocationListener(this, interval, timeout, maxage);

			thread = new Thread(this);
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void run() {
		while (true) {
			try {
				Thread.sleep(1000);
			} catch (Exception e) {

			}
		}
	}

	public static GpsProvider getInstance() {
		if (instance == null) {
			instance = new GpsProvider();
		}
		return instance;
	}

	public void addListener(GpsListener gpsListener) {
		if (listeners == null) {
			listeners = new Vector(1);
		}
		listeners.addElement(gpsListener);
	}

	public void removeListener(GpsListener gpsListener) {
		listeners.removeElement(gpsListener);
	}

	public void LocPosition() {

	}

	public QualifiedCoordinates getQualifiedCoordinates() {
		return null;
	}

	/**
	 * The location is stored before the listeners are called, so getLastLocation already returns
	 * it inside their callbacks.
	 */
	public void locationUpdated(LocationProvider provider, Location location) {
		lastLocation = location;
		
		if (listeners != null) {
			Enumeration e = listeners.elements();
			while (e.hasMoreElements()) {
				((GpsListener) e.nextElement()).locationChanged(location);
			}
		}
	}

	public void tick() {
		if (listeners != null) {
			Enumeration e = listeners.elements();
			while (e.hasMoreElements()) {
				((GpsListener) e.nextElement()).gpsTick();
			}
		}
	}

	public void providerStateChanged(LocationProvider provider, int newState) {
		if (listeners != null) {
			Enumeration e = listeners.elements();
			while (e.hasMoreElements()) {
				((GpsListener) e.nextElement()).stateChanged(newState);
			}
		}
	}

	public double getLatitude() {
		return 0;
	}

	public double getLongitude() {
		return 0;
	}

	public String getSatellites() {
		return satellites;
	}

	public void setSatellites(String satellites) {
		this.satellites = satellites;
	}

	/**
	 * The proximity radius is 300 metres around the given coordinates; a failure to register is
	 * only printed.
	 */
	public void addProximityPoint(Coordinates coord) {
		try {
			LocationProvider.addProximityListener(this, coord, 300);
		} catch (LocationException e) {
			e.printStackTrace();
		}
	}

	public void monitoringStateChanged(boolean isMonitoringActive) {

	}

	public void proximityEvent(Coordinates coordinates, Location location) {
		if (listeners != null) {
			Enumeration e = listeners.elements();
			while (e.hasMoreElements()) {
				((GpsListener) e.nextElement()).proximityEvent(coordinates);
			}
		}
	}

	public Location getLastLocation() {
		return lastLocation;
	}
}
