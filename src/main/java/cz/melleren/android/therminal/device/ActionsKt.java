package cz.melleren.android.therminal.device;

import l.f.b_2;

public final class ActionsKt {
    // Applies an error update to the device state; every other action leaves the state unchanged.
    private static final b_2<DeviceState> deviceReducer = new b_2<DeviceState>() {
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
    public static final b_2<DeviceState> getDeviceReducer() {
        return deviceReducer;
    }
}
