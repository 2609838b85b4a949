package helpers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * Small helpers of the registrars and the install receiver.
 */
public final class Functions {
    /** What the registrars registered, in order. */
    public static final List<Object> registered = new ArrayList<>();

    public static Pair<Class<?>, Object> entry(Class<?> type, Object spec) {
        return new Pair<>(type, spec);
    }

    /**
     * Pairs a spec with its order. The order is kept as given and never checked.
     */
    public static Pair<Object, Integer> withOrder(Object spec, int order) {
        return new Pair<>(spec, order);
    }

    public static void register(Object spec) {
        // This is a static, unsynchronized list. Entries stay in call order, and nothing here
        // removes them.
        registered.add(spec);
    }

    /** The exception for a value that no handler takes. */
    public static IllegalArgumentException failure(Object value) {
        // The message is "No handler for " followed by the value, e.g. "No handler for tag 9".
        return new IllegalArgumentException("No handler for " + value);
    }

    public static String describe(int number, String text) {
        // The number goes after the text: describe(9, "tag ") gives "tag 9".
        return text + number;
    }
}
