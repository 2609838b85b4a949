package app.callbacks;

import functions.BaseCallback;

public interface TernaryFunction extends BaseCallback {
    Object invoke(Object obj, Object obj2, Object obj3);
}
