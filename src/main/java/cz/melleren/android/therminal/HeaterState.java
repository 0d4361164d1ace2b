package cz.melleren.android.therminal;

import kotlin.jvm.internal.Intrinsics;

/**
 * Abstraction for all the possible states of the heating. Every concrete heater state extends
 * [HeaterState] class and defines the behaviour of actions like [Device.setStateRunning()]. Therefore,
 * a class defining heating logic doesn't need to implement this functionality on its own.
 *
 */
public abstract class HeaterState implements IHeaterState {
    /**
     * Stamped when the instance is built, so every transition to a new state object records a
     * fresh time.
     */
    private final long created = System.currentTimeMillis();

    public abstract boolean canStartHeating();

    public boolean displayTimer() { return false; }

    /**
     * Equality goes by NAME only, so two instances of one state class compare equal whatever their
     * other fields hold.
     */
    @Override public boolean equals(Object o) {
        return (o instanceof HeaterState) && Intrinsics.areEqual(((HeaterState) o).getNAME(), getNAME());
    }

    public void forgetState() { }

    public final long getCreated() {
        return created;
    }

    public abstract boolean getFailOnModemUnavailable();

    public abstract String getNAME();

    public abstract int getTITLE();

    @Override public int hashCode() { return getNAME().hashCode(); }

    public abstract void initState();

    public boolean isOffState() { return false; }

    public boolean needsUpdate() { return false; }

    @Override public String toString() { return getNAME(); }
}
