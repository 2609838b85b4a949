/*
 * Keeps one shared instance in zbb, which is passed with the class to E5.d when the class loads; i
 * answers numbered requests from it.
 */
package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

public final class l1 extends E5 {
    private static final l1 zbb;
    private K5 zbd = b6.j;

    static {
        l1 instance = new l1();
        zbb = instance;
        E5.d(l1.class, instance);
    }

    @Override
    public final Object i(int i, E5 e5) {
        // Cases count from one: i(4) returns a new l1, i(6) returns zbb, and 2 or any value not
        // listed returns null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                return new c6(zbb, "", new Object[]{"", k1_2.class});
            case 3:
                return new l1();
            case 4:
                return new d1(zbb);
            case 5:
                return zbb;
        }
    }
}
