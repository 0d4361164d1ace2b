/*
 * Links a component to the global redux store. connect subscribes to store updates and derives
 * props from each state through getProps. It calls propsUpdated only when the new props differ
 * from the last ones, and disconnect stops the updates and clears the props. Store updates are
 * handled on a new thread for each subscription, while connect pushes the initial props
 * synchronously before it returns.
 */
package cz.melleren.android.therminal.containers;

import cz.melleren.android.therminal.State;
import cz.melleren.android.therminal.TherminalApplication;

import kotlin.jvm.internal.Intrinsics;

import redux.StoresKt;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class Container<P> {

    private Subscription subscription;
    private P props;

    public final void connect(final Component<? super P> component) {
        // Reconnecting drops the earlier subscription but keeps the last props, which become
        // oldProps in the next callback.
        if (subscription != null) {
            subscription.unsubscribe();
        }

        // Observe the store and notify the component only when its props change.
        subscription = StoresKt.asObservable(TherminalApplication.Companion.getStore())
                .observeOn(Schedulers.newThread())
                .subscribe(new Action1<State>() {
                    @Override
                    public final void call(State state) {
                        P newProps = getProps(state);
                        // areEqual counts two nulls as equal and otherwise uses equals, so props
                        // types need value equality to skip repeated updates.
                        if (!Intrinsics.areEqual(props, newProps)) {
                            component.propsUpdated(props, newProps);
                            props = newProps;
                        }
                    }
                });

        P currentProps = getProps(TherminalApplication.Companion.getStore().getState());
        // This runs even when the props equal the previous ones, so every connect gives the
        // component a first callback.
        component.propsUpdated(props, currentProps);
        props = currentProps;
    }

    public final void disconnect() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // After this, the next connect reports null as oldProps.
        props = null;
    }

    public abstract P getProps(State state);

    public final void dispatch(Object action) {
        TherminalApplication.Companion.getStore().dispatch(action);
    }
}
