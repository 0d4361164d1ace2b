/*
 * Holds the Context it was built with and hands it to a new AndroidNotifier each time
 * provideNotifier is called.
 */
package cz.melleren.android.therminal.notifications;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class NotifierModule {

    private final Context context;

    public NotifierModule(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final Notifier provideNotifier() {
        return new AndroidNotifier(context);
    }
}
