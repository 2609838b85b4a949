package app.registry;

import helpers.Functions;

import handlers.ProtoHandler;

public final class FieldRegistrar implements ProtoHandler {
    public static final FieldRegistrar INSTANCE = new FieldRegistrar();

    static {
        Class<RegistrySpec>[] registrySpecClasses = new Class[] {RegistrySpec.class, RegistrySpec.class, RegistrySpec.class, RegistrySpec.class, RegistrySpec.class, RegistrySpec.class, RegistrySpec.class};
        FieldSpec fieldSpec = new FieldSpec(1);

        Functions.register(Functions.entry(registrySpecClasses[0], Functions.withOrder(Functions.entry(registrySpecClasses[1], Functions.withOrder(Functions.entry(registrySpecClasses[2], Functions.withOrder(Functions.entry(registrySpecClasses[3], Functions.withOrder(Functions.entry(registrySpecClasses[4], Functions.withOrder(Functions.entry(registrySpecClasses[5], Functions.withOrder(Functions.entry(registrySpecClasses[6], fieldSpec), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        throw Functions.failure(obj);
    }
}
