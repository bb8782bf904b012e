/*
 * Common contract for plotted curves: a y per x, readiness, description, definition text and
 * color.
 */
package kernel.functions;

import java.awt.Color;

public interface _Function {


    public double yValue(double xValue);


    public boolean isReady();


    public String getDescription();


    public String getFunction();


    public java.awt.Color color();

}
