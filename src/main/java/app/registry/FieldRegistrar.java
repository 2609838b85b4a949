/*
 * Singleton ProtoHandler. When the class loads, its initializer builds one FieldSpec and passes a
 * nested chain of RegistrySpec entries to Functions.register. Its handle method never returns
 * normally, because it throws whatever Functions.failure builds from the first argument.
 */
package app.registry;

import helpers.Functions;

import handlers.ProtoHandler;

public final class FieldRegistrar implements ProtoHandler {
    public static final FieldRegistrar INSTANCE = new FieldRegistrar();

    static {
        FieldSpec fieldSpec = new FieldSpec(1);

        // Read from the inside out: the spec is wrapped in an entry and given order 2, then
        // wrapped again and given order 3, and so on up to order 7. A final outer entry closes the
        // chain.
        Functions.register(Functions.entry(RegistrySpec.class, Functions.withOrder(Functions.entry(RegistrySpec.class, Functions.withOrder(Functions.entry(RegistrySpec.class, Functions.withOrder(Functions.entry(RegistrySpec.class, Functions.withOrder(Functions.entry(RegistrySpec.class, Functions.withOrder(Functions.entry(RegistrySpec.class, Functions.withOrder(Functions.entry(RegistrySpec.class, fieldSpec), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        throw Functions.failure(obj);
    }
}
