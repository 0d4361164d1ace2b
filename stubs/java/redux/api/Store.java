// Stand-in for jvm-redux-api's redux.api.Store, written for this project (the library is not served).
package redux.api;

public interface Store<S> extends Dispatcher {
    S getState();

    Subscription subscribe(Subscriber subscriber);

    interface Subscriber {
        void onStateChanged();
    }

    interface Subscription {
        void unsubscribe();
    }

    /** Builds a store from a reducer and an initial state. */
    interface Creator<S> {
        Store<S> create(Reducer<S> reducer, S initialState);
    }

    /** Wraps a creator, for example to put middleware in front of its stores. */
    interface Enhancer<S> {
        Creator<S> enhance(Creator<S> next);
    }
}
