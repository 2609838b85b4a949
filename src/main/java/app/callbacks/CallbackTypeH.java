package app.callbacks;

import functions.BaseCallback;

public interface CallbackTypeH extends BaseCallback {
}
