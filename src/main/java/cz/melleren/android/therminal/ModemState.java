package cz.melleren.android.therminal;

import m.l.a.c_2;
import m.q.a;

public final class ModemState {
    public static final ModemState INSTANCE = new ModemState();
    /**
     * Seeded from isOnline, which is still false when the class initialises.
     */
    private static final a<Boolean> onlineSubject = c_2.b(ModemState.isOnline);
    private static boolean isOnline;

    private ModemState() {
    }

    public final boolean isOnline() {
        return isOnline;
    }

    public final a<Boolean> getOnlineSubject() {
        return onlineSubject;
    }

    public final void setOnline(boolean value) {
        // The field is set before emitting, so subscribers that read isOnline see the new value.
        isOnline = value;
        onlineSubject.f(value);
    }
}
