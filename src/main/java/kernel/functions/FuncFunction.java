/*
 * Evaluates a text expression as a _Function through the JEP parser. The constructor passes the
 * text to initParser, which builds one parser with standard and added functions (j1, planck,
 * gauss, gaussmcr, poisson), constants, and variables preset to 0, then parses the text once.
 * yValue rebinds x and evaluates the parsed expression. setConstant and setVariable change other
 * names on the same parser, and those values persist across later calls.
 */
package kernel.functions;

import java.awt.Color;

import kernel.Kernel;
import kernel.jep_adds.Gauss;
import kernel.jep_adds.J1;
import kernel.jep_adds.Planck;
import kernel.jep_adds.Poisson;
import kernel.jep_adds.RandomGaussMC;

import org.nfunk.jep.JEP;

public class FuncFunction implements _Function{


    public static final String FVAR_OBJECTS_ELECT = "%objects_elec%";
    public static final String FVAR_BACK_ELECT = "%back_elec%";
    public static final String FVAR_OBS_TIME = "%obs_time%";

    public static final String VAR_OBJECTS_ELECT = "objects_elec";
    public static final String VAR_BACK_ELECT = "back_elec";

    private String strDesc = null;
    private String strFunc = null;
    private Color color = null;
    private JEP myParser;
    private boolean isReady  = false;


    public FuncFunction(String strDesc, String strFunc, Color color) {

        try {
            this.color = color;
            this.strDesc = strDesc;
            this.strFunc = strFunc;
            initParser(strFunc);

        } catch (Exception ex) {
            Kernel.fireError(getClass().getName(), "DistribFunction()", ex);
        }
    }


    private final void initParser(String strFunc) {

        try {
            // Null or empty text leaves myParser null and isReady false, so yValue returns the
            // negative-infinity result.
            if (strFunc == null || strFunc.length() == 0){
                return;
            }
            String strData = strFunc;
            myParser = new JEP();
            myParser.setImplicitMul(true);
            myParser.addStandardFunctions();
            myParser.addFunction("j1",new J1());
            myParser.addFunction("planck",new Planck());
            myParser.addFunction("gauss",new Gauss());
            myParser.addFunction("gaussmcr",new RandomGaussMC());
            myParser.addFunction("poisson",new Poisson());
            myParser.addStandardConstants();
            myParser.addConstant("k", new Double(1.380650524E-23));
            myParser.addConstant("h", new Double(6.6260693E-34));
            myParser.addConstant("c", new Double(2.99792458E+8));
            // NaN written in an expression evaluates to negative infinity, the value yValue and
            // the other functions return for no result.
            myParser.addConstant("NaN", new Double(Double.NEGATIVE_INFINITY));
            // Names declared before parseExpression can appear in the expression; an undeclared
            // name makes hasError true and isReady false.
            myParser.addVariable("x", 0.0);
            myParser.addVariable("lambda", 0.0);
            myParser.addVariable("pixres", 0.0);
            myParser.addVariable(VAR_OBJECTS_ELECT, 0.0);
            myParser.addVariable(VAR_BACK_ELECT, 0.0);
            myParser.parseExpression(strData);
            isReady = !myParser.hasError();

        } catch (Exception ex) {
            Kernel.fireError(getClass().getName(), "initParser()", ex);
            isReady = false;
        }
    }


    public final double yValue(double xValue) {

        try {
            if (isReady && myParser != null){
                // Each call overwrites x on the shared parser and re-evaluates, so the result also
                // depends on the last values given to setVariable and setConstant.
                myParser.addVariable("x", xValue);
                return myParser.getValue();
            }
        } catch (Exception ex) {
            Kernel.fireError(getClass().getName(), "yValue()", ex);
        }
        return Double.NEGATIVE_INFINITY;
    }


    public final void setConstant(String constant, double value){

        // Both setters do nothing when no parser exists, which happens when the expression text is
        // null or empty.
        if (myParser != null){

            myParser.addConstant(constant, new Double(value));
        }
    }


    public final void setVariable(String variable, double value){

        if (myParser != null){

            myParser.addVariable(variable, new Double(value));
        }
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
