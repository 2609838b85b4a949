package app.callbacks;

import functions.BaseCallback;

public interface CallbackTypeG extends BaseCallback {
}
