/*
 * Chooses which trunk command to send, if any, from the trunk's current open state, the configured
 * button mode and what the configuration allows. Each execute call reads both the configuration
 * and the button setting fresh from the supplied functions, so changed settings take effect on the
 * next call.
 */
package cz.melleren.android.therminal.security.interactors;

import cz.melleren.android.therminal.TrunkButton;
import cz.melleren.android.therminal.TrunkConfig;
import cz.melleren.android.therminal.security.SecurityCommand;
import cz.melleren.android.therminal.security.TrunkClose;
import cz.melleren.android.therminal.security.TrunkOpen;
import cz.melleren.android.therminal.security.status.OpenState;

import kotlin.jvm.internal.Intrinsics;

public final class GetTrunkCommand {

    final private kotlin.jvm.functions.Function0<TrunkConfig> getTrunkConfig;
    final private kotlin.jvm.functions.Function0<TrunkButton> getTrunkSetting;

    public GetTrunkCommand(kotlin.jvm.functions.Function0<TrunkConfig> getTrunkConfig, kotlin.jvm.functions.Function0<? extends TrunkButton> getTrunkSetting) {
        Intrinsics.checkNotNullParameter(getTrunkConfig, "getTrunkConfig");
        Intrinsics.checkNotNullParameter(getTrunkSetting, "getTrunkSetting");
        this.getTrunkConfig = getTrunkConfig;
        this.getTrunkSetting = (kotlin.jvm.functions.Function0<TrunkButton>) getTrunkSetting;
    }

    public final SecurityCommand execute(OpenState trunkState) {
        Intrinsics.checkNotNullParameter(trunkState, "trunkState");

        TrunkConfig config = getTrunkConfig.invoke();
        TrunkButton trunkButton = getTrunkSetting.invoke();

        SecurityCommand command = null;
        // The result is null when the configuration does not allow the mode's action, so callers
        // must handle a null command.
        switch (trunkButton) {
            case BOTH:
                // Toggle mode: an open trunk is closed when closing is allowed. Otherwise it falls
                // back to opening if opening is allowed. For example, an open trunk with canClose
                // false and canOpen true gives TrunkOpen, and a closed trunk with canOpen false
                // gives null.
                if (trunkState.isOpen() && config.getCanClose())
                    command = new TrunkClose();
                else if (config.getCanOpen())
                    command = new TrunkOpen();
                break;
            case OPEN:
                if (config.getCanOpen())
                    command = new TrunkOpen();
                break;
            case CLOSE:
                if (config.getCanClose())
                    command = new TrunkClose();
                break;
            default:
                // Reached only by an enum value not handled above.
                throw new kotlin.NoWhenBranchMatchedException();
        }
        return command;
    }
}
