package cz.melleren.android.therminal;

import cz.melleren.android.therminal.events.Event;
import cz.melleren.android.therminal.events.EventBus;

import h.y.c.a;

import l.f.c_2;

public final class DispatcherModule {
    private final a<? extends c_2<State>> getStore;

    // Events also go to the event bus; every message goes to the store.
    public final Dispatcher provideDispatcher() {
        return new Dispatcher() {
            @Override
            public void dispatch(Object message) {
                if (message instanceof Event) {
                    EventBus.INSTANCE.dispatch((Event) message);
                }
                // getStore is invoked on every dispatch, so the store is looked up at dispatch
                // time rather than captured when the dispatcher is created.
                getStore.invoke().dispatch(message);
            }
        };
    }

    /**
     * No no-arg constructor exists, which is why the component builder cannot create a default
     * DispatcherModule.
     */
    public DispatcherModule(a<? extends c_2<State>> getStore) {
        super();
        this.getStore = getStore;
    }
}
