package app.callbacks;

import functions.BaseCallback;

public interface CallbackTypeM extends BaseCallback {
}
