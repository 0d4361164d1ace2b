/*
 * Contract for persisting enum-keyed slices of a state: typed load with a default, save, and a
 * slicer that splits a state into keyed values.
 */
package cz.melleren.android.therminal.redux;

import java.util.Map;

public interface IStateSaver<T extends Enum<T>, S> {
    <P> P load(T key, P defaultValue, Class<? extends P> clazz);

    void save(T key, Object o);

    Map<T, Object> slicer(S state);
}
