package cz.melleren.android.therminal.containers;

import cz.melleren.android.therminal.State;
import cz.melleren.android.therminal.TherminalApplication;

import h.y.d.k_2;

import l.e_2;

import m.g_2;
import m.j.b_2;
import m.p.a;

public abstract class Container<P> {

    private g_2 subscription;
    private P props;

    public final void connect(final Component<? super P> component) {
        // Drop the previous subscription so reconnecting does not deliver each update twice.
        if (subscription != null) {
            subscription.b();
        }

        // Observe the store and notify the component only when its props change.
        subscription = e_2.a(TherminalApplication.Companion.getStore())
                .y(a.e())
                .I(new b_2<State>() {
                    @Override
                    public final void call(State state) {
                        P newProps = getProps(state);
                        if (!k_2.a(props, newProps)) {
                            component.propsUpdated(props, newProps);
                            // Stored after notifying so the component receives the previous props
                            // as old.
                            props = newProps;
                        }
                    }
                });

        // Push props for the current state now rather than waiting for the next store change.
        component.propsUpdated(props, getProps((State) TherminalApplication.Companion.getStore().b()));
    }

    public final void disconnect() {
        if (subscription != null) {
            subscription.b();
        }
        // Cleared so the next connect starts with null old props.
        props = null;
    }

    public abstract P getProps(State state);

    public final void dispatch(Object action) {
        TherminalApplication.Companion.getStore().dispatch(action);
    }
}
