/*
 * Builds a _Function from a description and a definition string, choosing the type by a
 * case-insensitive prefix. pointsl: and points: give a PointsFunction with log or linear
 * interpolation, const: gives a ConstantFunction, func: gives a FuncFunction, and an empty
 * definition gives a NullFunction. The prefix is stripped before the rest is handed to the
 * constructor.
 */
package kernel.functions;

import java.awt.Color;

import kernel.Kernel;

public class FunctionsFactory {


    public static final String POINTS_FUNCTION = "points:";
    public static final String LOG_POINTS_FUNCTION = "pointsl:";
    public static final String CONSTANT_FUNCTION = "const:";
    public static final String MATH_FUNCTION = "func:";


    /**
     * The one-argument form yields a NullFunction carrying only the description.
     */
    public static final _Function parse(String strDesc) {

        try {

            return new kernel.functions.NullFunction(strDesc);

        } catch (Exception ex) {
            Kernel.fireError(FunctionsFactory.class.getName(), "parse()", ex);
        }
        return null;
    }


    public static final _Function parse(String strDesc, String strFunc, Color color) {

        try {
            if (strFunc == null || strFunc.length() == 0){

                return new kernel.functions.NullFunction(strDesc);

            } else if (strFunc.length() > LOG_POINTS_FUNCTION.length() &&
                       strFunc.substring(0, LOG_POINTS_FUNCTION.length()).equalsIgnoreCase(LOG_POINTS_FUNCTION)) {

                // Each test requires the text to be longer than its prefix, so a bare prefix such
                // as "func:" matches no branch.
                return new PointsFunction(
                        strDesc, strFunc.substring(LOG_POINTS_FUNCTION.length()), true, color);

            } else if (strFunc.length() > POINTS_FUNCTION.length() &&
                       strFunc.substring(0, POINTS_FUNCTION.length()).equalsIgnoreCase(POINTS_FUNCTION)) {

                return new PointsFunction(
                        strDesc, strFunc.substring(POINTS_FUNCTION.length()), false, color);

            } else if (strFunc.length() > CONSTANT_FUNCTION.length() &&
                       strFunc.substring(0, CONSTANT_FUNCTION.length()).equalsIgnoreCase(CONSTANT_FUNCTION)) {

                return new ConstantFunction(
                        strDesc, strFunc.substring(CONSTANT_FUNCTION.length()), color);

            } else if (strFunc.length() > MATH_FUNCTION.length() &&
                       strFunc.substring(0, MATH_FUNCTION.length()).equalsIgnoreCase(MATH_FUNCTION)) {

                return new FuncFunction(
                        strDesc, strFunc.substring(MATH_FUNCTION.length()), color);
            }
        } catch (Exception ex) {
            Kernel.fireError(FunctionsFactory.class.getName(), "parse()", ex);
        }
        // Null comes back for an unknown or bare prefix or an exception here; the built functions
        // report their own parse errors through Kernel.fireError and are still returned.
        return null;
    }


}
