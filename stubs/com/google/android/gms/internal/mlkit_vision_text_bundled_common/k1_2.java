// Stand-in for ML Kit's internal protobuf-lite runtime (not served under these names): the element message of l1's repeated field.
package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

public final class k1_2 {
}
