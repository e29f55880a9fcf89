/*
 * Turns tile names of the form zoom/x/y.png into images by trying three stores in turn: an
 * in-memory ImageCache, a file cache under tileCachePath, and a request to the shared
 * MapDownloader. A tile that has to be downloaded is not returned at once; the caller gets the
 * "loading" placeholder. When downloadFinished is called with the bytes, they are written to the
 * file cache and the map is repainted, so the next lookup finds the tile on disk. The constructor
 * prepares the cache folders and, the first time it creates the tiles folder, seeds them with
 * bundled tiles for zooms 1 to 3. Static helpers turn latitude and longitude into tile numbers.
 */
package net.selnedex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

import net.selnedex.settings.Settings;

public class MapLoader {

    private Settings settings = Settings.getInstance();
    private MapDownloader manager = MapDownloader.getInstance();

    /**
     * The folder setup in the constructor splits this URL into a root, an app folder and a tiles
     * folder, each ending in '/', so it must have that shape.
     */
    private String tileCachePath =
                settings.getValue("tileCachePath",
                                  "file:///E:/selnedex/tiles/");

    private OsmMap map = null;

    private ImageCache memoryCache = null;

    public MapLoader(OsmMap map) {
        //ensure filesystem is accessible, and cache dir exists.. If it doesnt, create it
        try {
            // Checks that the cache folder can be reached; an IOException here or below silently
            // skips the rest of the folder setup, but the registration and cache creation after
            // the try block still run.
            Connector.open(tileCachePath, Connector.READ_WRITE).close();

            String fileSystemRoot = tileCachePath.substring(0, tileCachePath.indexOf('/', 8) + 1);
            String appFolder = tileCachePath.substring(tileCachePath.indexOf('/', 8) + 1,
                                                       tileCachePath.indexOf('/', tileCachePath.indexOf('/', 8) + 1) + 1);

            FileConnection appFolderConnection = (FileConnection) Connector.open(fileSystemRoot + appFolder,
                                                                                 Connector.READ_WRITE);

            // mkdir creates a single level, so the app folder has to exist before the tiles folder
            // is made inside it.
            if (!appFolderConnection.exists()) {
                appFolderConnection.mkdir();
            }
            appFolderConnection.close();

            // Same search one level deeper; for the default path this yields "tiles/".
            String tilesFolder = tileCachePath.substring(tileCachePath.indexOf('/',
                                                                               tileCachePath.indexOf('/',
                            8) + 1) + 1,
                                                         tileCachePath.indexOf('/',
                                                                               tileCachePath.indexOf('/',
                                                                                       tileCachePath.
                                                                                       indexOf('/',
                        8) + 1) + 1) + 1);

            FileConnection tilesFolderConnection = (FileConnection) Connector.open(fileSystemRoot + appFolder +
                    tilesFolder,
                    Connector.READ_WRITE);

            // Bundled tiles are copied only when the tiles folder is newly created, so an existing
            // folder counts as already seeded.
            if (!tilesFolderConnection.exists()) {
                tilesFolderConnection.mkdir();
                copyBundledTiles();
            }

            tilesFolderConnection.close();
        } catch (IOException e) {
        }

        // Registers this loader with the shared downloader that loadTile sends its requests to.
        manager.setLoader(this);

        this.map = map;

        // loadTile reads memoryCache on every call, so it has to exist before any lookup.
        memoryCache = new ImageCache();
    }


    /**
     * Copies 2^z by 2^z tiles for z = 1, 2 and 3, that is 4 + 16 + 64 = 84 files, from the
     * /tiles/z/x/y.png resources into the file cache; each stream is read into a buffer sized by
     * available(), and saveTile leaves any existing file untouched.
     */
    private void copyBundledTiles() throws IOException {
        for (int z = 1; z < 4; z++) {
            int numTiles = MathJ2ME.pow2(z);

            for (int x = 0; x < numTiles; x++) {
                for (int y = 0; y < numTiles; y++) {
                    InputStream is = getClass().getResourceAsStream("/tiles/" + z + "/" + x + "/" + y + ".png");

                    byte[] data = new byte[is.available()];

                    is.read(data);
                    is.close();

                    saveTile(data, z + "/" + x + "/" + y + ".png");
                }
            }
        }
    }


    public Image retrieveStaticImage(double lat, double lon, int zoom) {
        // Out-of-range coordinates get the shared "empty" image instead of a tile name.
        if (lat < -85.05112877980659 || lat > 85.05112877980659 || lon > 180 || lon < -180) {
            return ImageManager.getInstance().getImage("empty");
        }

        String name = getTileFilename(lat, lon, zoom);

        return loadTile(name);
    }

    /**
     * Valid tile numbers run from 0 to 2^zoom - 1 on each axis; at zoom 2 that is 0 to 3, so x =
     * -1 or x = 4 gives the "empty" image, which is what TileProducer's off-grid neighbours
     * receive.
     */
    public Image retrieveStaticImage(int x, int y, int zoom) {
        if (x < 0 || y < 0 || x >= MathJ2ME.pow2(zoom) ||
            y >= MathJ2ME.pow2(zoom)) {
            return ImageManager.getInstance().getImage("empty");
        } else {
            String name = zoom +
                    "/" + x + "/" + y + ".png";

            return loadTile(name);
        }
    }    


    /**
     * The "loading" image is never put in memoryCache, so each later call checks the disk again
     * and picks up the tile once its download has been saved.
     */
    private Image loadTile(String name) {
        //first try and load from internal cache
        if (memoryCache.contains(name)) {
            return memoryCache.get(name);
        }
        
        //if not in internal cache, try and load from file
        if (tileExists(name)) {
            try {
                Image image = openTileImage(name);

                // Decoded tiles are kept in memory so later lookups skip the file system.
                memoryCache.put(name, image);

                return image;
            } catch (Exception e) {
                //remove and redownload..
                delete(name);
                // Once the file is gone, the next call finds nothing on disk and falls through to
                // a fresh download.
                memoryCache.remove(name);
                return ImageManager.getInstance().getImage("loading");
            }
        }

        //else just download from net..
        manager.request(name, "http://tile.openstreetmap.org/" + name);

        return ImageManager.getInstance().getImage("loading");
    }

    /**
     * Saves before repainting so that the lookups made during the repaint find the file; the tile
     * enters memoryCache on the first loadTile after that.
     */
    public void downloadFinished(byte[] data, String name) {
        saveTile(data, name);
        map.repaint();
    }


    /**
     * Returns null if the file cannot be opened or read.
     */
    private Image openTileImage(String name) {
        try {
            FileConnection connection = (FileConnection) Connector.open(tileCachePath + name, Connector.READ);
            Image image = Image.createImage(connection.openInputStream());
            connection.close();
            return image;
        } catch (IOException e) {
            return null;
        }
    }


    /**
     * The arguments come as x, y, z, but the name is built zoom first, as z/x/y.png.
     */
    public void delete(int x, int y, int z) {
        delete(z + "/" + x + "/" + y + ".png");
    }

    /**
     * Removes the file and then the memory entry; if the file operation throws, the exception is
     * ignored and the memory entry stays.
     */
    public void delete(String name) {
        try {
            FileConnection connection = (FileConnection) Connector.open(tileCachePath + name, Connector.READ_WRITE);
            connection.delete();
            connection.close();

            memoryCache.remove(name);
        } catch (IOException e) {
        }
    }


    /**
     * mkdir makes one level at a time, so the zoom folder is created before the x folder; for
     * "3/5/2.png" these are "3/" and "5/". An existing tile file is never overwritten, and IO
     * errors are only printed.
     */
    private void saveTile(byte[] data, String name) {
        try { //ensure directory data exists..
            int zoomPos = name.indexOf('/') + 1;
            String zoomDir = name.substring(0, zoomPos);

            FileConnection zoomDirConnection = (FileConnection) Connector.open(tileCachePath + zoomDir,
                                                                               Connector.READ_WRITE);

            if (!zoomDirConnection.exists()) {
                zoomDirConnection.mkdir();
            }

            zoomDirConnection.close();

            String xDir = name.substring(zoomPos,
                                         name.indexOf('/', zoomPos) + 1);
            FileConnection xDirConnection = (FileConnection) Connector.open(tileCachePath + zoomDir + xDir,
                                                                            Connector.READ_WRITE);

            if (!xDirConnection.exists()) {
                xDirConnection.mkdir();
            }

            xDirConnection.close();

            FileConnection connection = (FileConnection) Connector.open(tileCachePath + name, Connector.READ_WRITE);

            if (!connection.exists()) {
                connection.create();
                OutputStream os = connection.openOutputStream();

                os.write(data);

                os.close();
            }

            connection.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns false when the cache root is missing or unreadable, or when any exception occurs.
     */
    private boolean tileExists(String name) {
        boolean exists = false;

        try {
            FileConnection parentConnection = (FileConnection) Connector.open(tileCachePath, Connector.READ);

            if (parentConnection.exists() && parentConnection.canRead()) {
                parentConnection.close();

                FileConnection connection =
                        (FileConnection) Connector.open(tileCachePath + name, Connector.READ);
                exists = connection.exists();
                connection.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return exists;
    }


    /**
     * Builds the same zoom/x/y.png name that loadTile and the file cache use.
     */
    public String getTileFilename(double lat, double lon, int zoom) {
        int x = getXTileNumber(lat, lon, zoom);
        int y = getYTileNumber(lat, lon, zoom);

        String name = zoom +
                "/" + x + "/" + y + ".png";

        return name;
    }


    /**
     * x = floor((lon + 180) / 360 * 2^zoom), clamped to 0 to 2^zoom - 1. At zoom 1, lon 0 gives 1,
     * and lon 180 gives 2, which the clamp brings back to 1.
     */
    public static int getXTileNumber(double lat, double lon, int zoom) {
        int xtile = (int) Math.floor((lon + 180) / 360 * MathJ2ME.pow2(zoom));
        xtile = Math.min(xtile, MathJ2ME.pow2(zoom) - 1);
        xtile = Math.max(xtile, 0);
        return xtile;
    }

    /**
     * y = floor((1 - ln(tan(lat) + sec(lat)) / pi) / 2 * 2^zoom), clamped like x. At lat 0 the log
     * term is ln(1) = 0, so zoom 1 gives y = 1; southern latitudes make the log negative and y
     * larger. MathJ2ME.ln throws for arguments at or below 0.
     */
    public static int getYTileNumber(double lat, double lon, int zoom) {
        int ytile = (int) Math.floor((1 - MathJ2ME.ln(Math.tan(Math.toRadians(lat)) +
                1 / Math.cos(Math.toRadians(lat))) /
                                     Math.PI) / 2 * MathJ2ME.pow2(zoom));
        ytile = Math.min(ytile, MathJ2ME.pow2(zoom) - 1);
        ytile = Math.max(ytile, 0);
        return ytile;
    }


}
