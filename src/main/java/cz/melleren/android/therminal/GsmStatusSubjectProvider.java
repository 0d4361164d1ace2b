package cz.melleren.android.therminal;

import h.y.d.l_2;

import m.l.a.c_2;
import m.q.a;

final class GsmStatusSubjectProvider extends l_2<a<GsmStatus>> implements h.y.c.a<a<GsmStatus>> {
    public static final GsmStatusSubjectProvider INSTANCE = new GsmStatusSubjectProvider();

    GsmStatusSubjectProvider() {
        super(0);
    }

    @Override
    public final a<GsmStatus> invoke() {
        // Seeds the subject with the in-memory GSM status, which is not persisted.
        return c_2.b(StatusKeeper.INSTANCE.getGsmStatus());
    }
}
