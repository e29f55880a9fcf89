/*
 * Prints the sines of two negative angles, MathJ2ME.ln results for arguments below 1, and
 * OsmMercator latitude and longitude conversions at zoom 14 to the console.
 */
package net.selnedex;

public class Tester {
  public Tester() {
  }

  public static void main(String[] args) {

    double ang1 = Math.toRadians(-36.84);
    double ang1b = Math.toRadians(-56.84);
    double sin = Math.sin(ang1);
    System.out.println(sin);
    System.out.println(Math.sin(ang1b));

    double mjln = MathJ2ME.ln(0.5);


    System.out.println("M2JE ln 0.5 = "+mjln);

    // sin(-36.84 degrees) is about -0.6, so ln receives about 0.4.
    System.out.println("M2JE ln = "+MathJ2ME.ln(sin + 1));


    System.out.println("M2JE ln -56.84= "+MathJ2ME.ln(1 + Math.sin(ang1b)));



    System.out.println(OsmMercator.LatToY(-36.843313, 14));
    System.out.println(OsmMercator.LatToY(-56.843313, 14));
    System.out.println(OsmMercator.LatToY(56.843313, 14));

    System.out.println(OsmMercator.LonToX(53.210750, 14));

  }
}
