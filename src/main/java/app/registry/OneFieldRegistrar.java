package app.registry;

import helpers.Functions;

import handlers.ProtoHandler;

public final class OneFieldRegistrar implements ProtoHandler {
    public static final OneFieldRegistrar INSTANCE = new OneFieldRegistrar();

    static {
        Class<RegistrySpec>[] registrySpecClasses = new Class[] {RegistrySpec.class, RegistrySpec.class};
        FieldSpec fieldSpec = new FieldSpec(1);

        Functions.register(Functions.entry(registrySpecClasses[0], Functions.withOrder(Functions.entry(registrySpecClasses[1], fieldSpec), 2)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        throw Functions.failure(obj);
    }
}
