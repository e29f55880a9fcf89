/*
 * Loads PNG images by bare name from the /images/ resource folder and caches them in a static
 * table behind one lazily created instance. getImage fills the cache on demand, and the two
 * loadImagesCache overloads preload lists of names.
 */
package net.selnedex;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class ImageManager {
	
	private static ImageManager instance = null;
	private static Hashtable images = null;
	
	private ImageManager() {
		images = new Hashtable();
	}
	
	public static ImageManager getInstance() {
		if (instance == null)
			instance = new ImageManager();
		return instance;
	}
	
	public Image getImage(String name) {
		Image img = null;
		try {
			// A failed load returns null and is not cached, so the next call for that name tries
			// again.
			if ((img = (Image) images.get(name)) == null) {
				img = Image.createImage("/images/" + name + ".png");
				images.put(name, img);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		return img;
	}
	
	public void loadImagesCache(String[] images) {
		final int count = images.length;
		for(int i = 0; i < count; i++) {
			try {
				if (images[i] != null) 
					this.images.put(images[i], Image.createImage("/images/" + images[i] + ".png"));
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	public void loadImagesCache(final Enumeration images) {
		String image;
		while (images.hasMoreElements()) {
			try {
				image = (String)images.nextElement();
				this.images.put(image, Image.createImage("/images/" + image +  ".png"));
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

}
