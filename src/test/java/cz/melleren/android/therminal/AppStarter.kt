package cz.melleren.android.therminal

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File
import java.time.Duration

/**
 * The host's part of starting the app, not a test (surefire's default includes skip it): Robolectric creates
 * TherminalApplication (lazily, so the saved settings can be in place first); this launches MainActivity from the app's launcher intent, or the screen named by
 * -Dstarter.screen, lets the app talk to the gateway for -Dstarter.seconds, prints the visible texts and saves
 * target/screenshots/<screen>.png. -Dstarter.driver puts a driver id in the app's saved settings, as a phone set up
 * earlier has it. Run alone: mvn -o -q test -Dtest=AppStarter -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppStarter {
    @Test
    fun start() {
        System.getProperty("starter.driver")?.let { savePreference("driver_id", it) }
        val app = RuntimeEnvironment.getApplication()
        check(app.dataDir.canonicalFile == dataDir.canonicalFile) { "app data in ${app.dataDir}, not $dataDir" }
        val screen = System.getProperty("starter.screen").orEmpty()
        val intent = if (screen.isEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        else Intent().setClassName(app.packageName, app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
            .map { it.name }.first { it == screen || it.endsWith(".$screen") })
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()

        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 1000 * (System.getProperty("starter.seconds") ?: "8").toLong()
        while (System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        looper.idle()

        // The screen's window first, then any dialog over it, centred and dimmed behind as Android shows them.
        val main = activity.window.decorView
        val windows = listOf(main) + WindowManagerGlobal.getInstance()
            .let { g -> g.viewRootNames.map { g.getRootView(it) } }.filter { it != main }
        windows.forEach { printTexts(it) }
        val bitmap = Bitmap.createBitmap(main.width, main.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        windows.forEach { window ->
            val params = window.layoutParams as WindowManager.LayoutParams
            if (window != main && params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0)
                canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            canvas.save()
            if (window != main) canvas.translate((main.width - window.width) / 2f, (main.height - window.height) / 2f)
            window.draw(canvas)
            canvas.restore()
        }
        val file = File("target/screenshots/${activityClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file")
    }

    private val dataDir by lazy { RuntimeEnvironment.getTempDirectory().createIfNotExists("${BuildConfig.APPLICATION_ID}-dataDir").toFile() }

    /** Writes one string into the app's default preferences file before the app is created, as Android stores it. */
    private fun savePreference(key: String, value: String) {
        val file = File(dataDir, "shared_prefs/${BuildConfig.APPLICATION_ID}_preferences.xml")
        file.parentFile.mkdirs()
        file.writeText("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n    <string name=\"$key\">$value</string>\n</map>\n")
    }

    private fun printTexts(view: View) {
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
