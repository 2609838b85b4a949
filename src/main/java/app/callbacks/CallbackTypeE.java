package app.callbacks;

import functions.BaseCallback;

public interface CallbackTypeE extends BaseCallback {
}
