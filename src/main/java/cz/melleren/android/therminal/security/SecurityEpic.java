/*
 * Redux epic type for the security feature, with the store state fixed to State.
 */
package cz.melleren.android.therminal.security;

import cz.melleren.android.therminal.State;

import redux.api.Store;
import redux.observable.Epic;

import rx.Observable;

public interface SecurityEpic extends Epic<State> {
    @Override
    Observable<? extends Object> map(Observable<? extends Object> actions, Store<State> store);
}
