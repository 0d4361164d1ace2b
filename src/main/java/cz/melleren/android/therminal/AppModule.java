package cz.melleren.android.therminal;

import android.content.Context;

import h.y.d.k_2;

/**
 * Supplies the context given at construction to the dependency graph.
 */
public final class AppModule {

  final private Context context;

  public AppModule(Context context) {
    k_2.e(context, "context");
    this.context = context;
  }

  public final Context provideContext() {
    return this.context;
  }
}
