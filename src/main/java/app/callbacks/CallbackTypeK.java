package app.callbacks;

import functions.BaseCallback;

public interface CallbackTypeK extends BaseCallback {
}
