/*
 * JEP function poisson(lambda, x) returning Maths.poisson(x, lambda). Any failure pushes 0.
 */
package kernel.jep_adds;

import java.util.Stack;

import kernel.Maths;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Poisson extends PostfixMathCommand {


    public Poisson() {

        numberOfParameters = 2;
    }


    public void run(Stack stack) throws ParseException {

        double res = 0.0;

        try {

            checkStack(stack);

            Object obj = stack.pop();
            if (!(obj instanceof Number)){
                throw new ParseException("x error");
            }
            // x is the second argument, popped first, and is cut to an int, so poisson(3, 2.7)
            // evaluates with count 2 and lambda 3.
            int x = (int)((Number)obj).doubleValue();

            obj = stack.pop();
            if (!(obj instanceof Number)){
                throw new ParseException("lambda error");
            }
            double lambda = ((Number)obj).doubleValue();

            res = Maths.poisson(x, lambda);

        } catch (Exception e) {}

        // A swallowed error leaves res at 0.
        stack.push(new Double(res));
    }


}
