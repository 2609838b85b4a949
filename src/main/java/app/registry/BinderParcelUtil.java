package app.registry;

import android.os.Parcel;

import binder.BinderInterface;

public abstract class BinderParcelUtil {
    static {
        BinderParcelUtil.class.getClassLoader();
    }

    public static void writeBinder(Parcel out, BinderInterface binder) {
        if (binder == null) {
            out.writeStrongBinder(null);
        } else {
            out.writeStrongBinder(binder.asBinder());
        }
    }
}
