/*
 * Holds a fixed number parsed from text as a _Function whose yValue ignores its argument and
 * returns that number.
 */
package kernel.functions;

import java.awt.Color;

import kernel.Kernel;

public class ConstantFunction implements _Function {


    private String strDesc = null;
    private double value = 0;
    private Color color = null;


    public ConstantFunction(String strDesc, String value, Color color) {

        try {
            this.strDesc = strDesc;
            this.color = color;
            // Description and color are stored before parsing, so malformed text still keeps them,
            // while value stays 0 after the error is reported to Kernel.fireError.
            this.value = Double.parseDouble(value);
        } catch (Exception ex) {
            Kernel.fireError(getClass().getName(), "ConstantFunction()", ex);
        }
    }


    public final double yValue(double xValue) {

        return value;
    }


    public final String getDescription() {

        return strDesc;
    }


    public final String getFunction() {

        return Double.toString(value);
    }


    public final String toString() {

        return getDescription();
    }


    public final boolean isReady() {

        return true;
    }


    public final java.awt.Color color() {

        return color;
    }


}
