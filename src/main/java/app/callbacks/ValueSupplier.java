/*
 * Kotlin function type with no arguments whose getAsType supplies an Object value.
 */
package app.callbacks;

import kotlin.Function;

public interface ValueSupplier extends Function {
    Object getAsType();
}
