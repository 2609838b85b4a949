package app.callbacks;

import functions.BaseCallback;

public interface CallbackTypeF extends BaseCallback {
}
