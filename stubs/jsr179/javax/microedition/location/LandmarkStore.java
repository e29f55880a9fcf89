/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.LandmarkStore, the phone's
 * landmark database: no registry serves the API, so this replacement in stubs/ keeps named
 * stores and the default store in memory. A landmark may sit in several categories of a store.
 * Like the phone's database they last: all stores are kept in one DataOutputStream file,
 * <user.home>/.microemulator/landmarkstores, read on first use and written after each change.
 */
package javax.microedition.location;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LandmarkStore {

	private static final LandmarkStore defaultStore = new LandmarkStore();

	private static Hashtable stores = null;

	private Vector landmarks = new Vector();

	/** category name to the Vector of its landmarks */
	private Hashtable categories = new Hashtable();

	private LandmarkStore() {
	}

	/**
	 * null names the default store; an unknown name gives null.
	 */
	public static synchronized LandmarkStore getInstance(String storeName) {
		load();
		return storeName == null ? defaultStore : (LandmarkStore) stores.get(storeName);
	}

	public static synchronized void createLandmarkStore(String storeName) throws IOException, LandmarkException {
		load();
		if (stores.containsKey(storeName)) {
			throw new IllegalArgumentException("landmark store " + storeName + " exists");
		}
		stores.put(storeName, new LandmarkStore());
		save();
	}

	public static synchronized void deleteLandmarkStore(String storeName) throws IOException, LandmarkException {
		load();
		stores.remove(storeName);
		save();
	}

	public synchronized Enumeration getCategories() {
		return categories.keys();
	}

	public synchronized void addCategory(String categoryName) throws LandmarkException, IOException {
		if (categories.containsKey(categoryName)) {
			throw new IllegalArgumentException("category " + categoryName + " exists");
		}
		categories.put(categoryName, new Vector());
		save();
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
		save();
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
		save();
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

	private static File file() {
		return new File(System.getProperty("user.home"), ".microemulator/landmarkstores");
	}

	private static void load() {
		if (stores != null) {
			return;
		}
		stores = new Hashtable();
		if (!file().exists()) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file())));
			try {
				defaultStore.read(in);
				for (int n = in.readInt(); n > 0; n--) {
					LandmarkStore store = new LandmarkStore();
					stores.put(in.readUTF(), store);
					store.read(in);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static synchronized void save() throws IOException {
		file().getParentFile().mkdirs();
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file())));
		try {
			defaultStore.write(out);
			out.writeInt(stores.size());
			for (Enumeration e = stores.keys(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				out.writeUTF(name);
				((LandmarkStore) stores.get(name)).write(out);
			}
		} finally {
			out.close();
		}
	}

	/** the landmarks, then each category with the indices of its landmarks */
	private void write(DataOutputStream out) throws IOException {
		Hashtable index = new Hashtable();
		out.writeInt(landmarks.size());
		for (int i = 0; i < landmarks.size(); i++) {
			Landmark lm = (Landmark) landmarks.elementAt(i);
			index.put(lm, new Integer(i));
			out.writeUTF(lm.getName());
			out.writeBoolean(lm.getDescription() != null);
			if (lm.getDescription() != null) {
				out.writeUTF(lm.getDescription());
			}
			QualifiedCoordinates qc = lm.getQualifiedCoordinates();
			out.writeBoolean(qc != null);
			if (qc != null) {
				out.writeDouble(qc.getLatitude());
				out.writeDouble(qc.getLongitude());
				out.writeFloat(qc.getAltitude());
				out.writeFloat(qc.getHorizontalAccuracy());
				out.writeFloat(qc.getVerticalAccuracy());
			}
		}
		out.writeInt(categories.size());
		for (Enumeration e = categories.keys(); e.hasMoreElements();) {
			String category = (String) e.nextElement();
			Vector members = (Vector) categories.get(category);
			out.writeUTF(category);
			out.writeInt(members.size());
			for (int i = 0; i < members.size(); i++) {
				out.writeInt(((Integer) index.get(members.elementAt(i))).intValue());
			}
		}
	}

	private void read(DataInputStream in) throws IOException {
		for (int n = in.readInt(); n > 0; n--) {
			String name = in.readUTF();
			String description = in.readBoolean() ? in.readUTF() : null;
			QualifiedCoordinates qc = !in.readBoolean() ? null : new QualifiedCoordinates(in.readDouble(),
					in.readDouble(), in.readFloat(), in.readFloat(), in.readFloat());
			// A landmark read back from the file gets a null AddressInfo in this stub, since write
			// saves no address fields, while a JSR-179 store keeps a landmark's address info.
			landmarks.addElement(new Landmark(name, description, qc, null));
		}
		for (int n = in.readInt(); n > 0; n--) {
			Vector members = new Vector();
			categories.put(in.readUTF(), members);
			for (int k = in.readInt(); k > 0; k--) {
				members.addElement(landmarks.elementAt(in.readInt()));
			}
		}
	}
}
