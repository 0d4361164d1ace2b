/*
 * Gives the operation fragment the weather setting and the current device error, and dispatches
 * weather toggles and error clearing.
 */
package cz.melleren.android.therminal.containers;

import cz.melleren.android.therminal.State;
import cz.melleren.android.therminal.device.DeviceAction;
import cz.melleren.android.therminal.reducers.SettingsAction;

public final class OperationFragmentContainer extends Container<OperationProps> {
    @Override
    public OperationProps getProps(State state) {
        return new OperationProps(
                state.getSettings().getWeatherOn(),
                state.getDevice().getError()
        );
    }

    public final void onWeatherBtnClicked(boolean weatherOn) {
        dispatch(new SettingsAction.WeatherOnUpdated(weatherOn));
    }

    public final void onClearError() {
        // The error is cleared by dispatching ErrorUpdated with null rather than a separate
        // action.
        dispatch(new DeviceAction.ErrorUpdated(null));
    }
}
