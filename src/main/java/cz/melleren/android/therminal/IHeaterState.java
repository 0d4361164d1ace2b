/*
 * Transition requests, one per target state; an implementation may switch, ignore or refuse each.
 */
package cz.melleren.android.therminal;

public interface IHeaterState {
    void setStateCommandSent();

    void setStateCompleted();

    void setStateError();

    void setStateOff();

    void setStatePowerUp();

    void setStateRunning();

    void setStateWaiting();
}
