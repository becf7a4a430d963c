package org.talend.maplang.el.interpreter.api;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.temporal.Temporal;
import java.util.Map;

import org.talend.maplang.el.parser.model.ELNode;

/**
* This is the main entry point of Mapping LANG JSAPI. 
* One instance of this type will be bound to a DSL expression previously set with the setExpression method.
* At least one expression must be set to make the interpreter work.
* One expression can be executed several times with several context settings with eval() method.
* Then storeValue() method is used for adding Java object to the context and removeValue() is to remove any of them.
* 
* If updating a parameter in this interpreter needs the expression to be reparsed (changing parser options, changing the expression), 
* then a new interpreter must be instantiated.
*/
public interface ExprInterpreter {
    
    
    /**
     * Set the expression to use when eval is called and perform a validation of the expression
     * 
     * @param expr: the expression to use
     * @return the interpreter for chaining.
     */
    ExprInterpreter setExpression(String expr);
    
    
    /**
     * Set the expression model to use when eval is called
     * 
     * @param exprModel: the expression model
     * @return the interpreter for chaining.
     */
    ExprInterpreter setModel(ELNode exprModel);
    
    /**
     * Store an object wrapped into an {@link ExprValue} in the context. This value can be use into the expression using its name.
     *
     * @param key : the name to identify this value
     * @param value : the {@link ExprValue} to add to the context
     * @return the interpreter for chaining.
     */
    ExprInterpreter storeValue(String key, Object value);

    /**
     * Store a map of objects wrapped into {@link ExprValue} in the context. All these values can be use into the expression using their name.
     *
     * @param values : the Map containing name of the object and their objects wrapped into {@link ExprValue}
     * @return the interpreter for chaining.
     */
    ExprInterpreter storeValues(Map<String, Object> values);


    /**
     * Remove the value stored with this name from the context.
     *
     * @param key : the name of the object to remove.
     * @return the interpreter for chaining.
     */
    ExprInterpreter removeValue(String key);

    /**
     * Interprets the expression witht the variables stored in the context. The result is returned in an ExprValue.
     *
     * @return the result under an {@link ExprValue} Java object.
     */
    Object eval();

    /**
     * Interprets the expression witht the variables stored in the context. The result is returned as a Boolean.
     *
     * @return the result under a Boolean Java object.
     */
    Boolean evalAsBoolean();

    /**
     * Interprets the expression witht the variables stored in the context. The result is returned as a Integer.
     *
     * @return the result under an Integer Java object.
     */
    Integer evalAsInteger();

    /**
     * Interprets the expression witht the variables stored in the context. The result is returned as a Double.
     *
     * @return the result under a Double Java object.
     */
    Double evalAsDouble();

    /**
     * Interprets the expression witht the variables stored in the context. The result is returned as a Float.
     *
     * @return the result under a Float Java object.
     */
    Float evalAsFloat();

    /**
     * Interprets the expression witht the variables stored in the context. The result is returned as a Long.
     *
     * @return the result under a Long Java object.
     */
    Long evalAsLong();
    
    /**
     * Interprets the expression witht the variables stored in the context. The result is returned as a String.
     *
     * @return the result under a String Java object.
     */
    String evalAsString();

    /**
     * Interprets the expression witht the variables stored in the context. The result is returned as a BigDecimal.
     *
     * @return the result under a BigDecimal Java object.
     */

    BigDecimal evalAsBigDecimal();

    /**
     * Interprets the expression witht the variables stored in the context. The result is returned as a byte array.
     *
     * @return the result under a byte array.
     */
    byte[] evalAsBytes();

    /**
     * Interprets the expression witht the variables stored in the context. The result is returned as an OffsetDateTime.
     *
     * @return the result under an OffsetDateTime Java object.
     */
    OffsetDateTime evalAsDateTime();

    /**
     * Interprets the expression witht the variables stored in the context. The result is returned as an OffsetDateTime but as a Temporal type variable.
     *
     * @return the result under an OffsetDateTime Java object with a Temporal return type.
     */
    Temporal evalAsTemporalDateTime();

    /**
     * Interprets the expression witht the variables stored in the context. The result is returned as an LocalDate.
     *
     * @return the result under a LocalDate Java object.
     */
    LocalDate evalAsDate();

    /**
     * Interprets the expression witht the variables stored in the context. The result is returned as an LocalTime.
     *
     * @return the result under a LocalTime Java object.
     */
    LocalTime evalAsTime();

    /**
     * Interprets the expression witht the variables stored in the context. The result is returned as an LocalTime but as a Temporal type variable.
     *
     * @return the result under an LocalTime Java object with a Temporal return type.
     */
    Temporal evalAsTemporalTime();

    /**
     * Get the context linked to this interpreter
     *
     * @return the context linked to this interpreter.
     */
    ExprLangContext getContext();

}
