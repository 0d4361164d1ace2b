/*
 * Supplies the security logger by building a new DefaultSecurityLogger from the context and
 * dispatch callback it was given. Each call returns a separate logger with its own database
 * wrapper.
 */
package cz.melleren.android.therminal.security.log;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SecurityLoggerModule {

    private final Context context;
    private final Function1<Object, Unit> dispatch;

    public SecurityLoggerModule(Context context, Function1<Object, Unit> dispatch) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dispatch, "dispatch");
        this.context = context;
        this.dispatch = dispatch;
    }

    public final SecurityLogger provideSecurityLogger() {
        return new DefaultSecurityLogger(context, dispatch);
    }
}
