/*
 * Writes an optional binder interface into a Parcel: the interface's underlying IBinder when one
 * is given, or a null strong binder when it is absent.
 */
package app.registry;

import android.os.Parcel;

import android.os.IInterface;

public abstract class BinderParcelUtil {
    static {
        BinderParcelUtil.class.getClassLoader();
    }

    public static void writeBinder(Parcel out, IInterface binder) {
        if (binder == null) {
            out.writeStrongBinder(null);
        } else {
            out.writeStrongBinder(binder.asBinder());
        }
    }
}
