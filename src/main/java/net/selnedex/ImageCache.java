package net.selnedex;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Simple image cache to prevent same images laoded over and over again 
 */
final class ImageCache {

	private Hashtable images = null;
	private Hashtable timestamps = null;

	/**
	 * Maximum number of cached images
	 */
	private int capacity = 18;

	/**
	 * Instantiates new image cache handler.
	 * 
	 */
	public ImageCache() {
		images = new Hashtable(capacity);
		timestamps = new Hashtable(capacity);
	}

	/**
	 * Stores image to cache
	 * 
	 * @param key
	 *            Image name
	 * @param image
	 */	
	public final void put(String key, Image image) {
		// When full, the entry with the earliest timestamp is evicted. If no timestamp is earlier
		// than now, oldest stays empty and nothing is removed. Putting an existing key while full
		// still evicts an entry.
		if (images.size() >= capacity)
		{
			// clear 1st of oldest entry
			String oldest = "";
			long timestamp = System.currentTimeMillis();
			for (Enumeration e = timestamps.keys(); e
					.hasMoreElements();) 
			{
				String k = (String) e.nextElement();
				if (timestamp > ((Long) timestamps.get(k)).longValue()) 
				{
					oldest = k;
					timestamp = ((Long) timestamps.get(k)).longValue();
				}
			}
			// and remove it
			remove(oldest);
		}
		images.put(key, image);
		timestamps.put(key, new Long(System.currentTimeMillis()));
	}
	
	/**
	 * 
	 * @param key Image name
	 * @return true if contains this image in cache
	 */
	public final boolean contains(String key)
	{
		return images.containsKey(key);
	}
	
	/**
	 * 
	 * @param key Image name
	 * @return image from cache or null
	 */
	public final Image get(String key)
	{
		if (contains(key))
		{
			// Reading refreshes the timestamp, so eviction removes the least recently used image.
			timestamps.put(key, new Long(System.currentTimeMillis()));
			return (Image) images.get(key);
		}
		else
			return null;
	}
	
    public final void remove(String key) {
        // Removing an unknown key does nothing.
        if (contains(key)) {
            images.remove(key);
            timestamps.remove(key);
        }
	}
}
