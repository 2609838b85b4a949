package app.callbacks;

import functions.BaseCallback;

public interface CallbackTypeU extends BaseCallback {
}
