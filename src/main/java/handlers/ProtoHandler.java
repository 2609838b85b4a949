/*
 * Single-method callback that takes a value together with a context object.
 */
package handlers;

public interface ProtoHandler {
    void handle(Object value, Object context);
}
