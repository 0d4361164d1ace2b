/*
 * Holds the application Context given at construction, rejects null, and hands the Context out
 * through provideContext.
 */
package cz.melleren.android.therminal;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class AppModule {

  final private Context context;

  public AppModule(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    this.context = context;
  }

  public final Context provideContext() {
    return this.context;
  }
}
