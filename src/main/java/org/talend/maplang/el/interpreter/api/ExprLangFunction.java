package org.talend.maplang.el.interpreter.api;

import org.talend.maplang.el.interpreter.Messages;

public interface ExprLangFunction {

    /**
     * A sentinel for "no fixed count". Real argument counts are zero or more, so -1 cannot clash
     * with one.
     */
    int UNDEFINED_NBR_OF_ARGUMENTS = -1;

    /**
     * Get the name used in DSL to call this function
     */
    String getName();

    /**
     * Get the description of the function for the client
     * @return: the description of the function
     */
    default String getDescription() {
        return Messages.getMessage("ExprLangFunction.description.noDescription");
    }

    /**
     * Get the default category returned by the function
     */
    default String getDefaultCategory() {
        return DselFunctionCategory.GENERAL;
    }

    /**
     * Check if the type returned by the function is a single class or a list of specific classes
     * @return: true if the function returns only one class type
     */
    default boolean isSingleClassResult() {
        return true;
    }

    /**
     * Get the default class returned by the function.

     * @return: null if multiple class types can be returned (with getResultClasses) or the unique type returned
     */
    default Class<?> getResultClass() {
        return null;
    }

    /**
     * Get the list of all possible class type returned by the function. Must be overridden by the function to be valid.
     * @return: null if a single class type can be returned (with getResultClass) or the list of all possible types
     */
    default Class<?>[] getResultClasses() {
        return null;
    }

    /**
     * Get the list of all possible argument type for a nbr of arguments case
     * @param nbrArgs: the number of arguments the function awaiting
     * @return: the list of possible arguments types
     */
    String[] getArgumentsTypes(final int nbrArgs);

    /**
     * Check if a specific type of argument is supported by the current argument index
     * @param nbrArgs : the number of arguments the function awaiting
     * @param argIndex : the argument index
     * @param argType : the argument type
     * @return : true if the argument is authorized
     */
    boolean isSupportedArgumentType(final int nbrArgs, final int argIndex, String argType);

    /**
     * Get the default number of arguments for the function
     * @return: the default number of arguments or UNDEFINED_NBR_OF_ARGUMENTS if there is no default number of arguments
     */
    default int getDefaultNbrOfArguments() {
        // Unless overridden, a function declares no default count.
        return UNDEFINED_NBR_OF_ARGUMENTS;
    }

    /**
     * The versions preference for this function
     * @return: The list of versions
     */
    int [] getVersions();

    /**
     * The method to call the expression language function
     *
     * @param context Context for the call
     * @param params Collection of params for the function
     * @return The return of the call to the function
     */
    Object call(ExprLangContext context, Object... params);
}
