// Stand-in for jvm-redux-api's redux.api.Reducer, written for this project (the library is not served).
package redux.api;

public interface Reducer<S> {
    S reduce(S state, Object action);
}
