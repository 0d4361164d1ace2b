/*
 * Compound button that inflates a layout holding an icon, an info text and a badge, and keeps
 * public references to them. The setters pass a string or a drawable resource straight to the
 * matching view.
 */
package cz.melleren.android.therminal.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cz.melleren.android.therminal.R

internal class SecurityInfoButton(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    /**
     * Public, so callers may also change these views directly instead of going through the
     * setters.
     */
    val icon: ImageView
    val info: TextView
    val badge: TextView

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.btn__security_info, this, true)

        icon = findViewById<ImageView>(R.id.icon)
        info = findViewById<TextView>(R.id.info)
        badge = findViewById<TextView>(R.id.badge)
    }

    /**
     * Each setter returns the Unit result of the view call, not this, so they cannot be chained.
     */
    fun setBadge(text: String) = badge.setText(text)

    fun setIcon(resId: Int) = icon.setImageResource(resId)

    fun setInfo(text: String) = info.setText(text)

}
