package app.callbacks;

import functions.BaseCallback;

public interface CallbackTypeB extends BaseCallback {
}
