// Stand-in for ML Kit's internal protobuf-lite runtime (not served under these names): the list type of repeated fields.
package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

import java.util.List;

public interface K5 extends List<Object> {
}
