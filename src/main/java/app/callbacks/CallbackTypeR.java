package app.callbacks;

import functions.BaseCallback;

public interface CallbackTypeR extends BaseCallback {
}
