/*
 * Shows a single-choice list of heating durations and stores the one the user picks. The list
 * comes from the config's fuel entries when the heater type is FUEL, and from its electrical
 * entries otherwise. Picking an item saves it, broadcasts STATE_CHANGED locally and closes the
 * dialog.
 */
package cz.melleren.android.therminal.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cz.melleren.android.therminal.ActionInterval;
import cz.melleren.android.therminal.HEATER_TYPE;
import cz.melleren.android.therminal.R;
import cz.melleren.android.therminal.SettingsManager;

public final class ActionIntervalSettingsDialog extends DialogFragment {
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] textEntries;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (SettingsManager.INSTANCE.getHeaterType() == HEATER_TYPE.FUEL) {
            textEntries = SettingsManager.INSTANCE.getConfig().getFuelEntries();
        } else {
            textEntries = SettingsManager.INSTANCE.getConfig().getElectricalEntries();
        }
        // The stored duration is a position in this list: it preselects that row, and the clicked
        // position is saved back, so picking the third row stores 2.
        builder.setTitle(R.string.heat_duration).setSingleChoiceItems(textEntries, ActionInterval.Companion.getDuration(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActionInterval.Companion.setDuration(which);
                Activity activity = getActivity();
                // Other screens listen for this local broadcast to refresh after the change.
                LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(new Intent("cz.melleren.android.therminal.STATE_CHANGED"));
                dismiss();
            }
        });
        return builder.create();
    }
}
