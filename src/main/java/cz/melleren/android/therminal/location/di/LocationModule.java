/*
 * Supplies the location settings object for injection, building a new LocationSettingsImpl on
 * every call.
 */
package cz.melleren.android.therminal.location.di;

import cz.melleren.android.therminal.location.LocationSettings;
import cz.melleren.android.therminal.location.LocationSettingsImpl;

public final class LocationModule {

    public final LocationSettings provideLocationSettings() {
        return new LocationSettingsImpl();
    }

}
