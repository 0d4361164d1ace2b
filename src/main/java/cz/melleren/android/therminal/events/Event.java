/*
 * Empty marker interface; implementing it adds no methods.
 */
package cz.melleren.android.therminal.events;

public interface Event {
}
