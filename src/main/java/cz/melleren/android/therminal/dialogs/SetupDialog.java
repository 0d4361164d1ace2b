/*
 * Builds a confirmation dialog whose OK button starts the automatic setup through the settings
 * singleton; the cancel button has no listener, and the fragment returns no result to its host.
 */
package cz.melleren.android.therminal.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import cz.melleren.android.therminal.R;
import cz.melleren.android.therminal.SettingsManager;

/**
 * Asks before the automatic setup, which requests the configuration and info from the unit.
 */
public final class SetupDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.setup_dialog_title)
                .setMessage(R.string.setup_dialog_text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Called on the main thread when OK is tapped; AlertDialog dismisses
                        // itself after the click, so the setup runs while the dialog is already
                        // closing.
                        SettingsManager.INSTANCE.autoSetup();
                    }
                })
                // Cancelling leaves the settings as they are.
                .setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
