package app.callbacks;

import functions.BaseCallback;

public interface CallbackTypeC extends BaseCallback {
}
