/*
 * JEP function j1(x) returning Maths.j1 of its single numeric argument.
 */
package kernel.jep_adds;

import java.util.Stack;

import kernel.Maths;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class J1 extends PostfixMathCommand {


    public J1() {

        numberOfParameters = 1;
    }


    public void run(Stack stack) throws ParseException {

        double res = 0;

        try {

            checkStack(stack);

            Object obj = stack.pop();
            if (!(obj instanceof Number)) {
                throw new ParseException("x error");
            }
            double x = ((Number) obj).doubleValue();

            res = Maths.j1(x);

        } catch (Exception e) {}

        // Any failure, such as a non-numeric argument, is swallowed and 0 is pushed, so the
        // expression still evaluates.
        stack.push(new Double(res));
    }


}
