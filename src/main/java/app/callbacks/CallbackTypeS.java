package app.callbacks;

import functions.BaseCallback;

public interface CallbackTypeS extends BaseCallback {
}
