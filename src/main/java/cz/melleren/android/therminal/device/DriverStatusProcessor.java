/*
 * Turns incoming message text into a driver on/off status and hands it to the status keeper.
 * onMessageReceived asks the companion's isDriverEnabled for a verdict, and only a non-null
 * verdict is wrapped in a DriverStatus and stored. The companion does case-insensitive substring
 * matching: off phrases are checked before on phrases. process only forwards to the
 * MessageProcessor default implementation.
 */
package cz.melleren.android.therminal.device;

import cz.melleren.android.therminal.DriverStatus;
import cz.melleren.android.therminal.IStatusKeeper;
import cz.melleren.android.therminal.communication.Message;
import cz.melleren.android.therminal.communication.MessageProcessor;

import kotlin.Unit;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DriverStatusProcessor implements MessageProcessor {
    public static final Companion Companion = new Companion(null);
    private static final String DRIVER_OFF_ACCEPTED = "DRIVER OFF: accepted";
    private static final String DRIVER_OFF_FORCED = "DRIVER OFF: forced";
    private static final String DRIVER_ON_FIRST = "NOTICE:";
    private static final String DRIVER_ON_FORCED = "DRIVER ON: forced";
    private static final String DRIVER_ON_SECOND = "ALARM:";
    private static final String DRIVER_ON_THIRD = "accepted";
    private final IStatusKeeper statusKeeper;

    public DriverStatusProcessor(IStatusKeeper statusKeeper) {
        this.statusKeeper = statusKeeper;
    }

    public void onMessageReceived(Message message) {
        // A null result means the text says nothing about the driver, so the keeper's current
        // status stays as it is.
        Boolean it = Companion.isDriverEnabled(message.getText());
        if (it != null) {
            this.statusKeeper.setDriverEnabled(new DriverStatus(it.booleanValue()));
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Returns false for a driver-off message, true for a driver-on message and null when
         * the message says nothing about the driver.
         */
        public final Boolean isDriverEnabled(String sms) {
            boolean foundOff;
            boolean foundOn;
            // Off phrases must be checked first because "DRIVER OFF: accepted" also contains
            // "accepted", which on its own counts as driver on further down.
            String[] offMessages = new String[]{DriverStatusProcessor.DRIVER_OFF_FORCED, DriverStatusProcessor.DRIVER_OFF_ACCEPTED};
            int offCount = offMessages.length;
            int i = 0;
            while (true) {
                if (i >= offCount) {
                    foundOff = false;
                    break;
                } else if (StringsKt.contains(sms, offMessages[i], true)) {
                    foundOff = true;
                    break;
                } else {
                    i++;
                }
            }
            if (foundOff) {
                return Boolean.valueOf(false);
            }
            // Any one of these phrases is enough, for example a text holding "ALARM:" anywhere
            // returns true.
            String[] onMessages = new String[]{DriverStatusProcessor.DRIVER_ON_FORCED, DriverStatusProcessor.DRIVER_ON_FIRST, DriverStatusProcessor.DRIVER_ON_SECOND};
            int onCount = onMessages.length;
            int i2 = 0;
            while (true) {
                if (i2 >= onCount) {
                    foundOn = false;
                    break;
                } else if (StringsKt.contains(sms, onMessages[i2], true)) {
                    foundOn = true;
                    break;
                } else {
                    i2++;
                }
            }
            // The bare "accepted" check runs last, so "Command accepted" yields true, while
            // "DRIVER OFF: accepted" never gets here because it has already returned false.
            if (foundOn || StringsKt.contains(sms, DriverStatusProcessor.DRIVER_ON_THIRD, true)) {
                return Boolean.valueOf(true);
            }
            return null;
        }
    }

    public void process(Regex regex, String text, boolean upperCase, Function1<? super String, Unit> processFunction) {
        MessageProcessor.DefaultImpls.process(this, regex, text, upperCase, processFunction);
    }
}
