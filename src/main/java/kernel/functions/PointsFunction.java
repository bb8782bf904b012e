/*
 * Interpolates between points written as text like [x1;y1][x2;y2] to act as a _Function.
 * Interpolation is linear in y, or along a straight line in log space when blLogY is set.
 * initParser fills parallel xValues and yValues arrays once during construction and sets isReady;
 * yValue scans them for the pair around each x.
 */
package kernel.functions;

import java.awt.Color;

import kernel.Kernel;
import kernel.Maths;

public class PointsFunction implements _Function {


    private String strDesc = null;
    private String strFunc = null;
    private boolean isReady  = false;
    private boolean blLogY = false;

    private double[] xValues = null;
    private double[] yValues = null;
    private Color color = null;


    public PointsFunction(String strDesc, String strFunc, boolean blLogY, Color color) {

        try {
            this.color = color;
            this.blLogY = blLogY;
            this.strDesc = strDesc;
            this.strFunc = strFunc;
            initParser(strFunc);

        } catch (Exception ex) {
            Kernel.fireError(getClass().getName(), "DistribFunction()", ex);
        }
    }


    private final void initParser(String strFunc) {

        try {
            if (strFunc == null || strFunc.length() == 0){
                return;
            }
            // The first and last characters are dropped as the outer brackets and the rest is
            // split on "][", so "[1;2][3;4]" gives the entries "1;2" and "3;4".
            String strData = strFunc.substring(1, strFunc.length() - 1);
            String[] tabl = strData.split("\\]\\[");

            xValues = new double[tabl.length];
            yValues = new double[tabl.length];
            
            for (int i = 0; i < tabl.length; i++) {

                String[] val = tabl[i].split(";");

                xValues[i] = Double.parseDouble(val[0]);

                // A y of NAN, in any letter case, becomes negative infinity; a missing ';' or a
                // bad number throws and leaves isReady false.
                if ("NAN".equalsIgnoreCase(val[1])){
                    yValues[i] = Double.NEGATIVE_INFINITY;
                } else {
                    yValues[i] = Double.parseDouble(val[1]);
                }

            }

            isReady = true;

        } catch (Exception ex) {
            Kernel.fireError(getClass().getName(), "initParser()", ex);
            isReady = false;
        }
    }


    public final double yValue(double xValue) {

        try {
            if (isReady) {
                int i;

                // Stops at the first x not below xValue, relying on xValues ascending; for points
                // at x=1,3,5 and xValue 4, i is 2 and the pair at 3 and 5 is used.
                for (i = 0; i < xValues.length && xValues[i] < xValue; i++);

                // Outside the range the end y is held rather than extrapolated: i of 0 gives the
                // first y, i equal to the length gives the last.
                if (i == 0){

                    return yValues[0];

                } else if (i == xValues.length){

                    return yValues[xValues.length - 1];

                } else if (yValues[i] == Double.NEGATIVE_INFINITY ||
                           yValues[i - 1] == Double.NEGATIVE_INFINITY){

                    // A negative-infinity y on either side of the pair propagates as no result
                    // instead of being interpolated.
                    return Double.NEGATIVE_INFINITY;

                } else if (blLogY){

                    // Fits a line a*log(x)+b through the logs of the two neighbouring points and
                    // returns 10 raised to its value at log(xValue).
                    double x1 = Maths.log(xValues[i - 1]);
                    double x2 = Maths.log(xValues[i]);
                    double y1 = Maths.log(yValues[i - 1]);
                    double y2 = Maths.log(yValues[i]);
                    double a = (y2 - y1)/(x2 - x1);
                    double b = y1 - a * x1;

                    return Maths.pow(10.0, a * Maths.log(xValue) + b);

                } else {

                    // Straight line through the neighbours: for (3,6) and (5,10), a=2 and b=0, so
                    // xValue 4 gives 8.
                    double a = (yValues[i] - yValues[i - 1])/(xValues[i] - xValues[i - 1]);
                    double b = yValues[i] - a * xValues[i];

                    return a * xValue + b;
                }
            }
        } catch (Exception ex) {
            Kernel.fireError(getClass().getName(), "yValue()", ex);
        }
        return Double.NEGATIVE_INFINITY;
    }


    public final String getDescription() {

        return strDesc;
    }


    public final String getFunction() {

        return strFunc;
    }
    
    
    public final String toString() {

        return getDescription();
    }


    public final boolean isReady() {

        return isReady;
    }


    public final java.awt.Color color() {

        return color;
    }


}
