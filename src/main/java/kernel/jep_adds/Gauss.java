/*
 * JEP function gauss taking three numeric arguments and returning Maths.gauss of them. Any
 * failure, including a non-numeric argument, pushes 0 instead of raising an error.
 */
package kernel.jep_adds;

import java.util.Stack;

import kernel.Maths;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Gauss extends PostfixMathCommand {


    public Gauss() {

        numberOfParameters = 3;
    }


    public void run(Stack stack) throws ParseException {

        double res = 0.0;

        try {

            checkStack(stack);

            // JEP leaves arguments on the stack in written order, so the first pop is the last
            // argument: the expression form is gauss(ro, mu, x).
            Object obj = stack.pop();
            if (!(obj instanceof Number)){
                throw new ParseException("x error");
            }
            double x = ((Number)obj).doubleValue();

            obj = stack.pop();
            if (!(obj instanceof Number)){
                throw new ParseException("mu error");
            }
            double mu = ((Number)obj).doubleValue();

            obj = stack.pop();
            if (!(obj instanceof Number)){
                throw new ParseException("ro error");
            }
            double ro = ((Number)obj).doubleValue();

            res = Maths.gauss(x, mu, ro);

        } catch (Exception e) {}

        stack.push(new Double(res));
    }


}
