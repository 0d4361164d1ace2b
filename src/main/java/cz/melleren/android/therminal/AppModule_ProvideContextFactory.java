package cz.melleren.android.therminal;

import android.content.Context;

import e.a.b_2;

import g.a.a;

public final class AppModule_ProvideContextFactory implements a {

  private final AppModule module;

  public AppModule_ProvideContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // Each get() asks the module again; no value is cached here.
    return provideContext(module);
  }

  public static AppModule_ProvideContextFactory create(AppModule module) {
    return new AppModule_ProvideContextFactory(module);
  }

  /**
   * Static, so the context can be provided without creating a factory instance.
   */
  public static Context provideContext(AppModule instance) {
    Context context = instance.provideContext();
    b_2.c(context, "Cannot return null from a non-@Nullable @Provides method");
    return context;
  }
}
