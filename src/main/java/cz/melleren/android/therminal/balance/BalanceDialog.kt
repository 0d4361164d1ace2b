package cz.melleren.android.therminal.balance

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle

import cz.melleren.android.therminal.R

/**
 * Key name for the text argument; private to this file.
 */
private const val ARG_TEXT = "text"

/**
 * Shows the unit's balance reply (the USSD text) as it came, with an OK button.
 */
class BalanceDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
            .setTitle(R.string.balance)
            .setMessage(arguments?.getString(ARG_TEXT) ?: "")
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    companion object {
        /**
         * The text is passed in the arguments bundle, which keeps it when the fragment is
         * recreated.
         */
        fun createInstance(text: String): BalanceDialog {
            return BalanceDialog().apply {
                arguments = Bundle().also {
                    it.putString(ARG_TEXT, text)
                }
            }
        }
    }
}
