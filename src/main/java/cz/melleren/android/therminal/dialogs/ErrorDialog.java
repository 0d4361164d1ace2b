/*
 * Non-cancelable error alert whose message travels in the fragment arguments. The companion's
 * create builds the dialog and puts the message under ARG_MESSAGE, and onCreateDialog reads it
 * back from there. Pressing OK switches the device state to off before closing.
 */
package cz.melleren.android.therminal.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import cz.melleren.android.therminal.Device;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ErrorDialog extends DialogFragment {
    private static final String ARG_MESSAGE = "ARG_MESSAGE";
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Build the dialog through this method, because onCreateDialog reads its message from the
         * arguments set here.
         */
        public static ErrorDialog create(String message) {
            ErrorDialog dialog = new ErrorDialog();
            Bundle arguments = new Bundle();
            arguments.putString(ErrorDialog.ARG_MESSAGE, message);
            dialog.setArguments(arguments);
            return dialog;
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Error").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the error always puts the device into the off state.
                Device.INSTANCE.setStateOff();
                dialog.dismiss();
            }
        }).setMessage(getArguments().getString(ARG_MESSAGE)).setCancelable(false);
        // The fragment's own flag governs the back button and outside taps, so the user has to
        // press OK.
        setCancelable(false);
        return builder.create();
    }
}
