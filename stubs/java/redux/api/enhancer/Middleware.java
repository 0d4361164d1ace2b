// Stand-in for jvm-redux-api's redux.api.enhancer.Middleware, written for this project (the library is not served).
package redux.api.enhancer;

import redux.api.Dispatcher;
import redux.api.Store;

public interface Middleware<S> {
    Object dispatch(Store<S> store, Dispatcher next, Object action);
}
