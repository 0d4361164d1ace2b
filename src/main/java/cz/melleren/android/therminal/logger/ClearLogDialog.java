/*
 * Confirmation dialog for wiping the log: the cancel button only dismisses it, while the confirm
 * button calls UtilsKt.clearLog and then dismisses it.
 */
package cz.melleren.android.therminal.logger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import cz.melleren.android.therminal.R;

public final class ClearLogDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.log__confirm_clear_title)
                .setMessage(R.string.log__confirm_clear_text)
                .setNegativeButton(
                        android.R.string.cancel, (dialog, which) -> {
                            if (dialog != null) {
                                dialog.cancel();
                            }
                        }
                )
                .setPositiveButton(
                        R.string.log__confirm_clear_btn_ok, (dialog, which) -> {
                            // Clearing runs before the cancel, so closing the dialog cannot skip
                            // it; cancel here also fires any cancel listener, just as the negative
                            // button does.
                            UtilsKt.clearLog();
                            if (dialog != null) {
                                dialog.cancel();
                            }
                        }
                )
                .create();
    }
}
