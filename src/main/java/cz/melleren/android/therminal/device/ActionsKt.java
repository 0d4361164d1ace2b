package cz.melleren.android.therminal.device;

import redux.api.Reducer;

public final class ActionsKt {
    // Applies an error update to the device state; every other action leaves the state unchanged.
    private static final Reducer<DeviceState> deviceReducer = new Reducer<DeviceState>() {
        @Override
        public DeviceState reduce(DeviceState state, Object action) {
            return action instanceof DeviceAction.ErrorUpdated
                    ? state.copy(((DeviceAction.ErrorUpdated) action).getPayload()) : state;
        }
    };

    /**
     * One shared reducer instance is returned; it keeps no fields, so every caller can use the
     * same object.
     */
    public static final Reducer<DeviceState> getDeviceReducer() {
        return deviceReducer;
    }
}
