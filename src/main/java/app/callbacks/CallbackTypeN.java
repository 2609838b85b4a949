package app.callbacks;

import functions.BaseCallback;

public interface CallbackTypeN extends BaseCallback {
}
