/*
 * Supplies a Dispatcher that sends Event messages to the EventBus singleton first and then passes
 * every message to the redux store.
 */
package cz.melleren.android.therminal;

import cz.melleren.android.therminal.events.Event;
import cz.melleren.android.therminal.events.EventBus;

import kotlin.jvm.functions.Function0;

import redux.api.Store;

public final class DispatcherModule {
    /**
     * Invoked on each dispatch rather than at construction, so the store only has to exist by the
     * first dispatch and the latest one returned is used.
     */
    private final Function0<? extends Store<State>> getStore;

    // Events also go to the event bus; every message goes to the store.
    public final Dispatcher provideDispatcher() {
        return new Dispatcher() {
            @Override
            public void dispatch(Object message) {
                if (message instanceof Event) {
                    EventBus.INSTANCE.dispatch((Event) message);
                }
                getStore.invoke().dispatch(message);
            }
        };
    }

    public DispatcherModule(Function0<? extends Store<State>> getStore) {
        super();
        this.getStore = getStore;
    }
}
