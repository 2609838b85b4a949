package app.callbacks;

import functions.BaseCallback;

public interface CallbackTypeW extends BaseCallback {
}
