/*
 * Hosts the tabbed main screen: a ViewPager of pages with an icon tab strip, a hint line that
 * briefly replaces the toolbar, and prompts for a password, a balance dialog and battery
 * optimization settings. Tab taps and page swipes go to MainActivityContainer through
 * onTabSelected. New MainActivityProps come back through propsUpdated, which redraws the icons,
 * selects the page and shows hints or dialogs. The page listener, container connection, broadcast
 * receiver and status toolbar are attached in onResume and detached in onPause.
 */
package cz.melleren.android.therminal

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import androidx.core.content.res.ResourcesCompat
import cz.melleren.android.therminal.balance.BalanceDialog
import cz.melleren.android.therminal.containers.Component
import cz.melleren.android.therminal.containers.MainActivityContainer
import cz.melleren.android.therminal.containers.MainActivityProps
import cz.melleren.android.therminal.dialogs.PasswordDialog
import cz.melleren.android.therminal.fragments.getHint
import cz.melleren.android.therminal.weather.WeatherManager
import cz.melleren.android.therminal.widgets.IconTabLayout
import cz.melleren.android.therminal.widgets.StatusToolbar
import com.google.android.material.tabs.TabLayout
import kotlin.properties.Delegates
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager
import cz.melleren.android.therminal.SoundManager.INSTANCE as SoundManager

class MainActivity : BaseActivity(), Component<MainActivityProps> {

    companion object {
        private const val REQUEST_BATTERY_WHITELIST = 111
    }

    /**
     * Last props applied in propsUpdated; null until the first update, so actionChangedReceiver
     * ignores broadcasts before then.
     */
    private var props: MainActivityProps? = null

    private val container = MainActivityContainer()

    /**
     * Assigned in onCreate after setContentView; reading it earlier throws IllegalStateException
     * from Delegates.notNull.
     */
    var hintText: TextView by Delegates.notNull()
    var heaterToolbar: View by Delegates.notNull()
    private val mainTabs: IconTabLayout by lazy { findViewById<IconTabLayout>(R.id.main_tabs) }

    /**
     * Resolved lazily on the first tint, so resources are only read once the activity is set up.
     */
    private val activeColor: Int by lazy { ResourcesCompat.getColor(resources, R.color.colorAccent, null) }

    var statusToolbar: StatusToolbar by Delegates.notNull()

    /**
     * Ends a hint by hiding the text and bringing the toolbar back; showHint posts it and onPause
     * cancels it.
     */
    private val hideHintRunnable = object : Runnable {
        override fun run() {
            hintText.visibility = View.GONE
            heaterToolbar.visibility = View.VISIBLE
        }
    }
    /**
     * Created with the activity on the main thread, so the posted runnable runs there and may
     * touch views.
     */
    private val hideHintHandler = Handler()

    @SuppressLint("BatteryLife")
    private fun checkBatteryOptimization() {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // isIgnoringBatteryOptimizations needs API 23, which is why onCreate only calls this from
        // M upward; an app that is already exempt sees no prompt.
        if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
            val i = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                data = Uri.parse("package:$packageName")
            }
            try {
                startActivityForResult(i, REQUEST_BATTERY_WHITELIST)
            } catch(e: ActivityNotFoundException) {
                Toast.makeText(this, "Couldn't find battery optimization settings", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private val actionChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            props?.let {
                // Only the operation page re-shows its hint; broadcasts arriving on other tabs are
                // ignored.
                if (it.activeTab == MainActivityKt.OPERATION_FRAGMENT)
                    showHint(getHint(MainActivityKt.OPERATION_FRAGMENT))
            }

        }
    }

    private var mainPager: ViewPager by Delegates.notNull()

    private fun initTabs() {
        mainPager = findViewById(R.id.main_pager)
        val adapter = PagerAdapter(fragmentManager)
        mainPager.adapter = adapter
    }

    /**
     * Runs on every props update with the full icon list: it tints each drawable, rebuilds the
     * tabs, selects activeIndex and moves the pager. For example, activeIndex 2 with three icons
     * gives the third icon the accent colour and shows page 2.
     */
    private fun updateTabIcons(activeIndex: Int, drawables: List<Drawable>) {

        // tint the active tab icon with the accent colour, the others white
        drawables.forEachIndexed { i, drawable ->
            androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, if (i == activeIndex) activeColor else Color.WHITE)
        }

        // Detached before setup and select so that selecting the tab from code does not call
        // container.onTabSelected and feed the same index back.
        mainTabs.setOnTabSelectedListener(null)
        mainTabs.setup(drawables)
        // An index past the rebuilt tabs is skipped instead of dereferencing a null tab; the pager
        // is still moved below.
        if (activeIndex < mainTabs.tabCount)
            mainTabs.getTabAt(activeIndex)!!.select()

        mainTabs.setOnTabSelectedListener(onTabSelectedListener)

        mainPager.currentItem = activeIndex
    }

    private val onPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        // Swipes go through the same container call as tab taps, so both paths change the active
        // tab the same way.
        override fun onPageSelected(position: Int) {
            container.onTabSelected(position)
        }
    }
    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            // A null tab is treated as position 0.
            container.onTabSelected(tab?.position ?: 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Also stopped in onNewIntent, so playback ends whenever the activity is opened or handed
        // a new intent.
        SoundManager.stop()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            checkBatteryOptimization()

        setContentView(R.layout.main)

        initTabs()
        hintText = findViewById(R.id.hintText)
        heaterToolbar = findViewById(R.id.toolbar)
        statusToolbar = StatusToolbar(this)

        // Restarted in onRequestPermissionsResult once the location permission is granted.
        WeatherManager.startLocationUpdates()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        SoundManager.stop()
    }

    override fun onPause() {
        statusToolbar.onPause()
        hintText.visibility = View.GONE
        heaterToolbar.visibility = View.VISIBLE
        // With the views reset and the pending runnable removed, no hint is left to reappear after
        // resume.
        hideHintHandler.removeCallbacks(hideHintRunnable)
        mainTabs.setOnTabSelectedListener(null)
        mainPager.removeOnPageChangeListener(onPageChangeListener)
        container.activityInForeground(false)
        // Teardown mirrors onResume: the listeners, foreground flag, container connection and
        // receiver added there are each removed here.
        container.disconnect()
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(actionChangedReceiver)
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            MainActivityKt.PERMISSIONS_REQUEST_LOCATION -> {
                // Only the first result is checked for this request.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED))
                    WeatherManager.startLocationUpdates()
            }
            MainActivityKt.PERMISSIONS_REQUEST_MAP -> {
                if ((grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }))
                    // recreate() restarts the activity only when every requested permission was
                    // granted; any denial leaves it as is.
                    recreate()
            }
            MainActivityKt.PERMISSIONS_REQUEST_FINE_LOCATION -> {
                val granted = (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
                // Published for both outcomes, so subscribers also receive false on a denial or an
                // empty result.
                component.locationSettings().locationPermissionGranted.onNext(granted)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        statusToolbar.onResume()
        mainPager.addOnPageChangeListener(onPageChangeListener)

        // Shown on every resume while no password is set and the prompt is not already showing.
        if (SettingsManager.password == "" && fragmentManager.findFragmentByTag("password") == null) {
            PasswordDialog().show(fragmentManager, "password")
        }

        container.activityInForeground(true)
        // Hands this activity, as the Component<MainActivityProps>, to the container; disconnect
        // in onPause undoes it.
        container.connect(this)

        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(
            actionChangedReceiver,
            IntentFilter("cz.melleren.android.therminal.NOTIFICATION_ACTION_CHANGED")
        )
    }

    override fun propsUpdated(oldProps: MainActivityProps?, newProps: MainActivityProps) {
        // runOnUiThread keeps the view work on the main thread, whichever thread delivers the
        // update.
        runOnUiThread {

            props = newProps

            // Icons are rebuilt on every update, even when only unrelated fields changed.
            updateTabIcons(newProps.activeTab, newProps.icons)

            // A hint shows only when the tab changes, which includes the first props, when
            // oldProps is null.
            if (newProps.activeTab != oldProps?.activeTab) {
                showHint(getHint(newProps.activeTab))
            }

            // Fires only when the flag changes to true, so repeated updates that keep it set do
            // not reopen the dialog. The tag lookup also prevents a second copy while one is
            // attached.
            if (newProps.showBalanceDialog && oldProps?.showBalanceDialog != true) {
                container.onBalanceDialogShown()
                if (fragmentManager.findFragmentByTag("balanceDialog") == null)
                    BalanceDialog.createInstance(newProps.balance).show(fragmentManager, "balanceDialog")
            }

        }
    }

    /**
     * Swaps the toolbar for the text for 1500 ms, and a new call cancels the pending hide. A hint
     * at 0 ms followed by another at 1000 ms therefore stays until 2500 ms.
     */
    fun showHint(text: String) {
        hintText.text = text
        hintText.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the toolbar's space reserved while the hint shows.
        heaterToolbar.visibility = View.INVISIBLE
        hideHintHandler.removeCallbacks(hideHintRunnable)
        hideHintHandler.postDelayed(hideHintRunnable, 1500)
    }
}
