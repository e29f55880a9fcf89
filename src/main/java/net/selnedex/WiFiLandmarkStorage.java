package net.selnedex;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.location.Landmark;
import javax.microedition.location.LandmarkException;
import javax.microedition.location.LandmarkStore;
import javax.microedition.location.QualifiedCoordinates;

import net.selnedex.landmarks.LandmarkCategory;
import net.selnedex.landmarks.WiFiLandmark;

/**
 * Wrapper class for JSR-179 LandmarkStore
 * @see javax.microedition.location.LandmarkStore
 */
public class WiFiLandmarkStorage {

    /**
     * Landmark store named 'waypoints'
     */
    private LandmarkStore store;
    
    /**
     * Holds default JSR-179 storage
     */
    private LandmarkStore defaultStore;

    /**
     * Holds all Landmarks in categories in associated store
     */
    private Vector landmarks;

    private HotSpotNavigatorMIDlet midlet;

    /**
     * Count of entries. loadAll, getNames, getImages and sortByDistance set it from the vector,
     * while the add methods raise it without adding to the vector.
     */
    private int size = 0;

    /**
     * Creates a new Storage instance
     * 
     * @param midlet application midlet
     */
    public WiFiLandmarkStorage(HotSpotNavigatorMIDlet midlet) {
        // An IOException or LandmarkException is reported through the midlet and leaves store or
        // defaultStore null.
        try {
            this.midlet = midlet;
            landmarks = new Vector();
            
            // JSR-179 getInstance returns null for a store that does not exist, so the store is
            // created once and fetched again.
            store = LandmarkStore.getInstance("waypoints");
            if (store == null) {
            	LandmarkStore.createLandmarkStore("waypoints");
            	store = LandmarkStore.getInstance("waypoints");
            }
            // A null name selects the device's default landmark store.
            defaultStore = LandmarkStore.getInstance(null);
        } catch (IOException e) {
            midlet.showError(e.toString());
            e.printStackTrace();
        } catch (LandmarkException e) {
            midlet.showError(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Loads all Landmarks from associated category into Vector
     */
    public void loadAll() {
        try {
            // The vector is refilled from the store, and size is then taken from it.
            size = 0;
            landmarks.removeAllElements();
            Vector cats = HotSpotNavigatorMIDlet.getInstance().getLandmarkCategories()
                    .getCategories();

            for (int i = 0; i < cats.size(); i++) {
                // A landmark filed under several categories is added once per category.
                // getLandmarks may return null when a category is empty.
                Enumeration e = store.getLandmarks(((LandmarkCategory)cats.elementAt(i)).getName(), null);
                while (e != null && e.hasMoreElements()) {
                    Landmark lmark = (Landmark) e.nextElement();
                    WiFiLandmark wifilmark = new WiFiLandmark(lmark);
                    landmarks.addElement(wifilmark);
                }
            }
            size = landmarks.size();

            System.out.println("loaded " + size + " landmarks");
        } catch (IOException e) {
            midlet.showError(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Clear landmark storage
     */
    public void clearStorage() {
        try {
            // This deletes the whole "waypoints" store, not a single category.
            LandmarkStore.deleteLandmarkStore("waypoints");
            LandmarkStore.createLandmarkStore("waypoints");
            store = LandmarkStore.getInstance("waypoints");
            size = 0;
            loadAll();
        } catch (IOException e) {
            midlet.showError(e.toString());
            e.printStackTrace();
        } catch (LandmarkException e) {
            midlet.showError(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns array of images for each WiFiLandmark.
     * 
     * @return array of images
     * @see net.selnedex.landmarks.WiFiLandmark#getImage()
     */
    public Image[] getImages() {
        // Resynchronises size with the vector before building the array.
        size = landmarks.size();
        Image[] ret = new Image[size];
        for (int i = 0; i < size; i++) {
            ret[i] = ((WiFiLandmark) landmarks.elementAt(i)).getImage();
        }
        return ret;
    }

    /**
     * Returns array of WiFiLandmarks names
     * 
     * @return
     */
    public String[] getNames() {
        // Resynchronises size with the vector before building the array.
        size = landmarks.size();
        String[] ret = new String[size];
        for (int i = 0; i < size; i++) {
            ret[i] = ((WiFiLandmark) landmarks.elementAt(i)).getLandmark()
                    .getName();
        }
        return ret;
    }

    /**
     * Transforms float distance to human readable String
     * 
     * @param dist distance in meters
     * @return
     */
    public static String metersToString(float dist) {
        // Kilometers are whole and truncated, e.g. 1999 gives "1 km". NaN fails both tests and
        // yields an empty string.
        String ret = "";
        if (dist < 1000) {
            ret = Integer.toString((int) dist) + " m";
        } else if (dist >= 1000) {
            ret = Integer.toString(((int) dist) / 1000) + " km";
        }
        return ret;
    }

    /**
     * @return number of associated landmarks in category
     */
    public int getSize() {
        return size;
    }
    
    
    /**
     * Sorts entries by distance (insertion sort)
     */
    public void sortByDistance(QualifiedCoordinates qc)
    {
    	// Distances are computed once and moved in step with the vector. The strict > keeps equal
    	// distances in their original order.
    	size = landmarks.size();
    	float[] distances = new float[size];
    	for (int i = 0; i<size; i++)
    		distances[i] = qc.distance( ((WiFiLandmark) landmarks.elementAt(i)).getLandmark().getQualifiedCoordinates() ); 
    	
    	for (int i = 1; i<size; i++)
    	{
    		float key = distances[i];
    		WiFiLandmark lm = (WiFiLandmark) landmarks.elementAt(i);
    		int j = i-1;
    		while (j >= 0 && distances[j] > key)
    		{
    			distances[j+1] = distances[j];
    			landmarks.setElementAt(landmarks.elementAt(j), j+1);
    			j--;
    		}
    		distances[j+1] = key;
    		landmarks.setElementAt(lm, j+1);
    	}
    	
    }

    /**
     * Adds new or updates existing Landmark in associated category
     * 
     * @param lm
     * @return true if stored, false if the store write failed
     */
    public boolean addHotSpot(Landmark lm) {
        // The category is chosen by WiFiLandmark.isEncrypted. The written category is recached
        // afterwards so it shows the new entry. On IOException, size stays unchanged.
        try {
            WiFiLandmark wlm = new WiFiLandmark(lm);
            if (wlm.isEncrypted()) {
            	store.addLandmark(lm, "Closed WiFi HotSpots");
            	// reload category
            	HotSpotNavigatorMIDlet.getInstance().getLandmarkProvider().recacheCategory("Closed WiFi HotSpots");
            } else {
            	store.addLandmark(lm, "Open WiFi HotSpots");
            	// reload category
            	HotSpotNavigatorMIDlet.getInstance().getLandmarkProvider().recacheCategory("Open WiFi HotSpots");
            }
            size++;
            return true;
        } catch (IOException e) {
            midlet.showError(e.toString());
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Adds new HotSpot to collected hot spots
     * @param spot
     * @return true if added, false if not added
     */
    public boolean addHotSpot(HotSpot spot) {
    	// Unlike the Landmark overload, no category is recached.
    	boolean worked = false;
        try {
            if (spot.getCoordinates() != null
                    && !isDuplicate(spot)) {
                Landmark lm = new Landmark(spot.getName(), spot.getDescription(), spot.getCoordinates(), null);
                if (spot.isEncrypted()) {
                	store.addLandmark(lm, "Closed WiFi HotSpots");
                } else {
                	store.addLandmark(lm, "Open WiFi HotSpots");
                }
                worked = true;
                size++;
            }
        } catch (IOException e) {
            midlet.showError(e.toString());
            e.printStackTrace();
        }
        return worked;
    }
    
    /**
     * Adds new HotSpot to collected hot spots
     * @param spot
     * @return true if added, false if not added
     */
    public boolean addNewHotSpot(HotSpot spot) {
    	// The duplicate check happens here. worked is false when the store write fails.
    	boolean worked = false;
            if (spot.getCoordinates() != null
                    && !isDuplicate(spot)) {
                Landmark lm = new Landmark(
                		spot.getName(), 
                		spot.getDescription(), 
                		spot.getCoordinates(), 
                		null);
                worked = addHotSpot(lm);
            }
        return worked;
    }

    // a hot spot is a duplicate if a landmark with the same name lies within 50 m
    private boolean isDuplicate(HotSpot hotspot) {
        boolean dup = false;
        Enumeration en = landmarks.elements();
        while (en.hasMoreElements()) {
             Landmark lm = ((WiFiLandmark) en.nextElement()).getLandmark();
                // Landmarks without coordinates cannot be measured and never count as duplicates.
                if (lm.getQualifiedCoordinates() == null) continue;
                if (hotspot.getCoordinates().distance(
                        lm.getQualifiedCoordinates()) < 50
                        && hotspot.getName().equals(lm.getName())) {
                    dup = true;
                }
        }
        return dup;
    }
    
    /**
     * @param pos in category
     * @return WiFiLandmark at requied position
     */
    public WiFiLandmark get(int pos) {
        return ((WiFiLandmark) landmarks.elementAt(pos));
    }
    
    /**
     * Returns visible landmarks inside a bounding box
     * 
     * @param category Category name
     * @param swLat South west point latitude
     * @param swLon South west point longitude
     * @param neLat North east point latitude
     * @param neLon North east point longitude
     * @return enumeration of visible landmarks in category
     */
    public Enumeration getVisibleLandmarks(String category, double swLat,
            double swLon, double neLat, double neLon) {
        try {
        	// The fallback to the default store happens only on null, not on an empty enumeration.
        	Enumeration landmarks = store.getLandmarks(category, swLat, swLon, neLat, neLon);
            // if nothing found, fall back to the default store
            if (landmarks == null) {
                landmarks = defaultStore.getLandmarks(category, swLat, swLon, neLat, neLon);
            }
            return landmarks;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns nearest point to requested one
     * 
     * @param latitude
     * @param longtitude
     * @return Nearest Landmark point
     */
    public WiFiLandmark getNearest(double latitude, double longtitude) {
        QualifiedCoordinates qc1 = new QualifiedCoordinates(latitude,
                longtitude, 0, 0, 0);
        // Returns null when the vector is empty. On equal distances, the first index is kept
        // because the test is strict.
        double min = Double.MAX_VALUE;
        int idx = -1;
        for (int i = 0; i < landmarks.size(); i++) {
            if (min > qc1.distance(((WiFiLandmark)landmarks.elementAt(i)).getLandmark()
                            .getQualifiedCoordinates())) {
                idx = i;
                min = qc1
                        .distance(((WiFiLandmark)landmarks.elementAt(i)).getLandmark()
                                .getQualifiedCoordinates());
            }
        }
        if (idx == -1) return null;
        return get(idx);
    }
    
    /**
     * Saves new landmark into the landmark store
     * @param lmark Landmark to store
     */
    public void saveLandmark(Landmark lmark) {
        try {
            store.addLandmark(lmark, "Landmarks");
            // reload category
            HotSpotNavigatorMIDlet.getInstance().getLandmarkProvider().recacheCategory("Landmarks");
        } catch (IOException ex) {
            midlet.showError("Error while saving landmark : "
                    + ex.getMessage());
        }
    }
    
    /**
     * Saves coordinates as a new landmark into the landmark store
     * @param name Landmark name
     * @param latitude
     * @param longitude
     * @param altitude
     */
    public void saveLandmark(String name, double latitude, double longitude,
            float altitude) {
        // NaN accuracies mean unknown in JSR-179.
        saveLandmark(new Landmark(name, null, new QualifiedCoordinates(
                latitude, longitude, altitude, Float.NaN, Float.NaN), null));
    }
    
    /**
     * Returns single landmark image
     * @return
     */
    public static Image getLandmarkImage() {
        return ImageManager.getInstance().getImage("yellow");
    }

	/**
	 * @return the defaultStore
	 */
	public LandmarkStore getLandmarkDefaultStore() {
		return defaultStore;
	}

	/**
	 * @return the landmark store
	 */
	public LandmarkStore getLandmarkStore() {
		return store;
	}
	

    /**
     * Returns all landmarks in a category
     * 
     * @param category Category name
     * @return enumeration of landmarks in category
     */
    public Enumeration getLandmarks(String category) {
        try {
        	Enumeration landmarks = store.getLandmarks(category, null);
            // if nothing found, fall back to the default store
            if (landmarks == null) {
                landmarks = defaultStore.getLandmarks(category, null);
            }
            return landmarks;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

	/**
	 * Returns landmarks of the default store that belong to none of its categories, compared with
	 * equals. Every category is scanned for each landmark. An IOException is shown as an alert and
	 * returns null.
	 */
	public Enumeration getUncategorisedLandmarks() {
        try {
        	Vector landmarks = new Vector();
            Enumeration en = this.defaultStore.getLandmarks();
            while (en != null && en.hasMoreElements()) {
                Landmark q = ((Landmark) en.nextElement());
                boolean member = false;
                Enumeration enCat = this.defaultStore.getCategories();
                while(enCat.hasMoreElements()) {
                	String cat = (String) enCat.nextElement();
                	Enumeration eInner = this.defaultStore.getLandmarks(cat, null);
                	while (eInner != null && eInner.hasMoreElements()) {
                		Landmark r = ((Landmark) eInner.nextElement());
                		if (r.equals(q)) { member = true; }
                	}
                }
                if (!member) {
                	landmarks.addElement(q);
                }
            }
            return landmarks.elements();
        } catch (IOException e) {
            HotSpotNavigatorMIDlet.getInstance().showAlert(e.toString());
            return null;
        }
	}

	/**
	 * Delete landmark from the landmark store
	 * @param mark
	 */
	public void removeLandmark(Landmark mark) {
        try {
        	// This deletes only from the "waypoints" store. All visible categories are recached
        	// because the landmark's category is not known here.
        	this.store.deleteLandmark( mark );
            HotSpotNavigatorMIDlet.getInstance().getLandmarkProvider().recacheVisibleCategories();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (LandmarkException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Store hotspot for easy access
	 * @param hotspot
	 */
    public void addFonHotSpot(Landmark hotspot) {
        try {
			// Stored under its own category, and only that category is recached.
			store.addLandmark(hotspot, "FON WiFi HotSpots");
            HotSpotNavigatorMIDlet.getInstance().getLandmarkProvider().recacheCategory("FON WiFi HotSpots");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
