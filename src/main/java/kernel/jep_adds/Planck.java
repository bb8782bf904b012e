/*
 * JEP function planck(lambda, T) returning Maths.planck(lambda, T).
 */
package kernel.jep_adds;

import java.util.Stack;

import kernel.Maths;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Planck extends PostfixMathCommand {


    public Planck() {

        numberOfParameters = 2;
    }


    public void run(Stack stack) throws ParseException {

        double res = 0;

        try {

            checkStack(stack);

            Object obj = stack.pop();
            if (!(obj instanceof Number)){
                throw new ParseException("T error");
            }
            // T is the second argument, popped first, and is truncated toward zero to a whole
            // number before use, so 5800.9 becomes 5800.
            double T = (int)((Number)obj).doubleValue();

            obj = stack.pop();
            if (!(obj instanceof Number)){
                throw new ParseException("lambda error");
            }
            double lambda = ((Number)obj).doubleValue();

            res = Maths.planck(lambda, T);

        } catch (Exception e) {}

        // Exceptions are swallowed, so a bad argument pushes 0 rather than failing the evaluation.
        stack.push(new Double(res));
    }


}
