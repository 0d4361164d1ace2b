package cz.melleren.android.therminal.security.log;

import android.content.Context;

import h.t;
import h.y.c.l_2;
import h.y.d.k_2;

public final class SecurityLoggerModule {

    private final Context context;
    private final l_2<Object, t> dispatch;

    public SecurityLoggerModule(Context context, l_2<Object, t> dispatch) {
        k_2.e(context, "context");
        k_2.e(dispatch, "dispatch");
        this.context = context;
        this.dispatch = dispatch;
    }

    /**
     * Each call opens a new helper and logger, so callers should share one instance.
     */
    public final SecurityLogger provideSecurityLogger() {
        return new DefaultSecurityLogger(context, dispatch);
    }
}
