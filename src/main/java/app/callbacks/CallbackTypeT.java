package app.callbacks;

import functions.BaseCallback;

public interface CallbackTypeT extends BaseCallback {
}
