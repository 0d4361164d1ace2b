/*
 * Three intensity levels, each giving a scaling factor through kf(): HIGH 1.0, MEDIUM 0.8, LOW
 * 0.6.
 */
package cz.melleren.android.therminal;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum INTENSITY {
    HIGH(null) {
        @Override
        public float kf() {
            return 1.0f;
        }
    },
    MEDIUM(null) {
        @Override
        public float kf() {
            return 0.8f;
        }
    },
    LOW(null) {
        @Override
        public float kf() {
            return 0.6f;
        }
    };

    INTENSITY() {
    }

    /**
     * The marker overload only delegates; constants pass null.
     */
    INTENSITY(DefaultConstructorMarker marker) {
        this();
    }

    public abstract float kf();
}
