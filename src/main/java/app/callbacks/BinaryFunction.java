/*
 * Kotlin function type whose invoke takes two Object arguments and returns an Object.
 */
package app.callbacks;

import kotlin.Function;

public interface BinaryFunction extends Function {
    Object invoke(Object arg1, Object arg2);
}
