/*
 * Lock state as a closed family built on TimerStatus: Locked, Unlocked and the single Unknown
 * instance, each carrying an update timestamp that may be null. The private main constructor means
 * only the nested classes can extend it.
 */
package cz.melleren.android.therminal;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class LockStatus extends TimerStatus {
    private LockStatus(boolean actual, Long updated) {
        super(actual, updated, 30L);
    }

    // Default-argument constructor: bits in the mask select which arguments fall back to defaults.
    LockStatus(boolean actual, Long updated, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : actual, (mask & 2) != 0 ? null : updated);
    }

    /**
     * Nested subclasses enter through this overload, which passes the values on unchanged.
     */
    public LockStatus(boolean actual, Long updated, DefaultConstructorMarker marker) {
        this(actual, updated);
    }

    public static final class Locked extends LockStatus {
        public Locked() {
            // Mask 1 leaves updated null.
            this(null, 1, null);
        }

        /**
         * Mask bit 1 replaces the given timestamp with null.
         */
        public Locked(Long updated, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? null : updated);
        }

        /**
         * Marks the lock as actually known to be locked.
         */
        public Locked(Long updated) {
            super(true, updated, null);
        }
    }

    public static final class Unlocked extends LockStatus {
        public Unlocked() {
            // Same default as Locked(): no timestamp.
            this(null, 1, null);
        }

        public Unlocked(Long updated, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? null : updated);
        }

        public Unlocked(Long updated) {
            super(true, updated, null);
        }
    }

    public static final class Unknown extends LockStatus {
        /**
         * One shared instance stands for "not known": actual is false and there is no timestamp,
         * so it can be compared by identity.
         */
        public static final Unknown INSTANCE = new Unknown();

        private Unknown() {
            super(false, null, null);
        }
    }
}
