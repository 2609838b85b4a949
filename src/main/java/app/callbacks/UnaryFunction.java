package app.callbacks;

import functions.BaseCallback;

public interface UnaryFunction extends BaseCallback {
    Object invoke(Object value);
}
