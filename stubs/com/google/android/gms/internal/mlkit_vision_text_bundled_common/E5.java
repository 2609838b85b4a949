// Stand-in for ML Kit's internal protobuf-lite runtime (not served under these names): the message base class, which
// keeps each message class's default instance.
package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class E5 {
    static final Map<Class<?>, E5> defaultInstances = new ConcurrentHashMap<>();

    protected static void d(Class<?> type, E5 defaultInstance) {
        defaultInstances.put(type, defaultInstance);
    }

    /** The runtime's dynamic method: 1 memoized initialization, 3 message info, 4 new instance, 5 builder, 6 default instance. */
    public abstract Object i(int method, E5 argument);
}
