/*
 * Keeps a three-by-three grid of tile images around a center position, fetched through a MapLoader
 * and held in static fields, so every instance and every caller of the static getters sees the
 * same grid. setCenterXY stores the center and fills the grid; run refills it from the stored
 * center, so repeated calls pick up tiles that were only placeholders before. In each field name
 * the first digit is the row, with row 1 at ytile + 1 and row 3 at ytile - 1. The second digit is
 * the column, from xtile - 1 to xtile + 1.
 */
package net.selnedex;

import javax.microedition.lcdui.Image;

public class TileProducer {

  private final MapLoader mapLoader;

  //current buffered tile images
  private static Image tile11 = null;
  private static Image tile12 = null;
  private static Image tile13 = null;
  private static Image tile21 = null;
  private static Image tile22 = null;
  private static Image tile23 = null;
  private static Image tile31 = null;
  private static Image tile32 = null;
  private static Image tile33 = null;

  /**
   * Center position in pixels at centerZoom, not a tile number; both setCenterXY and run divide it
   * by 256.
   */
  private static int centerX;

  private static int centerY;

  private static int centerZoom;

  /**
   * Each getter returns null until setCenterXY or run has filled the grid, and afterwards a tile,
   * the "loading" image or the "empty" image.
   */
  public static Image getTile11() {
    return tile11;
  }
  public static Image getTile12() {
    return tile12;
  }
  public static Image getTile13() {
    return tile13;
  }
  public static Image getTile21() {
    return tile21;
  }
  public static Image getTile22() {
    return tile22;
  }
  public static Image getTile23() {
    return tile23;
  }
  public static Image getTile31() {
    return tile31;
  }
  public static Image getTile32() {
    return tile32;
  }
  public static Image getTile33() {
    return tile33;
  }

  TileProducer(MapLoader mapLoader) {
    this.mapLoader = mapLoader;
  }

  /**
   * For centerX 700 and centerY 300, xtile is 2 and ytile is 1, so tile22 is (2, 1), tile11 is (1,
   * 2) and tile33 is (3, 0). Neighbours off the grid come back as the "empty" image.
   */
  public void setCenterXY(int centerX, int centerY, int centerZoom) {

      this.centerX = centerX;
      this.centerY = centerY;
      this.centerZoom = centerZoom;

      //tiles are 256 pixels wide
      int xtile = centerX / 256;
      int ytile = centerY / 256;


      tile22 = mapLoader.retrieveStaticImage(xtile,
                                       ytile,
                                       centerZoom);

      tile11 = mapLoader.retrieveStaticImage(xtile - 1,
                                       ytile + 1,
                                       centerZoom);

      tile12 = mapLoader.retrieveStaticImage(xtile,
                                       ytile + 1,
                                       centerZoom);

      tile13 = mapLoader.retrieveStaticImage(xtile + 1,
                                       ytile + 1,
                                       centerZoom);


      tile21 = mapLoader.retrieveStaticImage(xtile - 1,
                                       ytile,
                                       centerZoom);

      tile23 = mapLoader.retrieveStaticImage(xtile + 1,
                                       ytile,
                                       centerZoom);



      tile31 = mapLoader.retrieveStaticImage(xtile - 1,
                                       ytile- 1,
                                       centerZoom);

      tile32 = mapLoader.retrieveStaticImage(xtile,
                                       ytile - 1,
                                       centerZoom);

      tile33 = mapLoader.retrieveStaticImage(xtile + 1,
                                       ytile - 1,
                                       centerZoom);
  }

  /**
   * Reloads the grid from the stored center without changing it. Before any setCenterXY the center
   * is 0, 0 at zoom 0, where only tile22 lies inside the one-tile grid.
   */
  public void run() {
      //tiles are 256 pixels wide
      int xtile = centerX / 256;
      int ytile = centerY / 256;


      tile22 = mapLoader.retrieveStaticImage(xtile,
                                       ytile,
                                       centerZoom);

      tile11 = mapLoader.retrieveStaticImage(xtile - 1,
                                       ytile + 1,
                                       centerZoom);

      tile12 = mapLoader.retrieveStaticImage(xtile,
                                       ytile + 1,
                                       centerZoom);

      tile13 = mapLoader.retrieveStaticImage(xtile + 1,
                                       ytile + 1,
                                       centerZoom);


      tile21 = mapLoader.retrieveStaticImage(xtile - 1,
                                       ytile,
                                       centerZoom);

      tile23 = mapLoader.retrieveStaticImage(xtile + 1,
                                       ytile,
                                       centerZoom);

      tile31 = mapLoader.retrieveStaticImage(xtile - 1,
                                       ytile- 1,
                                       centerZoom);

      tile32 = mapLoader.retrieveStaticImage(xtile,
                                       ytile - 1,
                                       centerZoom);

      tile33 = mapLoader.retrieveStaticImage(xtile + 1,
                                       ytile - 1,
                                       centerZoom);
  }
}
