/*
 * Projects a landmark's longitude and latitude once through OsmMercator at zoom 18, then derives
 * any lower zoom by a right shift, since each zoom level down halves the values.
 */
package net.selnedex.landmarks;

import javax.microedition.location.Landmark;

import net.selnedex.OsmMercator;

public class ProjectedLandmark
{
    private int x, y;
    private Landmark landmark;

    public ProjectedLandmark( Landmark landmark )
    {
        this.landmark = landmark;

        x = OsmMercator.LonToX( landmark.getQualifiedCoordinates().getLongitude(),18 );
        y = OsmMercator.LatToY(  landmark.getQualifiedCoordinates().getLatitude(),18 );
    }

    public int getX(int zoom)
    {
      // Shifts by 18 - zoom, so x 4000 at zoom 16 gives 1000; zoom is expected between 0 and 18.
      return x >> (18 - zoom); 
    }

    public int getY(int zoom)
    {
        return y >> (18 - zoom); 
    }

    public Landmark getLandmark()
    {
        return landmark;
    }
}
