package app.callbacks;

import functions.BaseCallback;

public interface CallbackTypeI extends BaseCallback {
}
