/*
 * A compound view that inflates a layout holding an hours-and-minutes text and a seconds text. The
 * two texts use a light and a thin Roboto font and start at 0:00:00.
 */
package cz.melleren.android.therminal.widgets

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.getColorCompat

class TimeView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private lateinit var timerM: TextView
    private lateinit var timerS: TextView

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.widget__timeview, this, true)
        timerM = findViewById(R.id.timerM) as TextView
        timerS = findViewById(R.id.timerS) as TextView
        val typefaceNum = Typeface.createFromAsset(
                context.assets, "fonts/Roboto-Light.ttf")
        val typefaceNumBS = Typeface.createFromAsset(
                context.assets, "fonts/Roboto-Thin.ttf")
        timerM.typeface = typefaceNum
        timerS.typeface = typefaceNumBS
        setTime(0, 0, 0)
    }

    /**
     * Both texts get the same color.
     */
    fun setColor(resId: Int) {
        val context = context
        timerM.setTextColor(context.getColorCompat(resId))
        timerS.setTextColor(context.getColorCompat(resId))
    }

    /**
     * Hours have no padding, while minutes and seconds take two digits. For example, (1, 5, 9)
     * shows "1:05" and ":09".
     */
    fun setTime(hours: Int, minutes: Int, seconds: Int) {
        timerM.text = String.format("%d:%02d", hours, minutes)
        timerS.text = String.format(":%02d", seconds)
    }
}
