/*
 * Dagger provider that gets location settings from the LocationModule it holds, and rejects a null
 * result so callers of get never receive null.
 */
package cz.melleren.android.therminal.location.di;

import cz.melleren.android.therminal.location.LocationSettings;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationModule_ProvideLocationSettingsFactory implements Provider {
  private final LocationModule module;

  public LocationModule_ProvideLocationSettingsFactory(LocationModule module) {
    this.module = module;
  }

  public static LocationModule_ProvideLocationSettingsFactory create(LocationModule module) {
    return new LocationModule_ProvideLocationSettingsFactory(module);
  }

  /**
   * get uses this static form; Preconditions.checkNotNull throws a NullPointerException carrying
   * the message if the module returns null.
   */
  public static LocationSettings provideLocationSettings(LocationModule instance) {
    LocationSettings settings = instance.provideLocationSettings();
    Preconditions.checkNotNull(settings, "Cannot return null from a non-@Nullable @Provides method");
    return settings;
  }

  @Override
  public LocationSettings get() {
    // Nothing is cached, so each get asks the module again and receives a fresh object.
    return provideLocationSettings(module);
  }
}
