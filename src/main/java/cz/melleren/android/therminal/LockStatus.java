package cz.melleren.android.therminal;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Every lock status passes 30 as the third TimerStatus argument.
 */
public abstract class LockStatus extends TimerStatus {
    private LockStatus(boolean isOverdue, Long duration) {
        super(isOverdue, duration, 30L);
    }

    // Default-argument constructor: bits in the mask select which arguments fall back to defaults.
    LockStatus(boolean z, Long l, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask bit 1 gives false for the first argument, and bit 2 gives null for the second.
        this((i & 1) != 0 ? false : z, (i & 2) != 0 ? null : l);
    }

    public LockStatus(boolean z, Long l, DefaultConstructorMarker defaultConstructorMarker) {
        this(z, l);
    }

    /**
     * Locked and Unlocked both pass true as the first argument. Only Unknown passes false.
     */
    public static final class Locked extends LockStatus {
        public Locked() {
            // Mask 1 leaves heaterStartsIn null.
            this(null, 1, null);
        }

        public Locked(Long l, int i, DefaultConstructorMarker defaultConstructorMarker) {
            this((i & 1) != 0 ? null : l);
        }

        public Locked(Long heaterStartsIn) {
            super(true, heaterStartsIn, null);
        }
    }

    public static final class Unlocked extends LockStatus {
        public Unlocked() {
            this(null, 1, null);
        }

        public Unlocked(Long l, int i, DefaultConstructorMarker defaultConstructorMarker) {
            this((i & 1) != 0 ? null : l);
        }

        public Unlocked(Long heaterStartsIn) {
            super(true, heaterStartsIn, null);
        }
    }

    public static final class Unknown extends LockStatus {
        /**
         * Unknown is a single shared instance, so identity comparison works.
         */
        public static final Unknown INSTANCE = new Unknown();

        private Unknown() {
            super(false, null, null);
        }
    }
}
