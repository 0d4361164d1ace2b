/*
 * Opens every listed screen, checks the main screen's tabs and that choosing one reaches both the
 * store and the pager, and checks that a connected container tells its component only about
 * changed props. Each screen is built through setup and the main looper idled before anything is
 * asserted.
 */
package cz.melleren.android.therminal

import android.app.Activity
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import cz.melleren.android.therminal.fragments.AccessSettingsActivity
import cz.melleren.android.therminal.fragments.AppSettingsActivity
import cz.melleren.android.therminal.fragments.ClimateSettingsActivity
import cz.melleren.android.therminal.fragments.SecuritySettingsActivity
import cz.melleren.android.therminal.fragments.SoundSettingsActivity
import cz.melleren.android.therminal.fragments.TrackingSettingsActivity
import cz.melleren.android.therminal.containers.Component
import cz.melleren.android.therminal.logger.LoggerActivity
import cz.melleren.android.therminal.reducers.AppAction
import cz.melleren.android.therminal.security.log.LogListActivity
import cz.melleren.android.therminal.security.preferences.LockSettingsActivity
import cz.melleren.android.therminal.security.preferences.UnlockSettingsActivity
import cz.melleren.android.therminal.server.Props
import cz.melleren.android.therminal.server.ServerUpdaterContainer
import cz.melleren.android.therminal.widgets.IconTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(AppTestRunner::class)
class ScreensTest {
    @Test
    fun everyScreenOpens() {
        // The screens checked to open; a screen left out of this list goes untested.
        listOf<Class<out Activity>>(
            MainActivity::class.java, AccessSettingsActivity::class.java, AppSettingsActivity::class.java,
            ClimateSettingsActivity::class.java, SecuritySettingsActivity::class.java, TrackingSettingsActivity::class.java,
            LockSettingsActivity::class.java, UnlockSettingsActivity::class.java, SoundSettingsActivity::class.java,
            AboutActivity::class.java, LoggerActivity::class.java, LogListActivity::class.java
        ).forEach { screen ->
            val activity = Robolectric.buildActivity(screen).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            // The class name is the failure message, so a screen whose content view is missing is
            // named.
            assertNotNull(screen.simpleName, activity.window.decorView.findViewById(android.R.id.content))
        }
    }

    @Test
    fun mainScreenShowsFourTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = activity.findViewById<IconTabLayout>(R.id.main_tabs)
        assertEquals(4, tabs.tabCount)
        // Index 2 is the third tab; its selection must reach both the store's currentTab and the
        // ViewPager.
        tabs.getTabAt(2)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, TherminalApplication.store.state.app.currentTab)
        assertEquals(2, activity.findViewById<ViewPager>(R.id.main_pager).currentItem)
    }

    @Test
    fun connectedComponentHearsOnlyOfChangedProps() {
        // CopyOnWriteArrayList allows the list to be read here while updates may be added from
        // another thread.
        val updates = CopyOnWriteArrayList<Pair<Props?, Props>>()
        ServerUpdaterContainer().connect(Component<Props> { old, props -> updates.add(old to props) })
        // connect reports the current props once straight away, so exactly one update is expected
        // before any dispatch.
        assertEquals(1, updates.size)

        // A store change that leaves the props as they were tells the component nothing.
        TherminalApplication.store.dispatch(AppAction.TabSelected(1))
        // waitFor gives false when no second update comes within 2 seconds, which is what is
        // asserted.
        assertFalse(waitFor(2, poll = {}) { updates.size > 1 })
    }
}
