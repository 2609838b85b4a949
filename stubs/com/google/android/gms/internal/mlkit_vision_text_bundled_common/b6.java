// Stand-in for ML Kit's internal protobuf-lite runtime (not served under these names): the empty repeated field.
package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

import java.util.AbstractList;

public final class b6 extends AbstractList<Object> implements K5 {
    public static final b6 j = new b6();

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Index: " + index);
    }

    @Override
    public int size() {
        return 0;
    }
}
