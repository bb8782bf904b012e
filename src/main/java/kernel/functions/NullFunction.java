/*
 * Placeholder _Function for an empty definition. It keeps only a description, reports ready, and
 * has no definition text or color. Every yValue gives negative infinity, the value the other
 * functions use for no result.
 */
package kernel.functions;

import java.awt.Color;

public class NullFunction implements _Function {


    private String strDesc = null;


    public NullFunction(String strDesc) {

        this.strDesc = strDesc;
    }


    public final double yValue(double xValue) {

        return Double.NEGATIVE_INFINITY;
    }


    public final String getDescription() {

        return strDesc;
    }


    public final String getFunction() {

        return null;
    }
    
    
    public final String toString() {

        return getDescription();
    }


    public final boolean isReady() {

        return true;
    }


    public final java.awt.Color color() {

        return null;
    }

}
