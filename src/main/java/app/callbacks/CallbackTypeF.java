/*
 * Marker type extending kotlin.Function that declares no methods for implementers to supply.
 */
package app.callbacks;

import kotlin.Function;

public interface CallbackTypeF extends Function {
}
