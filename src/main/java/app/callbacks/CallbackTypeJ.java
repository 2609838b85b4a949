package app.callbacks;

import functions.BaseCallback;

public interface CallbackTypeJ extends BaseCallback {
}
