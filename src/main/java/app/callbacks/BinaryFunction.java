package app.callbacks;

import functions.BaseCallback;

public interface BinaryFunction extends BaseCallback {
    Object invoke(Object arg1, Object arg2);
}
