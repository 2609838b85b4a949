package app.registry;

/**
 * The type under which the registrars' nested field specs are registered.
 */
public final class RegistrySpec {
}
