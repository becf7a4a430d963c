/*
 * Builds one interpreter over three stored values, evaluates five expressions against them one
 * after another, printing each with its result, and then evaluates one more as an integer.
 */
import java.util.Map;

import org.talend.maplang.el.interpreter.api.ExprInterpreter;
import org.talend.maplang.el.interpreter.api.ExprInterpreterFactory;

/**
 * Evaluates a few expressions against stored values and prints the results.
 */
public class Example {

    public static void main(String[] args) {
        ExprInterpreter interpreter = ExprInterpreterFactory.create()
                .storeValues(Map.of("price", 2.5D, "qty", 4, "name", "Apple"));

        String[] expressions = { "price * qty", "price * qty >= 10 && name like 'A%'", "upperCase(name)",
                "qty between 1 and 5", "name in ['Pear', 'Apple']" };
        for (String expression : expressions) {
            // setExpression returns the same interpreter, so every expression reads the price, qty
            // and name stored above.
            System.out.println(expression + " = " + interpreter.setExpression(expression).eval());
        }
        System.out.println("evalAsInteger of '42' + 1 = " + interpreter.setExpression("'42' + 1").evalAsInteger());
    }
}
