/*
 * Checks l1's i against the method codes named in E5: 6 gives the registered default instance, 1
 * gives byte 1, 2 and 7 give null, 3 gives a c6 with k1_2 as second field object, 4 a fresh
 * instance, 5 a d1 builder.
 */
package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class L1Test {
    @Test
    public void l1AnswersTheRuntimesMethodsWithItsDefaultInstance() {
        l1 message = new l1();
        E5 defaultInstance = E5.defaultInstances.get(l1.class);
        assertSame(defaultInstance, message.i(6, null));
        assertEquals((byte) 1, message.i(1, null));
        assertNull(message.i(2, null));
        c6 info = (c6) message.i(3, null);
        assertSame(defaultInstance, info.defaultInstance);
        assertSame(k1_2.class, info.objects[1]);
        assertNotSame(defaultInstance, message.i(4, null));
        assertSame(defaultInstance, ((d1) message.i(5, null)).defaultInstance);
        assertNull(message.i(7, null));
    }
}
