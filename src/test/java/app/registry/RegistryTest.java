/*
 * Tests that the three registrars each add one registry entry when their classes load and refuse a
 * value with the failure message. It also tests that BinderParcelUtil writes an interface's
 * binder, or null, to a Parcel.
 */
package app.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import handlers.ProtoHandler;
import helpers.Functions;
import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
public class RegistryTest {
    @Test
    public void registrarsRegisterTheirSpecsWhenLoadedAndRefuseValues() {
        // registered is a static list, so its size is taken before the INSTANCE fields below are
        // touched, and only the growth is checked.
        int before = Functions.registered.size();
        ProtoHandler[] registrars = {FieldRegistrar.INSTANCE, OneFieldRegistrar.INSTANCE, OtherFieldRegistrar.INSTANCE};
        assertEquals(before + registrars.length, Functions.registered.size());
        for (int i = 0; i < registrars.length; i++) {
            // The entries appear in the array's order, each a Pair keyed by RegistrySpec.class.
            assertEquals(RegistrySpec.class, ((Pair<?, ?>) Functions.registered.get(before + i)).getFirst());
            try {
                registrars[i].handle("tag 9", null);
                throw new AssertionError("handle took a value");
            } catch (IllegalArgumentException e) {
                assertEquals("No handler for tag 9", e.getMessage());
            }
        }
    }

    @Test
    public void writeBinderWritesTheInterfacesBinderOrNull() {
        Binder binder = new Binder();
        IInterface service = () -> binder;
        Parcel parcel = Parcel.obtain();
        BinderParcelUtil.writeBinder(parcel, service);
        BinderParcelUtil.writeBinder(parcel, null);
        // Rewinds so the reads start at the first binder written; the null interface reads back as
        // a null binder.
        parcel.setDataPosition(0);
        assertSame(binder, parcel.readStrongBinder());
        assertNull(parcel.readStrongBinder());
        parcel.recycle();
    }
}
