/*
 * Lists the zones and maps each one to an Android string resource id for its message and a
 * drawable resource id for its icon. Each constant overrides both abstract getters with a body
 * that returns a constant, so the mapping keeps no state and needs no setup. Callers receive raw
 * resource ids and have to resolve them through Android resources themselves.
 */
package cz.melleren.android.therminal.security;

import cz.melleren.android.therminal.R;

public enum SecurityZone {

    /**
     * The four doors, trunk, bonnet, engine and ignition all use the generic warning icon. The
     * sensors and the siren have their own icons: the motion and outer sensors share the
     * ultrasonic icon, and the acceleration sensor uses the motion icon.
     */
    DRIVER_DOOR {
        @Override
        public int getMessage() {
            return R.string.alarm__driver_door;
        }

        @Override
        public int getIcon() {
            return R.drawable.alarm_warning;
        }
    },
    PASSENGER_DOOR {
        @Override
        public int getMessage() {
            return R.string.alarm__passenger_door;
        }

        @Override
        public int getIcon() {
            return R.drawable.alarm_warning;
        }
    },
    LEFT_REAR_DOOR {
        @Override
        public int getMessage() {
            return R.string.alarm__left_rear_door;
        }

        @Override
        public int getIcon() {
            return R.drawable.alarm_warning;
        }
    },
    RIGHT_REAR_DOOR {
        @Override
        public int getMessage() {
            return R.string.alarm__right_rear_door;
        }

        @Override
        public int getIcon() {
            return R.drawable.alarm_warning;
        }
    },
    TRUNK {
        @Override
        public int getMessage() {
            return R.string.alarm__trunk;
        }

        @Override
        public int getIcon() {
            return R.drawable.alarm_warning;
        }
    },
    BONNET {
        @Override
        public int getMessage() {
            return R.string.alarm__bonnet;
        }

        @Override
        public int getIcon() {
            return R.drawable.alarm_warning;
        }
    },
    TILT_SENSOR {
        @Override
        public int getMessage() {
            return R.string.alarm__tilt_sensor;
        }

        @Override
        public int getIcon() {
            return R.drawable.alarm_tilt;
        }
    },
    ACCELERATION_SENSOR {
        @Override
        public int getMessage() {
            return R.string.alarm__acceleration_sensor;
        }

        @Override
        public int getIcon() {
            return R.drawable.alarm_motion;
        }
    },
    MOTION_SENSOR {
        @Override
        public int getMessage() {
            return R.string.alarm__motion_sensor;
        }

        @Override
        public int getIcon() {
            return R.drawable.alarm_ultrasonic;
        }
    },
    SHOCK_SENSOR {
        @Override
        public int getMessage() {
            return R.string.alarm__shock_sensor;
        }

        @Override
        public int getIcon() {
            return R.drawable.alarm_shock;
        }
    },
    ENGINE {
        @Override
        public int getMessage() {
            return R.string.alarm__engine;
        }

        @Override
        public int getIcon() {
            return R.drawable.alarm_warning;
        }
    },
    IGNITION {
        @Override
        public int getMessage() {
            return R.string.alarm__ignition;
        }

        @Override
        public int getIcon() {
            return R.drawable.alarm_warning;
        }
    },
    SIREN {
        @Override
        public int getMessage() {
            return R.string.alarm__siren;
        }

        @Override
        public int getIcon() {
            return R.drawable.alarm_attention;
        }
    },
    OUTER_SENSOR {
        @Override
        public int getMessage() {
            return R.string.alarm__outer_sensor;
        }

        @Override
        public int getIcon() {
            return R.drawable.alarm_ultrasonic;
        }
    };

    /**
     * Returns a string resource id. Because this method is abstract, any new constant has to
     * override it, and getIcon too, or the enum will not compile.
     */
    public abstract int getMessage();

    /**
     * Returns a drawable resource id. Several constants return the same id, so the icon cannot be
     * used to tell zones apart.
     */
    public abstract int getIcon();
}
