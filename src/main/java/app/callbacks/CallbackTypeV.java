package app.callbacks;

import functions.BaseCallback;

public interface CallbackTypeV extends BaseCallback {
}
