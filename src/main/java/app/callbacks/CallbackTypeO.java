package app.callbacks;

import functions.BaseCallback;

public interface CallbackTypeO extends BaseCallback {
}
