/*
 * Extends kotlin.Function and adds no members, so implementers write no methods.
 */
package app.callbacks;

import kotlin.Function;

public interface CallbackTypeC extends Function {
}
