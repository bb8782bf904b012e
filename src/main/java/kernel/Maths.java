/*
 * Static numeric helpers for the simulator: decimal formatting, uniform, Poisson and Gaussian
 * random draws, angle and flux unit conversions, and blackbody, Gaussian, Poisson and Bessel
 * formulas. None of them keeps state beyond constants. The flux conversions read a Filter's center
 * wavelength and width in meters. Several formulas catch exceptions and return the NaN constant,
 * which holds negative infinity rather than Double.NaN, and log passes that value through
 * unchanged.
 */
package kernel;

import simulation.components.Filter;

public class Maths {
    
  public static final double h     = 6.6260693e-34; // J/Hz: Constante de planck
  public static final double c     = 2.99792458e8;  // m/s : Vitesse de la lumière
  public static final double k     = 1.380650524e-23;
  public static final double pi    = Math.PI;
  public static final double hc    = 1.9864456023253395e-25;
  /**
   * This sentinel is negative infinity, so callers must compare with == rather than Double.isNaN.
   */
  public static final double NaN   = Double.NEGATIVE_INFINITY;

  /**
   * Rounds to iNumber decimals by scaling, adding 0.49 and flooring, then puts the point back and
   * trims trailing zeros. For example, 3.14159 with 2 gives 314 and then "3.14", and 0.05 gives
   * "5", padded to "005", then "0.05". In exponent form only the mantissa is rounded and the
   * exponent is appended again, so 1.5e-10 gives "1.5e-10". An iNumber of zero or less returns an
   * empty string.
   */
  public static final String toString(double value, int iNumber) {
    String str    = "";
    String puiss  = "";
    // arrondi a iNumber decimales

    if(iNumber > 0) {
      String test = (value+"").toLowerCase();
      // test de la presence d'une puissance
      if (test.indexOf("e") > -1) {
        // il y a une puissance...
        str   = ""+(long) Math.floor(Double.parseDouble(test.substring(0, test.indexOf("e")))*Math.pow(10, iNumber)+0.49);
        puiss = test.substring(test.indexOf("e"));
      }
      else {
        str   = ""+(long) Math.floor(value*Math.pow(10, iNumber)+0.49);
      }
      
      // le signe est mis de cote pendant le remplissage
      String sign = "";
      // The sign is set aside so that zero padding goes between it and the digits.
      if (str.startsWith("-")) {
        sign = "-";
        str = str.substring(1);
      }
      // la partie de droite
      while(str.length() < iNumber+1) {
        str = "0"+str;
      }
      // la partie de gauche
      int indpt = str.length()-iNumber;
      str = sign+str.substring(0, indpt)+"."+str.substring(indpt);

      // nettoyage des caracteres inutiles
      while (str.endsWith("0")) {
        str = str.substring(0, str.length()-1);
      }
      if (str.endsWith(".")) {
        str = str.substring(0, str.length()-1);
      }
    }
    return str+puiss;
  }
                   
  /**
   * The result is uniform in [dblMin, dblMax) because Math.random stays below 1.
   */
  public static final double randomDouble(double dblMin, double dblMax) {
    return (Math.random()*(dblMax-dblMin)+dblMin);
  }
  
  /**
   * The cast truncates toward zero, so randomInt(0, 3) yields 0, 1 or 2, and iMax is never
   * returned for non-negative bounds.
   */
  public static final int randomInt(int iMin, int iMax) {
    return (int) (Math.random()*(iMax-iMin)+iMin);
  }
  
  /**
   * Adds exponential waiting times of rate c until their sum passes 1. The number of steps counted
   * before that is Poisson distributed with mean c.
   */
  public static int randomPoisson(double c) {
    int x = 0;
    double t = 0;
    for (;;) {
        t -= Math.log(Math.random())/c;
        if (t > 1) break;
        x++;
    }
    return x;
  }
  
  /**
   * Uses rejection sampling. A uniform candidate in [-4ro, 4ro) is kept when a uniform draw below
   * the peak density falls under the density at that point. Results therefore follow a normal
   * curve of spread ro, cut off at four ro.
   */
  public static double randomGaussMC(double ro) {   
    double rnd = 0;        // random number got by Monte Carlo
    double max = gauss(0,0,ro);   // Value of gaussian distribution at X = 0
    do {
        // Get random number between -4ro and 4ro.
        rnd = Maths.randomDouble(-4 * ro, 4 * ro);
    } while (gauss((rnd < 0 ? -rnd : rnd), 0,ro) < Maths.randomDouble(0, max));
    return rnd;
  }
    
  /**
   * Divides the size-to-distance ratio by the radians in one arcsecond, so R and D must share a
   * unit.
   */
  public static final double fromKpcToArcsec(double R, double D) {
    return R/D/4.84813681109536E-06;
  }
  
  /**
   * The inverse of fromKpcToArcsec. The result comes out in D's unit.
   */
  public static final double fromArcsecToKpc(double R, double D) {
    return R*D*4.84813681109536E-06;
  }
  
  public static final double fromDegreeToRadian(double teta) {
    return teta*0.017453292519943295d;
  }
  
  public static final double fromRadianToDegree(double teta) {
    return teta*57.29577951308232d;
  }
  
  public static final double fromArcsecToRadian(double teta) {
    return teta*4.84813681109536E-06d;
  }
  
  /**
   * This factor is the reciprocal of the one in fromArcsecToRadian.
   */
  public static final double fromRadianToArcsec(double teta) {
    return teta*206264.80624709636d;
  }
  
  /**
   * This factor is the square of the arcsecond-to-radian factor, and fromSteradianToArcsecSq uses
   * its reciprocal.
   */
  public static final double fromArcsecSqToSteradian(double teta) {
    return teta*2.3504430539097885E-11;
  }
  
  public static final double fromSteradianToArcsecSq(double teta) {
    return teta*4.254517029615221E10;
  }  
  
  /**
   * The collecting area is that of a disk of diameter Dtel, and dnu is the filter width turned
   * into a frequency width. Flux times 1e-26 (one jansky in SI) times t, dnu and the area gives an
   * energy. Multiplying by lambda over hc turns that energy into a photon count at the center
   * wavelength.
   */
  public static final double fromJyToElec(double flux, Filter flt, double t, double Dtel) {
    double Atel = pi*Dtel*Dtel/4;
    double dnu  = c*flt.dlambdaInMeter()/(flt.lambdaCenterInMeter()*flt.lambdaCenterInMeter());
    return flux*1e-26*t*dnu*Atel*flt.lambdaCenterInMeter()/hc; 
  }
  
  /**
   * Undoes fromJyToElec step by step, so the pair round-trips for the same filter, time and
   * diameter.
   */
  public static final double fromElecToJy(double flux, Filter flt, double t, double Dtel) {
    double Atel = pi*Dtel*Dtel/4;
    double dnu  = c*flt.dlambdaInMeter()/(flt.lambdaCenterInMeter()*flt.lambdaCenterInMeter());
    return flux/1e-26/t/dnu/Atel/flt.lambdaCenterInMeter()*hc; 
  }
  
  /**
   * The per-steradian flux is multiplied by the pixel solid angle, taken as pixRes squared in
   * square arcseconds.
   */
  public static final double fromJyPerSteradToElecPerPixel(double flux, Filter flt, double t, double Dtel, double pixRes) {
    return fromJyToElec(flux, flt, t, Dtel)*fromArcsecSqToSteradian(pixRes*pixRes);  
  }
  
  public static final double fromElecPerPixelToJyPerSterad(double flux, Filter flt, double t, double Dtel, double pixRes) {
    return fromElecToJy(flux, flt, t, Dtel)/fromArcsecSqToSteradian(pixRes*pixRes);  
  }
  
  public static final double euclidianDistance(double x1, double y1, double x2, double y2) {
    try {
      return Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));
    }
    catch(Exception e) {
      return 0;
    }
  }
    
  /**
   * Rotates (x, y) by PAx radians and divides the first rotated coordinate by Qx, which gives an
   * elliptical radius. With Qx equal to 1 it is the plain distance from the origin.
   */
  public static final double axisymRay(double x, double y, double PAx, double Qx) {
    try {
      return Math.sqrt(Math.pow((x*Math.cos(PAx)+y*Math.sin(PAx)), 2)/Math.pow(Qx, 2)+Math.pow((y*Math.cos(PAx)-x*Math.sin(PAx)), 2));
    }
    catch(Exception e) {
      return 0;
    }
  }
  
  /**
   * Base-10 logarithm by change of base. The NaN sentinel is returned as is instead of going
   * through Math.log.
   */
  public static final double log(double a) { return (a == NaN ? a : Math.log(a)/Math.log(10)); }
  public static final double ln(double a) { return Math.log(a); }
  public static final double pow(double a, double b) { return Math.pow(a, b); }
  
  public static final double planck(double lambda, double T) {
    try {
      // The wavelength is turned into a frequency first, so the frequency form of the blackbody
      // law is evaluated at c / lambda.
      double v = Maths.c/lambda;
      return 2*Maths.h*Math.pow(v, 3)/(Math.pow(Maths.c, 2)*(Math.exp(Maths.h*v/(Maths.k*T))-1));
    }
    catch(Exception e) {
      return NaN;
    }
  }
  
  // Loi de Planck 
  // T: Temperature en K
  // Lambda : longueur d'onde en <Unite>
  // Retourne la brillance de corps noir en W.<unite>-1.m-2
  public static final double planck2(double lambda, double T) {
    try {
      double c1 = 3.741831e-16;
      double c2 = 0.0143879;
      return c1*Math.pow(lambda, -5)/(pi*(Math.exp(c2/(lambda*T))-1));
    }
    catch(Exception e) {
      return NaN;
    }
  }
  
  public static double gauss(double x, double mu, double ro) { 
    try {
      return Math.exp(-0.5 * Math.pow((x - mu) / ro, 2)) / (ro * Math.sqrt(2 * pi));
    }
    catch(Exception e) {
      return NaN;
    }
  }
  
  public static double poisson(int x, double lambda) {
    try {
      return Math.exp(-lambda)*Math.pow(lambda,x)/factorial(x);
    }
    catch(Exception e) {
      return NaN;
    }
  }
  
  // fonction de bessel
  public static final double j1(double x) {
    double ax,z;
    double xx,y,ans,ans1,ans2;

    // Below 8 in magnitude, a ratio of two polynomials in x squared is used. The numerator carries
    // the factor x, so the sign of x is kept.
    if ((ax=Math.abs(x)) < 8.0) {
      y=x*x;
      ans1=x*(7.2362614232e10+y*(-7.895059235e9+y*(2.423968531e8
		+y*(-2.972611439e6+y*(15704.48260+y*(-30.16036606))))));
      ans2=1.44725228442e11+y*(2.300535178e9+y*(1.858330474e7
		+y*(99447.43394+y*(376.9991397+y))));
      ans=ans1/ans2;
    } else {
      // For larger magnitudes, an asymptotic form in z = 8/|x| is evaluated with |x|, and the sign
      // is restored afterward because the function is odd.
      z=8.0/ax;
      y=z*z;
      xx=ax-2.356194491;
      ans1=1.0+y*(0.183105e-2+y*(-0.3516396496e-4
		+y*( 0.2457520174e-5+y*(-0.240337019e-6))));
      ans2=0.04687499995+y*(-0.2002690873e-3+y*( 0.8449199096e-5
		+y*(-0.88228987e-6+y*0.105787412e-6)));
      ans=Math.sqrt(0.636619772/ax)*(Math.cos(xx)*ans1-z*Math.sin(xx)*ans2);
      if (x < 0.0) ans = -ans;
    }
    return ans;
  }
  
  ////////////////////////////////////////////////// OUTILS
  public static final double factorial(int n) {
    try {
      // A negative n gives 0, and 0 or 1 give 1.
      if (n < 0) return 0;
      if (n < 2) return 1;
      // The product starts at 2 and multiplies from 3 upward, so factorial(4) is 2*3*4 = 24. Being
      // a double, it becomes infinity from n = 171.
      double fact = 2;
      for(int i = 3;i <= n;i++) {
        fact = fact*(i);
      }
      return fact;
    }
    catch(Exception e) {
      return 0;
    }
  }
}
