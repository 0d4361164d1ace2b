/*
 * A dialog for choosing an alert sound from a list that holds a silent entry, five sounds bundled
 * as raw resources, and the device's ringtones. The caller builds it through create, which stores
 * a key and the current sound URI in the arguments. Tapping a row plays a preview and records its
 * URI. OK sends the key and that URI to the target fragment through Callback.
 */
package cz.melleren.android.therminal.widgets

import android.app.Dialog
import android.content.DialogInterface
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.widget.SimpleAdapter

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class SoundSelectDialog : DialogFragment() {

    /**
     * Ringtones are filled in onCreateDialog before the lazy adapter is first read, so the
     * adapter's rows match this list index for index.
     */
    private var ringtones: List<Ringtone> = emptyList()
    private var current: Uri? = null
    /**
     * The preview that is playing now, stopped before the next one starts and in onPause.
     */
    private var playingRingtone: android.media.Ringtone? = null
    private val adapter: SimpleAdapter by lazy {
        SimpleAdapter(
                context,
                ringtones.map { mapOf("title" to it.title) },
                android.R.layout.simple_list_item_single_choice,
                arrayOf("title"),
                intArrayOf(android.R.id.text1))
    }

    private val key: String
        get() = arguments?.getString(ARG_KEY) ?: ""

    private fun rawToUri(name: String): Uri {
        return Uri.parse("android.resource://${context!!.packageName}/raw/$name")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rm = RingtoneManager(context)
        // use closes the cursor after each row is read. getRingtoneUri takes the same row position
        // as the cursor index.
        val sys = rm.cursor.use { cursor ->
            (0 until cursor.count).map { index ->
                cursor.moveToPosition(index)
                val title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX)
                val uri = rm.getRingtoneUri(index)
                Ringtone(title, uri)
            }
        }
        ringtones = listOf(
                listOf(Ringtone("Silent", null),
                        Ringtone(CUSTOM_RINGTONE_NAMES["failure"]!!, rawToUri("failure")),
                        Ringtone(CUSTOM_RINGTONE_NAMES["siren1"]!!, rawToUri("siren1")),
                        Ringtone(CUSTOM_RINGTONE_NAMES["siren2"]!!, rawToUri("siren2")),
                        Ringtone(CUSTOM_RINGTONE_NAMES["siren3"]!!, rawToUri("siren3")),
                        Ringtone(CUSTOM_RINGTONE_NAMES["siren4"]!!, rawToUri("siren4"))
                ),
                sys
        ).flatten()
        current = (arguments?.getString(ARG_CURRENT_URI))?.let { Uri.parse(it) }
        // Stays -1 when no entry matches, which the dialog treats as nothing checked. A null URI
        // matches "Silent" at index 0.
        val cur = ringtones.indexOfFirst { current == it.uri }
        return AlertDialog.Builder(context!!).apply {
            // Reports current, which is the initial URI unless a row was tapped.
            setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { _, _ ->
                (targetFragment as? Callback)?.onSoundSelect(key, current)
            })
            setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { _, _ ->
                dialog?.dismiss()
            })
            setSingleChoiceItems(adapter, cur, DialogInterface.OnClickListener { _, which ->
                playingRingtone?.stop()
                val ringtone = ringtones[which]
                current = ringtone.uri
                playingRingtone = ringtone.uri?.let { RingtoneManager.getRingtone(this@SoundSelectDialog.context, it) }
                playingRingtone?.play()
            })
        }.create()
    }

    override fun onPause() {
        super.onPause()
        playingRingtone?.stop()
    }

    companion object {

        val CUSTOM_RINGTONE_NAMES = mapOf(
                "failure" to "Failure",
                "siren1" to "Siren 1",
                "siren2" to "Siren 2",
                "siren3" to "Siren 3",
                "siren4" to "Siren 4")
        private const val ARG_KEY = "ARG_KEY"
        private const val ARG_CURRENT_URI = "ARG_CURRENT_URI"

        fun create(key: String, uri: Uri?): SoundSelectDialog {
            return SoundSelectDialog().apply {
                arguments = Bundle().also {
                    it.putString(ARG_CURRENT_URI, uri?.toString())
                    it.putString(ARG_KEY, key)
                }
            }
        }
    }

    /**
     * A null uri stands for silence and gives no preview.
     */
    private data class Ringtone(val title: String, val uri: Uri?)

    interface Callback {
        fun onSoundSelect(key: String, uri: Uri?)
    }
}
