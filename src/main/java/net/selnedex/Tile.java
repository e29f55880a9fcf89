/*
 * Builds one map tile from zoom, x and y: it works out the tile's edges in degrees through
 * OsmMercator's pixel conversions and downloads the image over HTTP inside the constructor,
 * leaving the bitmap null if an IOException occurs.
 */
package net.selnedex;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public class Tile {

    private Image bitmap = null;

    /** north, west, south and east edges in degrees */
    private double[] bounds;

    public Image getBitmap() {
        return bitmap;
    }

    /**
     * Width and height are spans in degrees between opposite entries of bounds.
     */
    public double getWidth() {
        double w = bounds[3] - bounds[1];
        return Math.abs(w);
    }

    public double getHeight() {
        double h = bounds[0] - bounds[2];
        return Math.abs(h);
    }

    /**
     * At 256 pixels per tile, tile y spans pixels y * 256 to (y + 1) * 256, and likewise for x.
     * The constructor blocks until the download ends.
     */
    public Tile (int x, int y, int z) {
        bounds = new double[] { OsmMercator.YToLat(y * 256, z), OsmMercator.XToLon(x * 256, z),
                OsmMercator.YToLat((y + 1) * 256, z), OsmMercator.XToLon((x + 1) * 256, z) };
        StringBuffer urlBuff = new StringBuffer();

        urlBuff.append("http://tile.openstreetmap.org/");

        urlBuff.append(z +
                "/" + x + "/" + y + ".png");

        String url = urlBuff.toString();

        try {
            HttpConnection connection = (HttpConnection)Connector.open(url);
            InputStream inputStream = connection.openInputStream();
            connection.getLength();

            bitmap = Image.createImage(inputStream);

            if(inputStream != null) {
                inputStream.close();
            }
            if(connection != null) {
                connection.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same formula as MapLoader.getXTileNumber but unclamped, so lon 180 gives 2^z.
     */
    public static int getXTileNumber(double lat, double lon, int z) {
        int xtile = (int)Math.floor((lon + 180) / 360 * (1 << z));
        return xtile;
    }
}
