/*
 * Builds the text commands that switch the heater on or off, choosing the device word from the
 * configured heater type. startCommand works out the run time, may add an engine or fan flag, and
 * wraps the text in a StartHeaterCommand. stopCommand wraps "OFF" in a StopHeaterCommand. Each of
 * these two types returns the other as its anti-command.
 */
package cz.melleren.android.therminal.server;

import cz.melleren.android.therminal.Device;
import cz.melleren.android.therminal.HEATER_TYPE;
import cz.melleren.android.therminal.SettingsManager;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class HeaterCommand extends DeviceCommand {
    public static final Factory Factory = new Factory(null);

    public static final class Factory {
        private Factory() {
        }

        public /* synthetic */ Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * A FUEL heater type gives "HEATER"; every other type gives "EHEATER".
         */
        private static String getHeaterName() {
            return SettingsManager.INSTANCE.getHeaterType() == HEATER_TYPE.FUEL ? "HEATER" : "EHEATER";
        }

        public static HeaterCommand startCommand() {
            SettingsManager settingsManager = SettingsManager.INSTANCE;
            int intValue;
            if (settingsManager.getNeedOverHeat()) {
                // When overheat is needed, the run time is the larger of the real duration plus 10
                // and the configured max fuel time. For example, a duration of 20 and a max of 25
                // give 30. The array always has two entries, so the max is never null.
                Integer maxOrNull = ArraysKt.maxOrNull(new int[]{Device.INSTANCE.getRealDuration() + 10, settingsManager.getConfig().getMaxFuelTime()});
                Intrinsics.checkNotNull(maxOrNull);
                intValue = maxOrNull.intValue();
            } else {
                intValue = Device.INSTANCE.getRealDuration();
            }
            StringBuilder sb = new StringBuilder(getHeaterName() + " ON " + intValue);
            // The engine flag wins: when both engine and fan are on, only " +ENGINE" is appended.
            if (settingsManager.getEngineOn()) {
                sb.append(" +ENGINE");
                Intrinsics.checkNotNullExpressionValue(sb, "text.append(\" +ENGINE\")");
            } else if (settingsManager.getFanOn()) {
                sb.append(" +FAN");
            }
            String sb2 = sb.toString();
            Intrinsics.checkNotNullExpressionValue(sb2, "text.toString()");
            return new StartHeaterCommand(sb2);
        }

        public static HeaterCommand stopCommand() {
            return new StopHeaterCommand(getHeaterName() + " OFF");
        }
    }

    public HeaterCommand(String str) {
        super(str);
        Intrinsics.checkNotNullParameter(str, "text");
    }
}
