/*
 * JEP function gaussmcr(mu) returning Maths.randomGaussMC of its single numeric argument.
 */
package kernel.jep_adds;

import java.util.Stack;

import kernel.Maths;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class RandomGaussMC extends PostfixMathCommand {


    public RandomGaussMC() {

        numberOfParameters = 1;
    }


    public void run(Stack stack) throws ParseException {

        double res = 0.0;

        try {

            checkStack(stack);

            Object obj = stack.pop();
            if (!(obj instanceof Number)){
                throw new ParseException("mu error");
            }
            double mu = ((Number)obj).doubleValue();

            res = Maths.randomGaussMC(mu);

        } catch (Exception e) {}

        // The catch swallows errors from the stack check or a non-numeric argument, so 0 is pushed
        // in their place.
        stack.push(new Double(res));
    }


}
