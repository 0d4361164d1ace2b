package cz.melleren.android.therminal.containers;

public interface Component<T> {
    /**
     * old may be null when there were no previous props.
     */
    void propsUpdated(T old, T props);
}
