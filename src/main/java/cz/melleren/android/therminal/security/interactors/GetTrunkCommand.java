package cz.melleren.android.therminal.security.interactors;

import cz.melleren.android.therminal.TrunkButton;
import cz.melleren.android.therminal.TrunkConfig;
import cz.melleren.android.therminal.security.SecurityCommand;
import cz.melleren.android.therminal.security.TrunkClose;
import cz.melleren.android.therminal.security.TrunkOpen;
import cz.melleren.android.therminal.security.status.OpenState;

import h.y.d.k_2;

/**
 * Picks the trunk command for the configured button type, or none when the configuration forbids
 * that action.
 */
public final class GetTrunkCommand {

    final private h.y.c.a<TrunkConfig> getTrunkConfig;
    final private h.y.c.a<TrunkButton> getTrunkSetting;

    public GetTrunkCommand(h.y.c.a<TrunkConfig> getTrunkConfig, h.y.c.a<? extends TrunkButton> getTrunkSetting) {
        k_2.e(getTrunkConfig, "getTrunkConfig");
        k_2.e(getTrunkSetting, "getTrunkSetting");
        this.getTrunkConfig = getTrunkConfig;
        this.getTrunkSetting = (h.y.c.a<TrunkButton>) getTrunkSetting;
    }

    /**
     * Returns null when the action is not allowed. BOTH toggles: close if the trunk is open and
     * closing is allowed, otherwise open if allowed. So an open trunk with canClose false and
     * canOpen true gets TrunkOpen.
     */
    public final SecurityCommand execute(OpenState trunkState) {
        k_2.e(trunkState, "trunkState");

        // Both are read on every call, so changes to the config or setting apply without
        // rebuilding this object.
        TrunkConfig config = getTrunkConfig.invoke();
        TrunkButton trunkButton = getTrunkSetting.invoke();

        SecurityCommand command = null;
        switch (trunkButton) {
            case BOTH:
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
                throw new h.k_2();
        }
        return command;
    }
}
