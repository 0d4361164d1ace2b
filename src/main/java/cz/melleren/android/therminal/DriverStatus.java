/*
 * Value type recording whether the driver status is actual; equality, hash and string form depend
 * only on getActual().
 */
package cz.melleren.android.therminal;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DriverStatus extends Status {

    public DriverStatus(boolean actual) {
        // Mask 2 marks Status's second argument as omitted, so Status substitutes its own default
        // for the null passed here.
        super(actual, null, 2, null);
    }

    // Default-argument constructor: bit 0 of the mask means "actual" was omitted.
    public DriverStatus(boolean actual, int defaultsMask, DefaultConstructorMarker marker) {
        // Example: mask 1 ignores the passed value and yields false; mask 0 keeps it.
        this((defaultsMask & 1) != 0 ? false : actual);
    }

    @java.lang.Override()
    public java.lang.String toString() {
        return "DriverStatus[" + getActual() + "]";
    }
    
    @java.lang.Override()
    public int hashCode() {
        return Boolean.valueOf(getActual()).hashCode();
    }
    
    @java.lang.Override()
    public boolean equals(java.lang.Object other) {
        return other instanceof DriverStatus && getActual() == ((DriverStatus) other).getActual();
    }
    
    /**
     * Passes mask 1, so the no-arg form always produces actual set to false.
     */
    public DriverStatus() {
        this(false, 1, null);
    }
}
