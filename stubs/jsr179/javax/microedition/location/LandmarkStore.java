/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.LandmarkStore, the phone's
 * landmark database: no registry serves the API, so this replacement in stubs/ keeps named
 * stores and the default store in memory. A landmark may sit in several categories of a store.
 */
package javax.microedition.location;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LandmarkStore {

	private static final LandmarkStore defaultStore = new LandmarkStore();

	private static Hashtable stores = new Hashtable();

	private Vector landmarks = new Vector();

	/** category name to the Vector of its landmarks */
	private Hashtable categories = new Hashtable();

	private LandmarkStore() {
	}

	/**
	 * null names the default store; an unknown name gives null.
	 */
	public static synchronized LandmarkStore getInstance(String storeName) {
		return storeName == null ? defaultStore : (LandmarkStore) stores.get(storeName);
	}

	public static synchronized void createLandmarkStore(String storeName) throws IOException, LandmarkException {
		if (stores.containsKey(storeName)) {
			throw new IllegalArgumentException("landmark store " + storeName + " exists");
		}
		stores.put(storeName, new LandmarkStore());
	}

	public static synchronized void deleteLandmarkStore(String storeName) throws IOException, LandmarkException {
		stores.remove(storeName);
	}

	public synchronized Enumeration getCategories() {
		return categories.keys();
	}

	public synchronized void addCategory(String categoryName) throws LandmarkException, IOException {
		if (categories.containsKey(categoryName)) {
			throw new IllegalArgumentException("category " + categoryName + " exists");
		}
		categories.put(categoryName, new Vector());
	}

	/**
	 * Adds the landmark to the store, and to the category unless that is null.
	 */
	public synchronized void addLandmark(Landmark landmark, String category) throws IOException {
		if (category != null && !categories.containsKey(category)) {
			throw new IllegalArgumentException("no category " + category);
		}
		if (!landmarks.contains(landmark)) {
			landmarks.addElement(landmark);
		}
		if (category != null && !((Vector) categories.get(category)).contains(landmark)) {
			((Vector) categories.get(category)).addElement(landmark);
		}
	}

	/**
	 * Removes the landmark from the store and from all its categories.
	 */
	public synchronized void deleteLandmark(Landmark landmark) throws IOException, LandmarkException {
		if (!landmarks.removeElement(landmark)) {
			throw new LandmarkException("landmark not in this store");
		}
		for (Enumeration e = categories.elements(); e.hasMoreElements();) {
			((Vector) e.nextElement()).removeElement(landmark);
		}
	}

	public synchronized Enumeration getLandmarks() throws IOException {
		return landmarks.isEmpty() ? null : copy(landmarks).elements();
	}

	/**
	 * A null category or name matches any; null where nothing matches.
	 */
	public synchronized Enumeration getLandmarks(String category, String name) throws IOException {
		Vector found = new Vector();
		for (Enumeration e = inCategory(category).elements(); e.hasMoreElements();) {
			Landmark lm = (Landmark) e.nextElement();
			if (name == null || name.equals(lm.getName())) {
				found.addElement(lm);
			}
		}
		return found.isEmpty() ? null : found.elements();
	}

	/**
	 * The landmarks of the category inside the bounds; null where nothing matches.
	 */
	public synchronized Enumeration getLandmarks(String category, double minLatitude, double maxLatitude,
			double minLongitude, double maxLongitude) throws IOException {
		Vector found = new Vector();
		for (Enumeration e = inCategory(category).elements(); e.hasMoreElements();) {
			Landmark lm = (Landmark) e.nextElement();
			QualifiedCoordinates qc = lm.getQualifiedCoordinates();
			if (qc != null && qc.getLatitude() >= minLatitude && qc.getLatitude() <= maxLatitude
					&& qc.getLongitude() >= minLongitude && qc.getLongitude() <= maxLongitude) {
				found.addElement(lm);
			}
		}
		return found.isEmpty() ? null : found.elements();
	}

	private Vector inCategory(String category) {
		if (category == null) {
			return copy(landmarks);
		}
		Vector v = (Vector) categories.get(category);
		return v == null ? new Vector() : copy(v);
	}

	private static Vector copy(Vector v) {
		Vector c = new Vector(v.size());
		for (int i = 0; i < v.size(); i++) {
			c.addElement(v.elementAt(i));
		}
		return c;
	}
}
