/*
 * Time picker that edits either the timer offset or the alarm time, depending on whether the
 * current action is in timer mode. In timer mode the offset is held in minutes and shown as hours
 * and minutes; otherwise the alarm's hour and minute are shown directly. After a pick, the value
 * is stored and a local STATE_CHANGED broadcast is sent.
 */
package cz.melleren.android.therminal.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cz.melleren.android.therminal.Action;
import cz.melleren.android.therminal.ActionAlarm;
import cz.melleren.android.therminal.ActionManager;
import cz.melleren.android.therminal.ActionTimer;
import cz.melleren.android.therminal.Period;

public final class ActionTimerSettingsDialog extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int currentTimerH;
        int currentTimerM;
        if (ActionManager.INSTANCE.getCurrentAction().getId() == Action.Companion.getACTION_MODE_TIMER()) {
            int currentOffset = ActionTimer.Companion.getOffset();
            // The offset is in minutes, so 135 is shown as 2 hours and 15 minutes.
            currentTimerH = currentOffset / 60;
            currentTimerM = currentOffset % 60;
        } else {
            currentTimerH = ActionAlarm.Companion.getAlarm().getHour();
            currentTimerM = ActionAlarm.Companion.getAlarm().getMinute();
        }
        // The last argument selects the 24-hour view, so hours run from 0 to 23.
        return new TimePickerDialog(getActivity(), this, currentTimerH, currentTimerM, true);
    }

    public void onTimeSet(TimePicker view, int hour, int minute) {
        // The mode is read again here rather than reused from onCreateDialog, so the value goes to
        // whichever action is current when the time is set.
        if (ActionManager.INSTANCE.getCurrentAction().getId() == Action.Companion.getACTION_MODE_TIMER()) {
            // Converts back to minutes, so 2:15 is stored as 135.
            ActionTimer.Companion.setOffset((hour * 60) + minute);
        } else {
            ActionAlarm.Companion.setAlarm(new Period(hour, minute, 0));
        }
        Activity activity = getActivity();
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(new Intent("cz.melleren.android.therminal.STATE_CHANGED"));
    }
}
