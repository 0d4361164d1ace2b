/*
 * Compound view that inflates a fan button and an engine button separated by a space, with
 * chainable setters that each return the view. Only the two visibility setters call
 * syncBackground, which chooses a double background with the spacer, a single background, or none.
 * The enabled state of the engine button alone picks the normal or disabled drawable.
 */
package cz.melleren.android.therminal.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Space
import cz.melleren.android.therminal.R
import kotlin.properties.Delegates

internal class FanEngineController(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    private var btnFan: CenterCheckButton by Delegates.notNull()
    private var btnEngine: CenterCheckButton by Delegates.notNull()
    private var spacer: Space by Delegates.notNull()

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.widget__fan_engine, this, true)

        btnFan = findViewById<CenterCheckButton>(R.id.fan)
        btnEngine = findViewById<CenterCheckButton>(R.id.engine)
        spacer = findViewById<Space>(R.id.space)

        // The starting background assumes both buttons are visible and enabled.
        setBackgroundResource(R.drawable.button_double)
    }

    private fun syncBackground() {
        val isFanVisible = btnFan.visibility == View.VISIBLE
        val isEngineVisible = btnEngine.visibility == View.VISIBLE

        // With both buttons visible and the engine disabled, the spacer shows and
        // button_double_dis is used; with only the fan visible, the spacer hides and button_single
        // or button_single_dis follows the engine's state.
        if (isFanVisible && isEngineVisible) {
            spacer.visibility = VISIBLE
            setBackgroundResource(
                    if (btnEngine.isEnabled)
                        R.drawable.button_double
                    else
                        R.drawable.button_double_dis)
        } else if (isFanVisible || isEngineVisible) {
            spacer.visibility = GONE
            setBackgroundResource(
                    if (btnEngine.isEnabled)
                        R.drawable.button_single
                    else
                        R.drawable.button_single_dis)
        } else {
            spacer.visibility = GONE
            // Zero clears the background.
            setBackgroundResource(0)
        }
    }

    fun engineChecked(checked: Boolean) = apply { btnEngine.isChecked = checked }

    fun engineEnabled(enabled: Boolean) = apply { btnEngine.isEnabled = enabled }

    /**
     * run with a trailing this returns the view, the same as the apply used by the other setters.
     */
    fun engineVisible(visible: Boolean): FanEngineController = run {
        btnEngine.visibility = if (visible) View.VISIBLE else View.GONE
        syncBackground()

        this
    }

    fun fanChecked(checked: Boolean) = apply { btnFan.isChecked = checked }

    fun fanEnabled(enabled: Boolean) = apply { btnFan.isEnabled = enabled }

    fun fanVisible(visible: Boolean) = apply {
        btnFan.visibility = if (visible) View.VISIBLE else View.GONE
        syncBackground()
    }

    fun setFanChangeListener(listener: CompoundButton.OnCheckedChangeListener?) = apply { btnFan.setOnCheckedChangeListener(listener) }

    fun setEngineChangeListener(listener: CompoundButton.OnCheckedChangeListener?) = apply { btnEngine.setOnCheckedChangeListener(listener) }

}
