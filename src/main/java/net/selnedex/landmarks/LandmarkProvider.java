/*
 * Keeps, per category name, a Vector of ProjectedLandmark read from the landmark store, falling
 * back to the default store when the main one returns no enumeration. The constructor and
 * recacheVisibleCategories fill the cache for the currently visible categories, so the midlet's
 * landmark storage and LandmarkCategories must exist before construction. Entries of categories
 * hidden later stay in the cache. getVisibleLandmarksAsEnum queries a latitude/longitude box
 * directly and bypasses the cache.
 */
package net.selnedex.landmarks;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.location.Landmark;
import javax.microedition.location.LandmarkStore;

import net.selnedex.HotSpotNavigatorMIDlet;

public class LandmarkProvider
{
    private LandmarkStore landmarkStore;

    private LandmarkStore defaultStore;

    /**
     * Category name to Vector of ProjectedLandmark.
     */
    private Hashtable cache = new Hashtable();

    public LandmarkProvider()
    {
        landmarkStore = HotSpotNavigatorMIDlet.getInstance().getWiFiLandmarkStorage().getLandmarkStore();
        defaultStore = HotSpotNavigatorMIDlet.getInstance().getWiFiLandmarkStorage().getLandmarkDefaultStore();
        
        LandmarkCategory[] visibleCategories = HotSpotNavigatorMIDlet.getInstance().getLandmarkCategories().visibleCategories();
        
        for( int i = 0; i < visibleCategories.length; i++ )
        {
            recacheCategory( visibleCategories[i].getName() );
        }
    }
    
    public void recacheVisibleCategories()
    {
        LandmarkCategory[] visibleCategories = HotSpotNavigatorMIDlet.getInstance().getLandmarkCategories().visibleCategories();
        
        for( int i = 0; i < visibleCategories.length; i++ )
        {
            recacheCategory( visibleCategories[i].getName() );
        }
    }
    
    public void recacheCategory( String category )
    {
        // The previous entry's size becomes the new Vector's initial capacity; a first load starts
        // at 10.
        int size = 10;
        
        if( cache.containsKey( category ))
        {
            size = ((Vector) cache.get( category )).size();
        }
        
        Vector v = new Vector( size );

        try
        {
            Enumeration en = landmarkStore.getLandmarks( category, null );

            if( en == null )
            {
                en = defaultStore.getLandmarks( category, null );
            }

            while( en != null && en.hasMoreElements() )
            {
                ProjectedLandmark pl = new ProjectedLandmark( (Landmark) en.nextElement() );
                v.addElement( pl );
            }

            // The entry is replaced only on success; after an IOException any earlier entry stays.
            cache.put( category, v );
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
    }

    /*
     * Returns the cached projected landmarks of the category; the bounds are not used
     */
    public Vector getVisibleProjectedLandmarks( 
            String category, 
            int minX, 
            int maxX, 
            int minY, 
            int maxY )
    {
        // Null for a category that has never been cached.
        return (Vector) cache.get( category );
    }

    public Enumeration getVisibleLandmarksAsEnum( String category, double minLat, double maxLat, double minLon,
        double maxLon )
    {
        try
        {
            // Null is returned when the query throws, and also when both stores return null.
            Enumeration en = landmarkStore.getLandmarks( category, minLat, maxLat, minLon, maxLon );

            if( en == null )
            {
                en = defaultStore.getLandmarks( category, minLat, maxLat, minLon, maxLon );
            }

            return en;
        }
        catch( IOException e )
        {
            e.printStackTrace();
            return null;
        }
    }

}
