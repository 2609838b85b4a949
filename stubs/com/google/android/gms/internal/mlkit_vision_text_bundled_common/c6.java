// Stand-in for ML Kit's internal protobuf-lite runtime (not served under these names): a message's schema info (default
// instance, encoded field info, field objects).
package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

public final class c6 {
    public final E5 defaultInstance;
    public final String info;
    public final Object[] objects;

    public c6(E5 defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
