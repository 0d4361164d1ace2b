/*
 * Single-method contract for sending any message object onward.
 */
package cz.melleren.android.therminal;

public abstract interface Dispatcher {

    public abstract void dispatch(java.lang.Object message);
}
