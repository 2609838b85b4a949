/*
 * Kotlin function type whose invoke maps one Object argument to an Object result.
 */
package app.callbacks;

import kotlin.Function;

public interface UnaryFunction extends Function {
    Object invoke(Object value);
}
