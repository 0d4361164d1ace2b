/*
 * Mirrors the device error held in the Redux store into a static field and records when it last
 * changed. init subscribes to the store, and on each state change a differing error is cached with
 * the current time. A non-null error also moves the device into its error state. dispatchError is
 * the way in, sending the error to the store as an ErrorUpdated action.
 */
package cz.melleren.android.therminal;

import cz.melleren.android.therminal.device.DeviceAction;

import kotlin.jvm.internal.Intrinsics;

import redux.api.Store;

/**
 * Handles informing user of errors.
 */
public final class ErrorHandler {

    /**
     * Last error seen by the subscriber, where null means none. It is compared with the store's
     * error on every state change.
     */
    static DeviceError currentError = null;
    private static long time = 0;
    public static final ErrorHandler INSTANCE = new ErrorHandler();

    private ErrorHandler() { }  // Prevents instantiation

    final void setCurrentError(DeviceError error) {
        currentError = error;
        time = System.currentTimeMillis();
    }

    /**
     * Dispatches the given error to the store.
     * @param error Present error, must not be null.
     */
    public final void dispatchError(DeviceError error) {
        Intrinsics.checkNotNullParameter(error, "error");
        TherminalApplication.Companion.getStore().dispatch(new DeviceAction.ErrorUpdated(error));
    }

    public final long getTime() {
        return time;
    }

    public final void init() {
        TherminalApplication.Companion.getStore().subscribe(new Store.Subscriber() {
            @Override public void onStateChanged() {
                DeviceError error =
                        TherminalApplication.Companion.getStore().getState().getDevice().getError();
                // Only a real change counts: Intrinsics.areEqual is null-safe and uses equals, so
                // an equal error reported again leaves time untouched and does not call
                // setStateError a second time.
                if (!Intrinsics.areEqual(currentError, error)) {
                    ErrorHandler.INSTANCE.setCurrentError(error);
                    if (ErrorHandler.currentError != null)
                        Device.INSTANCE.setStateError();
                }
            }
        });
    }

    public final void setTime(long time) {
        ErrorHandler.time = time;
    }
}
