package cz.melleren.android.therminal.containers;

public interface Component<T> {
    /**
     * oldProps may be null when there were no previous props.
     */
    void propsUpdated(T oldProps, T newProps);
}
