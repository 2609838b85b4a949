// Stand-in for ML Kit's internal protobuf-lite runtime (not served under these names): the builder of l1, started from its default instance.
package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

public final class d1 {
    public final l1 defaultInstance;

    public d1(l1 defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
