package net.selnedex;

/**
 * Download request (queue entry) 
 */
final class Download {
	
    /**
     * Map key
     */
	String name = null;
    
	/**
	 * Image URL
	 */
    String url = null;
    
    /**
     * Bytes of image, filled after downloading is finished
     */
    byte[] data;

    /**
     * Initializes request 
     * @param name
     * @param url
     */
    public Download(String name, String url) {
        // name doubles as the queue key. data stays null until the download thread fills it.
        this.name = name;
        this.url = url;
    }   
    
}
