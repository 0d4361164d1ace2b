/*
 * No-argument function that StatusKeeper uses as the lazy initializer of its GSM subject, seeding
 * a BehaviorSubject with whatever GSM status the keeper holds at first access.
 */
package cz.melleren.android.therminal;

import kotlin.jvm.internal.Lambda;

import rx.lang.kotlin.SubjectsKt;
import rx.subjects.BehaviorSubject;

final class GsmStatusSubjectProvider extends Lambda<BehaviorSubject<GsmStatus>> implements kotlin.jvm.functions.Function0<BehaviorSubject<GsmStatus>> {
    public static final GsmStatusSubjectProvider INSTANCE = new GsmStatusSubjectProvider();

    GsmStatusSubjectProvider() {
        super(0);
    }

    @Override
    public final BehaviorSubject<GsmStatus> invoke() {
        return SubjectsKt.BehaviorSubject(StatusKeeper.INSTANCE.getGsmStatus());
    }
}
