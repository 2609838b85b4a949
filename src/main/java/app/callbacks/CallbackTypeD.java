package app.callbacks;

import functions.BaseCallback;

public interface CallbackTypeD extends BaseCallback {
}
