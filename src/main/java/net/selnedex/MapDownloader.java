package net.selnedex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Downloads maps in background
 */
final class MapDownloader implements Runnable 
{
	/**
	 * Keyed by map key, so a second request for a key still queued is dropped.
	 */
	private Hashtable     queue   = new Hashtable(); 
	private MapLoader     loader  = null;
	private static MapDownloader  instance = null;	
	/**
	 * Static flag that keeps request from starting a second download thread while one runs.
	 */
	private static boolean        running = false;

	// singleton constructor
	private MapDownloader() 
	{
		queue   = new Hashtable();
	}

	// Singleton implementation
	public static MapDownloader getInstance()
	{
		if (instance == null) 
			instance = new MapDownloader();
					
		return instance;
	}
	
	/**
	 * Sets map loader
	 * @param loader
	 */
	public final void setLoader(MapLoader loader)
	{
		this.loader = loader;
	}

	/**
	 * Adds map to queue
	 * @param mapKey map type
	 * @param url URL of map
	 */
	public final void request(String mapKey, String url) 
	{
		Download dl = new Download(mapKey, url);
		
		// A repeated key with a different URL is ignored until the first entry is removed.
		if(queue.containsKey(mapKey)) return; // do not add if already in queue
		
		queue.put(mapKey, dl);
		
		// Start downloader if is not yet running
		if (!running)
		{
			running = true;
	        try{
	        	(new Thread(this)).start();
	        }catch (Exception e) {
	        	
	        }
		}		
	}

	/**
	 * Map download thread
	 */
	public final void run() 
	{
	    running = true;
	    try{
	    	// Hashtable enumeration order is arbitrary, so "1st" is any queued entry. An entry is
	    	// removed once the loader has handled it or its fetch failed. Any exception ends the
	    	// loop, and the remaining entries wait until the next request starts a thread.
	    	while (!queue.isEmpty())
	    	{
				// get 1st of requests
		    	Download dl = (Download)queue.elements().nextElement();

				try {
					// fetch image from remote server
					dl.data = fetch(dl.url);
					
					// hand image to the loader
					loader.downloadFinished(dl.data, dl.name);
				} finally {
					// remove from queue, also when the fetch failed, so a later request asks again
			        queue.remove(dl.name);
				}
	    	}
		} catch (Exception e) {
			System.err.println("Msg: " + e.toString());
		} finally {
		    running = false;
		}	    
	}

	// fetch image from given url 
    private static byte[] fetch(String url) throws IOException
    {
        byte[] bytes;
        HttpConnection conn = (HttpConnection) Connector.open(url);
        try {
        	conn.setRequestMethod(HttpConnection.GET);
            InputStream in = conn.openInputStream();
            try {
                // With a known length the buffer is filled exactly. Otherwise 512-byte chunks are
                // read until end of stream.
                int length = (int)(conn.getLength());
                
                if (length > 0) {
                    bytes = new byte[length];
                    for(int offset = 0;  offset < length;) {
                    	// read may return fewer bytes than asked, hence the loop.
                    	offset += in.read(bytes, offset, length - offset);
                    }
                } else {
                    final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[512];
                    int read;
                    while ((read = in.read(buffer)) >= 0)
                        bos.write(buffer, 0, read);
                    bytes = bos.toByteArray();
                }
            } finally {
                // The nested finally blocks close the stream, then the connection, even when
                // reading throws.
                in.close();
            }
        } finally {
            conn.close();
        }
        
        return bytes;
    }	    
	
}
