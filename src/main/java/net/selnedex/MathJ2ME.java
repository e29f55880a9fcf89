/*
 * Static numeric helpers that compute logarithm, exponential, hyperbolic sine, arcsine,
 * arctangent, factorial and integer powers from series and repeated multiplication instead of
 * library functions.
 */
package net.selnedex;

public final class MathJ2ME {

  public static double fact(int x) {
    double temp = 1;

    for (int n = 2; n <= x; n++) {
        temp *= n;
    }
    return temp;
  }

  /**
   * Uses ln x = 2 * sum of z^i / i over odd i, with z = (x - 1)/(x + 1), so x = 1 gives 0. The sum
   * stops once a term is at or below 1e-16 or i reaches 100; x at or below 0 throws.
   */
  public static double ln(double x) {
    if(!(x <= 0)) {
      double epsilon = 1e-16;
      double mth = 100;
      double z = (x-1)/(x+1);
      double next = z;
      double next_a = z;
      for (int i = 3; Math.abs(next_a) > epsilon &&
               i < mth; i +=2) {
        next_a = pow(z, i)/i;
        next += next_a;
      }
      return next*2;
    } else {
      throw new IllegalArgumentException("Inavlid natural logarithm argument : X cannot be equal or lesser then 0");
    }
  }

  public static double arctan(double x) {
    return arcsin(x / Math.sqrt(1 + x*x));
  }

  public static double exp(double x) {
    double epsilon = 1e-16;
    double next_a = x;
    double next = x + 1;

    for (int i=2; Math.abs(next_a) > epsilon; i++) {
      next_a = pow(x, i) / (fact(i));
      next += next_a;
    }
    return next;
  }

  public static double sinh(double x) {
    return (exp(x) - exp(-x))/2;
  }

  public static double pow(double x, int p)  {
    double res = 1;
    for (int i = 1; i <= p; i++) {
      res *= x;
    }
    return res;
  }

  /**
   * 2^z by a shift, so pow2(3) is 8.
   */
  public static int pow2(int z) {
    return 1 << z;
  }

  /**
   * Splits Double.toString(x) at "E" into mantissa a and exponent m, then returns ln(a/10) + (m +
   * 1) * ln(10), which equals ln a + m ln 10. For 2.0: a = 2, m = 0, t = 0.2, the series gives
   * 1.609, and 1.609 - 2.303 negated is 0.693.
   */
  public static double lnR(double x) {
    double result = 0;
    String str = "";
    str += x;
    int start = str.indexOf("E");
    String exponent;
    String mantissa;
    if (start != -1) {
      exponent = str.substring(start + 1, str.length());
      mantissa = str.substring(0, start);
    } else {
      exponent = "0";
      mantissa = str;
    }

    double m = Double.parseDouble(exponent);
    double a = Double.parseDouble(mantissa);
    double b = m + 1;
    double t = a/10;
    double x1 = t - 1;
    double c = 1;
    double f = 1;
    double ln = 0;
    int n = 0;

    // ln sums (1 - t)^n / n, which is -ln(t)
    while (f > 0.0000000000000001) {
      f *= -x1;
      c = f / ++n;
      ln += c;
    }

    // 2.302585092994046 is ln(10)
    result = ln - b * 2.302585092994046;
    return -result;
  }


  /**
   * Sums the series on |x| and restores the sign; x0 carries x^(2i+1) * (2i+1)!!/(2i)!!, and
   * dividing it twice by (2i+1) gives each term.
   */
  public static double arcsin(double x) {
    double eps = 1e-16;
    double a = x;
    double x1;
    if(a < 0) {
      x1 = -a;
    } else {
      x1 = a;
    }
    double sum = x1;
    double x0 = x1;

    for(int i = 1; x0 > eps; i++) {
      x0 = x0 * (2.0 + 1.0 / i) * 0.5 * x1 * x1;
      sum += x0 / (2*i+1) / (2*i+1);
    }

    if(a < 0) {
      return -sum;
    } else {
      return sum;
    }
  }
}
