// Stand-in for jvm-redux-api's redux.api.Dispatcher, written for this project (the library is not served).
package redux.api;

public interface Dispatcher {
    Object dispatch(Object action);
}
