/*
 * Kotlin function type whose invoke takes three Object arguments and returns an Object.
 */
package app.callbacks;

import kotlin.Function;

public interface TernaryFunction extends Function {
    Object invoke(Object obj, Object obj2, Object obj3);
}
