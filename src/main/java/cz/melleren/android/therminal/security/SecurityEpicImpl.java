/*
 * Clears the alarm notification when the user selects the security tab. The epic filters the
 * action stream down to TabSelected actions. It maps each one to Unit, first removing the ALARM
 * notification through the notifier when the selected tab is the security one.
 */
package cz.melleren.android.therminal.security;

import cz.melleren.android.therminal.MainActivityKt;
import cz.melleren.android.therminal.State;
import cz.melleren.android.therminal.notifications.NotificationId;
import cz.melleren.android.therminal.notifications.Notifier;
import cz.melleren.android.therminal.reducers.AppAction;

import kotlin.Unit;

import redux.api.Store;

import rx.Observable;
import rx.functions.Func1;

public final class SecurityEpicImpl implements SecurityEpic {
    private final Notifier notifier;

    public SecurityEpicImpl(Notifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public Observable<? extends Object> map(Observable<? extends Object> actions, Store<State> store) {
        // Every TabSelected action yields one Unit in the output, whichever tab was chosen. The
        // store argument is not read.
        return actions.ofType(AppAction.TabSelected.class).map(new Func1<AppAction.TabSelected, Unit>() {
            @Override
            public Unit call(AppAction.TabSelected selected) {
                // tab 1 is the security tab
                if (selected.getPayload().intValue() == MainActivityKt.SECURITY_FRAGMENT) {
                    // This pairs with SecurityMessageProcessor, which skips alarm notifications
                    // while this tab is visible. Opening the tab therefore dismisses any alarm
                    // notification already shown.
                    notifier.removeNotification(NotificationId.ALARM);
                }
                return Unit.INSTANCE;
            }
        });
    }
}
