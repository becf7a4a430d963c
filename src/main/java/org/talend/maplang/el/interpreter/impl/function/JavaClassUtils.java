/*
 * Finds a public constructor or method that can take a given list of runtime argument values, then
 * reshapes those values for a varargs call. getParameterTypes turns the values into classes.
 * getConstructor and getMethod scan the public members and return the first one, in the order
 * reflection lists them, whose declared parameters pass isAssignableFrom. That check boxes
 * primitives on both sides, so an int parameter accepts an Integer value. toVarArgs and getVarArgs
 * then pack the trailing values into the single array a varargs member expects. The only shared
 * state is the pair of static primitive/wrapper class maps, filled once in static initializers.
 */
package org.talend.maplang.el.interpreter.impl.function;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility Class to manage Java Class Reflection elements
 *
 */
public class JavaClassUtils {
   
    /**
     * Derives the argument classes from the values, so matching follows each value's runtime class
     * rather than any declared type.
     */
    static Constructor<?> getConstructor(Class<?> javaClass, Object[] parameterValues) throws NoSuchMethodException {
        return getConstructor(javaClass, getParameterTypes(parameterValues));
    }
    
    static Method getMethod(Class<?> javaClass, String methodName, Object[] parameterValues) throws NoSuchMethodException {
        return getMethod(javaClass, methodName, getParameterTypes(parameterValues));
    }
    
    /**
     * A null array gives null. A null element gives a null class, which the matching code treats
     * as Object; for example {"a", 3, null} becomes {String.class, Integer.class, null}.
     */
    static Class<?>[] getParameterTypes(Object[] values) {
        if (values == null) {
            return null;
        }
        Class<?>[] classes = new Class<?>[values.length];
        for (int i = 0; i < values.length; i++) {
            classes[i] = values[i] == null ? null : values[i].getClass();
        }
        return classes;
    }

    static Constructor<?> getConstructor(Class<?> javaClass, Class<?>[] parameterTypes) throws NoSuchMethodException {
        // Only public constructors are listed, and the first compatible one wins even if a later
        // one is more specific.
        for (Constructor<?> ctor : javaClass.getConstructors()) {
            if (isAssignableFrom(ctor.getGenericParameterTypes(), ctor.isVarArgs(), parameterTypes)) {
                return ctor;
            }
        }
        // The message names the class, the marker "#init" and the argument classes, e.g.
        // "java.lang.String#init[class java.lang.Integer]".
        throw new NoSuchMethodException(javaClass.getName() + "#init" + Arrays.toString(parameterTypes));
    }

    static Method getMethod(Class<?> javaClass, String methodName, Class<?>[] parameterTypes) throws NoSuchMethodException {
        // getMethods also lists inherited public methods, so overloads from superclasses compete
        // in the same first-match scan.
        for (Method m : javaClass.getMethods()) {
            if (m.getName().equals(methodName)) {
                if (isAssignableFrom(m.getGenericParameterTypes(), m.isVarArgs(), parameterTypes)) {
                    // Turns off Java access checks for the later invoke, e.g. for a public method
                    // whose declaring class is not public.
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        throw new NoSuchMethodException(javaClass.getName() + "#" + methodName + Arrays.toString(parameterTypes));
    }

    /**
     * Trace for (String, int...): arguments (String, Integer, Integer) pass the fixed String and
     * then both Integers against boxed int. Arguments (String) alone reach i=1 with no argument
     * left and still match. For a non-varargs (String, int), arguments (String, Integer, Long)
     * fail because a third argument remains after the last parameter.
     */
    static boolean isAssignableFrom(Type[] methodParms, boolean isVarArgs, Class<?>[] parameterTypes) {
        // A signature with no parameters matches only an empty argument list; with zero parameters
        // and zero arguments the loop is skipped and the result is true.
        if (methodParms.length == 0 && parameterTypes.length > 0) {
            return false;
        }
        for (int i = 0; i < methodParms.length; i++) {
            // The arguments ran out before the parameters did, so only a varargs signature whose
            // fixed parameters all have an argument still matches.
            if (i >= parameterTypes.length) {
                return isVarArgs && i == methodParms.length - 1;
            }
            if (i == methodParms.length - 1) {
                if (!isVarArgs) {
                    if (isAssignableFrom(methodParms[i], parameterTypes[i])) {
                        // A match on the last fixed parameter counts only if it was also the last
                        // argument; any leftover argument rejects the signature.
                        return i == parameterTypes.length - 1;
                    } else {
                        return false;
                    }
                } else {
                    // Each remaining argument must fit the varargs component type. An array
                    // argument is compared by its own component type, so int[] passes for int....
                    // A null argument counts as Object.
                    Class<?> c1 = getClass(methodParms[i]).getComponentType();
                    for (int j = i; j < parameterTypes.length; j++) {
                        Class<?> c2 = parameterTypes[j] == null ? Object.class : parameterTypes[j];
                        if (c2.isArray()) {
                            c2 = c2.getComponentType();
                        }
                        if (!isAssignableFrom(c1, c2)) {
                            return false;
                        }
                    }
                }
            } else {
                // Parameters before the last are compared one to one with the argument at the same
                // position.
                if (!isAssignableFrom(methodParms[i], parameterTypes[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A null argument becomes Object, so it fits only parameters declared as Object or a generic
     * type that resolves to Object. When both sides are arrays, the component types are compared
     * with boxing, so an int[] parameter accepts an Integer[] argument.
     */
    static boolean isAssignableFrom(Type t, Class<?> c2) {
        Class<?> c1 = getClass(t);
        if (c2 == null) {
            c2 = Object.class;
        }
        if (c1.isArray() && c2.isArray()) {
            return isAssignableFrom(getClass(c1.getComponentType()), c2.getComponentType());
        }
        return isAssignableFrom(c1, c2);
    }

    static boolean isAssignableFrom(Class<?> c1, Class<?> c2) {
        // Both sides are boxed, so int and Integer match either way. There is no widening: a long
        // parameter rejects an Integer argument because Long is not assignable from Integer.
        return box(c1).isAssignableFrom(box(c2));
    }

    /**
     * Reduces a generic type to a class for the assignability test: List<String> gives List, a
     * generic array such as T[] gives Object[], and a type variable or wildcard gives Object.
     */
    static Class<?> getClass(Type t) {
        if (t instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) t).getRawType();
        } else if (t instanceof GenericArrayType) {
            return Object[].class;
        } else if (t instanceof Class<?>) {
            return (Class<?>) t;
        } else {
            return Object.class;
        }
    }

    /**
     * Non-varargs methods get the same array back unchanged; only a varargs method has its
     * trailing values repacked.
     */
    static Object[] toVarArgs(Method method, Object[] parameterValues) {
        if (method.isVarArgs()) {
            Class<?>[] methodParameterTypes = method.getParameterTypes();
            parameterValues = getVarArgs(parameterValues, methodParameterTypes);
        }
        return parameterValues;
    }

    static Object[] getVarArgs(Object[] args, Class<?>[] methodParameterTypes) {
        // The values are already in varargs form when the count equals the parameter count and the
        // last value is null or exactly the varargs array class, i.e. the caller passed the array
        // itself.
        if (args.length == methodParameterTypes.length && (args[args.length - 1] == null || args[args.length - 1].getClass().equals(methodParameterTypes[methodParameterTypes.length - 1]))) {
            return args;
        }
        // Trace for (String, int...) called with ("a", 1, 2, 3): newArgs has 2 slots, and "a" is
        // copied into slot 0. varArgLength is 4 - 2 + 1 = 3, so the three trailing values fill an
        // Integer[3] that becomes int[] {1, 2, 3} in slot 1.
        Object[] newArgs = new Object[methodParameterTypes.length];
        System.arraycopy(args, 0, newArgs, 0, methodParameterTypes.length - 1);
        Class<?> varArgComponentType = methodParameterTypes[methodParameterTypes.length - 1].getComponentType();
        // When only the fixed values are given, this is 0 and the method receives an empty varargs
        // array.
        int varArgLength = args.length - methodParameterTypes.length + 1;
        // The array is created with the boxed component type because System.arraycopy cannot copy
        // Object[] elements into a primitive array. The result is converted to a primitive array
        // below.
        Object varArgsArray = Array.newInstance(box(varArgComponentType), varArgLength);
        System.arraycopy(args, methodParameterTypes.length - 1, varArgsArray, 0, varArgLength);
        // A primitive varargs parameter needs a real primitive array such as int[], so the wrapper
        // array is copied element by element into one.
        if (varArgComponentType.isPrimitive()) {
            if (varArgsArray instanceof Short[]) {
                varArgsArray = toPrimitive((Short[])varArgsArray);
            } else if (varArgsArray instanceof Integer[]) {
                varArgsArray = toPrimitive((Integer[])varArgsArray);
            } else if (varArgsArray instanceof Long[]) {
                varArgsArray = toPrimitive((Long[])varArgsArray);
            } else if (varArgsArray instanceof Float[]) {
                varArgsArray = toPrimitive((Float[])varArgsArray);
            } else if (varArgsArray instanceof Double[]) {
                varArgsArray = toPrimitive((Double[])varArgsArray);
            } else if (varArgsArray instanceof Character[]) {
                varArgsArray = toPrimitive((Character[])varArgsArray);
            } else if (varArgsArray instanceof Byte[]) {
                varArgsArray = toPrimitive((Byte[])varArgsArray);
            } else if (varArgsArray instanceof Boolean[]) {
                varArgsArray = toPrimitive((Boolean[])varArgsArray);
            }
        }
        newArgs[methodParameterTypes.length - 1] = varArgsArray;
        return newArgs;
    }

    /**
     * Translate a primitive type Class to the corresponding Object type Class
     *
     * @param c
     *            Class to be translate to Object type if needed (primitive type)
     * @return the translated class ifneeded or the input Class itself if not
     */
    public static Class<?> box(Class<?> c) {
        // Non-primitive classes come back unchanged; primitives are looked up in
        // PRIMITIVE_TO_WRAPPER.
        return c.isPrimitive() ? PRIMITIVE_TO_WRAPPER.get(c) : c;
    }

    /**
     * Holds the eight primitive classes mapped to their wrappers, used by box during matching and
     * by getVarArgs.
     */
    static Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER = new HashMap<>();
    static {
        PRIMITIVE_TO_WRAPPER.put(short.class, Short.class);
        PRIMITIVE_TO_WRAPPER.put(int.class, Integer.class);
        PRIMITIVE_TO_WRAPPER.put(long.class, Long.class);
        PRIMITIVE_TO_WRAPPER.put(float.class, Float.class);
        PRIMITIVE_TO_WRAPPER.put(double.class, Double.class);
        PRIMITIVE_TO_WRAPPER.put(char.class, Character.class);
        PRIMITIVE_TO_WRAPPER.put(byte.class, Byte.class);
        PRIMITIVE_TO_WRAPPER.put(boolean.class, Boolean.class);
    }
    
    /**
     * The reverse of PRIMITIVE_TO_WRAPPER, used by unbox.
     */
    static Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE = new HashMap<>();
    static {
        WRAPPER_TO_PRIMITIVE.put(Short.class, short.class);
        WRAPPER_TO_PRIMITIVE.put(Integer.class, int.class);
        WRAPPER_TO_PRIMITIVE.put(Long.class, long.class);
        WRAPPER_TO_PRIMITIVE.put(Float.class, float.class);
        WRAPPER_TO_PRIMITIVE.put(Double.class, double.class);
        WRAPPER_TO_PRIMITIVE.put(Character.class, char.class);
        WRAPPER_TO_PRIMITIVE.put(Byte.class, byte.class);
        WRAPPER_TO_PRIMITIVE.put(Boolean.class, boolean.class);
    }

    /**
     * Translate an Object type Class to the corresponding primitive type Class (returns the input Class if no primitive corresponds to it)
     *
     * @param c
     *            Class to be translate to primitive type (or remain as-is if Object type)
     * @return the translated Class ifneeded or the input Class itself if not
     */
    public static Class<?> unbox(final Class<?> c) {
        // Classes that are not one of the eight wrappers come back unchanged, so
        // unbox(String.class) is String.class.
        return WRAPPER_TO_PRIMITIVE.containsKey(c) ? WRAPPER_TO_PRIMITIVE.get(c) : c;
    }
    
    /**
     * This and the toPrimitive overloads below copy a wrapper array into a new primitive array of
     * the same length, unboxing each element. getVarArgs picks the overload from the runtime array
     * class.
     */
    private static short[] toPrimitive(Short[] source) {
        short[] target = new short[source.length];
        for (int i = 0; i < source.length; i++) {
            target[i] = source[i];
        }
        return target;
    }
    
    private static int[] toPrimitive(Integer[] source) {
        int[] target = new int[source.length];
        for (int i = 0; i < source.length; i++) {
            target[i] = source[i];
        }
        return target;
    }
    
    private static long[] toPrimitive(Long[] source) {
        long[] target = new long[source.length];
        for (int i = 0; i < source.length; i++) {
            target[i] = source[i];
        }
        return target;
    }
    
    private static float[] toPrimitive(Float[] source) {
        float[] target = new float[source.length];
        for (int i = 0; i < source.length; i++) {
            target[i] = source[i];
        }
        return target;
    }
    
    private static double[] toPrimitive(Double[] source) {
        double[] target = new double[source.length];
        for (int i = 0; i < source.length; i++) {
            target[i] = source[i];
        }
        return target;
    }
    
    private static char[] toPrimitive(Character[] source) {
        char[] target = new char[source.length];
        for (int i = 0; i < source.length; i++) {
            target[i] = source[i];
        }
        return target;
    }
    
    private static byte[] toPrimitive(Byte[] source) {
        byte[] target = new byte[source.length];
        for (int i = 0; i < source.length; i++) {
            target[i] = source[i];
        }
        return target;
    }
    
    private static boolean[] toPrimitive(Boolean[] source) {
        boolean[] target = new boolean[source.length];
        for (int i = 0; i < source.length; i++) {
            target[i] = source[i];
        }
        return target;
    }
}
