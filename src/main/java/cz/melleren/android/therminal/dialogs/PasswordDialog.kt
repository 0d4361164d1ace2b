/*
 * Shows a dialog that cannot be cancelled, asks for a password, and stores the password through
 * SettingsManager when OK is pressed. The OK button stays disabled until the field holds at least
 * four characters. A text watcher rechecks the length on each edit. onResume sets the starting
 * state, because the dialog's buttons exist only by then.
 */
package cz.melleren.android.therminal.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.SettingsManager
import kotlin.properties.Delegates
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager

class PasswordDialog : DialogFragment() {
  /**
   * Assigned in onCreateDialog. onResume reads it later, and reading it before it is assigned
   * throws.
   */
  private var editText: EditText by Delegates.notNull()

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val builder = AlertDialog.Builder(activity)
    val inflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val root: FrameLayout = inflater.inflate(R.layout.password_view, null, false) as FrameLayout
    editText = root.findViewById(R.id.password) as EditText

    editText.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {}
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

      // The dialog property is looked up when the text changes, so this cast relies on the dialog
      // already having been created.
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = (s?.length ?: 0) >= 4
      }

    })

    // Both the fragment and the builder are made non-cancelable, so pressing OK is the only way to
    // close the dialog.
    isCancelable = false
    builder
      .setTitle("Password")
      .setView(root)
      .setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
          SettingsManager.setPassword(editText.text.toString())
        }
      })
      .setCancelable(false)

    return builder.create()
  }

  override fun onResume() {
    super.onResume()
    (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = editText.text.length >= 4
  }
}
