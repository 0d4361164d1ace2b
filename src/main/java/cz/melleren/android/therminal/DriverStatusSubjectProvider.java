package cz.melleren.android.therminal;

import h.y.d.l_2;

import m.l.a.c_2;
import m.q.a;

final class DriverStatusSubjectProvider extends l_2<a<DriverStatus>> implements h.y.c.a<a<DriverStatus>> {
    public static final DriverStatusSubjectProvider INSTANCE = new DriverStatusSubjectProvider();

    DriverStatusSubjectProvider() {
        super(0);
    }

    @Override
    public final a<DriverStatus> invoke() {
        // Seeds the subject with the persisted driver setting, so the first subscriber gets a
        // value.
        return c_2.b(StatusKeeper.INSTANCE.getDriverEnabled());
    }
}
