package app.callbacks;

import functions.BaseCallback;

public interface ValueSupplier extends BaseCallback {
    Object getAsType();
}
