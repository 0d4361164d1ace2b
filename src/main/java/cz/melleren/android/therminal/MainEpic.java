/*
 * Root epic contract: maps the action stream and the State store to an output stream.
 */
package cz.melleren.android.therminal;

import redux.observable.Epic;

import rx.Observable;

import redux.api.Store;

public interface MainEpic extends Epic<State> {
    @Override
    Observable<? extends Object> map(Observable<? extends Object> actions, Store<State> store);
}
