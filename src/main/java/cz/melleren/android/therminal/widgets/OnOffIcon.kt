/*
 * Icon with an optional caption whose tint, caption color and visibility follow an on/off state.
 * Each setter stores its value and calls sync, which applies the state color to both the text and
 * the drawable and moves the icon's bottom margin to make room for the text. The property
 * initializers write the backing fields directly, so sync first runs on the first setter call.
 */
package cz.melleren.android.therminal.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.getColorCompat
import cz.melleren.android.therminal.security.status.OnOffState
import org.jetbrains.anko.dip

class OnOffIcon(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    private val iconView: ImageView
    private val textView: TextView

    var icon: Drawable? = null
        set(value) {
            field = value
            iconView.setImageDrawable(value)

            this.sync()
        }

    var showText: Boolean = true
        set(value) {
            field = value
            sync()
        }

    var state = OnOffState.UNKNOWN
        set(value) {
            field = value
            sync()
        }

    private fun sync() {
        // UNKNOWN hides the whole view, not just the icon.
        visibility = if (state == OnOffState.UNKNOWN) View.GONE else View.VISIBLE
        textView.visibility = if (showText) View.VISIBLE else View.GONE
        textView.setTextColor(stateColor)

        // The cast requires the icon's parent in the inflated layout to be a ConstraintLayout;
        // otherwise it throws ClassCastException.
        val layoutParams = iconView.layoutParams as ConstraintLayout.LayoutParams
        // Anko's dip turns 16 dp into pixels for the current density.
        layoutParams.bottomMargin = if (showText) dip(16) else 0
        iconView.layoutParams = layoutParams

        iconView.drawable?.let { DrawableCompat.setTint(it, stateColor) }
    }

    var text: CharSequence
        get() = textView.text
        set(value) {
            textView.text = value
        }

    /**
     * Read on each sync, so it always matches the current state; OBSOLETE is grey, ON is the
     * accent color and any other state is white.
     */
    private val stateColor: Int get() = context.getColorCompat(when (this.state) {
        OnOffState.OBSOLETE -> R.color.grey
        OnOffState.ON -> R.color.colorAccent
        else -> R.color.white
    })

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.on_off_icon, this, true)

        // Assigned in init after inflation, so the views exist before any setter can call sync.
        iconView = findViewById(R.id.icon)
        textView = findViewById(R.id.text)
    }

}
