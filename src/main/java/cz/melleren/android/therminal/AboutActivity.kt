/*
 * Shows the about screen and fills its version text view with the installed package's version
 * name, prefixed with "v".
 */
package cz.melleren.android.therminal

import android.os.Bundle
import android.widget.TextView

class AboutActivity : BaseActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.about)
		val versionName = packageManager.getPackageInfo(packageName, 0).versionName
		findViewById<TextView>(R.id.version).text = "v$versionName"
	}
}
