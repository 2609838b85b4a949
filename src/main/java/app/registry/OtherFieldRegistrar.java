/*
 * Singleton ProtoHandler whose class initializer registers one FieldSpec. The spec is wrapped in
 * an entry, given order 2, and wrapped again. Its handle method always throws what
 * Functions.failure returns for the first argument.
 */
package app.registry;

import helpers.Functions;

import handlers.ProtoHandler;

public final class OtherFieldRegistrar implements ProtoHandler {
    public static final OtherFieldRegistrar INSTANCE = new OtherFieldRegistrar();

    static {
        FieldSpec fieldSpec = new FieldSpec(1);

        Functions.register(Functions.entry(RegistrySpec.class, Functions.withOrder(Functions.entry(RegistrySpec.class, fieldSpec), 2)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        throw Functions.failure(obj);
    }
}
