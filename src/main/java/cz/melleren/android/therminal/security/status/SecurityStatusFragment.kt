/*
 * Draws a car diagram (doors, windows, hood, trunk, alarm lights, status icons) and wires the
 * buttons that send lock, unlock, trunk, sunroof, mirror and window commands. Views are looked up
 * once in onCreateView. onResume connects the container, which feeds props into propsUpdated, and
 * subscribes to the event bus and three StatusKeeper streams; onPause undoes all of that. Each
 * propsUpdated call redraws every image and rebinds every button handler on the UI thread. Image
 * resources come from lookup maps or from drawable names built from strings and resolved at
 * runtime, where 0 means clear the view.
 */
package cz.melleren.android.therminal.security.status

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView

import androidx.core.graphics.drawable.DrawableCompat

import androidx.core.content.res.ResourcesCompat

import cz.melleren.android.therminal.ConfigParam
import cz.melleren.android.therminal.LockStatus
import cz.melleren.android.therminal.MainActivityKt
import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.SettingsManager
import cz.melleren.android.therminal.StatusKeeper
import cz.melleren.android.therminal.TherminalApplication
import cz.melleren.android.therminal.containers.Component
import cz.melleren.android.therminal.dialogs.ErrorDialog
import cz.melleren.android.therminal.events.EventBus
import cz.melleren.android.therminal.security.MirrorsFold
import cz.melleren.android.therminal.security.SecurityAction
import cz.melleren.android.therminal.security.SecurityZone
import cz.melleren.android.therminal.security.SunroofClose
import cz.melleren.android.therminal.security.WindowClose
import cz.melleren.android.therminal.security.interactors.GetTrunkCommand
import cz.melleren.android.therminal.security.log.LogListActivity
import cz.melleren.android.therminal.utils.getActiveTint
import cz.melleren.android.therminal.utils.timeFormatter
import cz.melleren.android.therminal.widgets.OnOffIcon
import cz.melleren.android.therminal.widgets.SecurityInfoButton
import cz.melleren.android.therminal.widgets.SquareImageButton

import com.squareup.picasso.Picasso

import rx.Subscription
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager
import cz.melleren.android.therminal.StatusKeeper.INSTANCE as StatusKeeper

/**
 * Acts as a Component for SecurityStatusProps: the container pushes each new props value through
 * propsUpdated while connected.
 */
class SecurityStatusFragment : Fragment(), Component<SecurityStatusProps> {

    /**
     * Connected to this fragment in onResume and disconnected in onPause; button handlers also use
     * it to send commands.
     */
    val container = SecurityStatusContainer()

    /**
     * Screen width in pixels, computed on first access (the line curve in onCreateView) and then
     * cached for this fragment instance. It needs an attached activity, because activity!! throws
     * otherwise.
     */
    private val windowWidth: Int by lazy {
        val displaymetrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(displaymetrics)
        displaymetrics.widthPixels
    }

    /**
     * All view fields are lateinit and set only in onCreateView. Reading one earlier throws
     * UninitializedPropertyAccessException. Most expose a public getter with a private setter.
     */
    private lateinit var carRoof: ImageView
    lateinit var carHood: ImageView
        private set
    lateinit var carTrunk: ImageView
        private set
    lateinit var carLeftFront: ImageView
        private set
    lateinit var carLeftRear: ImageView
        private set
    lateinit var carRightFront: ImageView
        private set
    lateinit var carRightRear: ImageView
        private set
    lateinit var lightHood: ImageView
        private set
    lateinit var lightTrunk: ImageView
        private set
    lateinit var lightLeftFront: ImageView
        private set
    lateinit var lightLeftRear: ImageView
        private set
    lateinit var lightRightFront: ImageView
        private set
    lateinit var lightRightRear: ImageView
        private set
    lateinit var windowLeftFront: ImageView
        private set
    lateinit var windowLeftRear: ImageView
        private set
    lateinit var windowRightFront: ImageView
        private set
    lateinit var windowRightRear: ImageView
        private set

    lateinit var buttonLock: ImageButton
        private set
    lateinit var buttonUnlock: ImageButton
        private set
    lateinit var buttonSunroof: SquareImageButton
        private set
    lateinit var buttonMirror: SquareImageButton
        private set
    lateinit var buttonWindow: SquareImageButton
        private set
    lateinit var buttonTrunk: SquareImageButton
        private set
    lateinit var infoEngine: OnOffIcon
        private set
    private lateinit var infoFuel: OnOffIcon
    lateinit var infoLights: OnOffIcon
        private set
    lateinit var infoHeater: ImageView
        private set
    private lateinit var lockStatus: ImageView

    private lateinit var lineCurve: ImageView
    internal lateinit var alarmInfoButton: SecurityInfoButton
        private set


    /**
     * Kept so onPause can end each stream; null until the first onResume, which the ?. calls in
     * onPause tolerate.
     */
    private var lockStatusSubscription: Subscription? = null
    private var commandErrorSubscription: Subscription? = null
    private var coolantStatusSubscription: Subscription? = null
    private var fuelStatusSubscription: Subscription? = null

    private var isSecurityOn: Boolean = false

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates without attaching to the parent, as onCreateView requires; the !! throws if the
        // inflater is null.
        val view = inflater?.inflate(R.layout.fragment_security, container, false)!!

        carRoof = view.findViewById(R.id.car_roof)
        carHood = view.findViewById(R.id.car_hood)
        carTrunk = view.findViewById(R.id.car_trunk)
        carLeftFront = view.findViewById(R.id.car_left_front)
        carLeftRear = view.findViewById(R.id.car_left_rear)
        carRightFront = view.findViewById(R.id.car_right_front)
        carRightRear = view.findViewById(R.id.car_right_rear)
        lightHood = view.findViewById(R.id.light_hood)
        lightTrunk = view.findViewById(R.id.light_trunk)
        lightLeftFront = view.findViewById(R.id.light_left_front)
        lightLeftRear = view.findViewById(R.id.light_left_rear)
        lightRightFront = view.findViewById(R.id.light_right_front)
        lightRightRear = view.findViewById(R.id.light_right_rear)
        windowLeftFront = view.findViewById(R.id.window_left_front)
        windowLeftRear = view.findViewById(R.id.window_left_rear)
        windowRightFront = view.findViewById(R.id.window_right_front)
        windowRightRear = view.findViewById(R.id.window_right_rear)

        buttonSunroof = view.findViewById(R.id.btn_sunroof)
        buttonMirror = view.findViewById(R.id.btn_mirror)
        buttonWindow = view.findViewById(R.id.btn_window)
        buttonTrunk = view.findViewById(R.id.btn_trunk)

        buttonLock = view.findViewById(R.id.button_lock)
        buttonLock.setImageResource(R.drawable.ic_icon_lock)
        // Wrapping the drawable once here lets propsUpdated retint buttonLock.drawable on every
        // update without reloading the resource.
        buttonLock.setImageDrawable(DrawableCompat.wrap(buttonLock.drawable!!))
        buttonUnlock = view.findViewById(R.id.button_unlock)
        buttonUnlock.setImageResource(R.drawable.ic_icon_unlock)
        buttonUnlock.setImageDrawable(DrawableCompat.wrap(buttonUnlock.drawable!!))

        lineCurve = view.findViewById(R.id.line_curve)
        // Height 0 passed through setImage to Picasso's resize keeps the aspect ratio while
        // stretching the curve to the full screen width.
        setImage(lineCurve, R.drawable.line_1, windowWidth)

        // Uses setImage's default width of 400 px.
        setImage(carRoof, R.drawable.elements_roof)

        alarmInfoButton = view.findViewById(R.id.alarm_info)
        // Opens the alarm log list; the button itself is shown only while there are unread alarms
        // (see propsUpdated).
        alarmInfoButton.setOnClickListener {
            startActivity(Intent(activity, LogListActivity::class.java))
        }

        infoEngine = view.findViewById(R.id.info_engine)
        infoEngine.icon = ResourcesCompat.getDrawable(resources, R.drawable.icon_engine, null)

        infoFuel = view.findViewById(R.id.info_fuel)
        infoFuel.icon = ResourcesCompat.getDrawable(resources, R.drawable.icon_fuel_level, null)

        infoLights = view.findViewById(R.id.info_lights)
        infoLights.icon = ResourcesCompat.getDrawable(resources, R.drawable.alarm_lights, null)
        // Lights indicator shows only its icon and state, never text.
        infoLights.showText = false

        infoHeater = view.findViewById(R.id.info_heater)
        lockStatus = view.findViewById(R.id.info_lock)

        return view
    }

    /**
     * Mirrors onResume exactly. Without these unsubscribes, callbacks could touch views while
     * paused, and every resume would stack another subscription.
     */
    override fun onPause() {
        super.onPause()
        container.disconnect()
        lockStatusSubscription?.unsubscribe()
        commandErrorSubscription?.unsubscribe()
        coolantStatusSubscription?.unsubscribe()
        fuelStatusSubscription?.unsubscribe()
    }

    override fun onResume() {
        super.onResume()
        container.connect(this)

        // Shows an error dialog only while the security tab is current and no dialog with the same
        // tag is already showing, so repeated errors do not stack dialogs.
        commandErrorSubscription = EventBus.subscribe<SecurityAction.SecurityCommandError> { e ->
            if (TherminalApplication.store.state.app.currentTab == MainActivityKt.SECURITY_FRAGMENT &&
                fragmentManager.findFragmentByTag(FRAGMENT_SECURITY_COMMAND_ERROR) == null) {
                // The event payload is a string resource id, resolved here to text.
                val msg = getString(e.payload)
                ErrorDialog.Companion.create(msg)
                    .show(fragmentManager, FRAGMENT_SECURITY_COMMAND_ERROR)
            }
        }

        // observeOn moves delivery to the main thread because the callback writes to a view.
        coolantStatusSubscription = StatusKeeper.coolantStatus
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { value -> infoEngine.text = value.format() }

        fuelStatusSubscription = StatusKeeper.fuelStatus
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { value ->
                infoFuel.state = (
                    if (value.actual && value.value.isNotEmpty()) OnOffState.OFF
                    else if (!value.actual && value.value.isNotEmpty()) OnOffState.OBSOLETE
                    else OnOffState.UNKNOWN
                )
                // Text is set even when empty, which clears any previous reading.
                infoFuel.text = value.value
            }

        lockStatusSubscription = StatusKeeper.lockStatus
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { value ->
                val activeColor = activity.getActiveTint(value.actual, R.color.inactive)
                when(value) {
                    is LockStatus.Locked -> {
                        lockStatus.visibility = View.VISIBLE
                        // The drawable is wrapped before setTint, so the tint applies to this
                        // image only.
                        lockStatus.setImageDrawable(DrawableCompat.wrap(resources.getDrawable(R.drawable.lock_on)))
                        DrawableCompat.setTint(lockStatus.drawable, activeColor)
                    }
                    is LockStatus.Unlocked -> {
                        lockStatus.visibility = View.VISIBLE
                        lockStatus.setImageDrawable(DrawableCompat.wrap(resources.getDrawable(R.drawable.lock_off)))
                        DrawableCompat.setTint(lockStatus.drawable, activeColor)
                    }
                    is LockStatus.Unknown -> {
                        // GONE hides the icon and removes its space from the layout, unlike
                        // INVISIBLE.
                        lockStatus.visibility = View.GONE
                    }
                }

            }

    }

    /**
     * Called by the container with each new props value. isSecurityOn is set on the calling
     * thread. All view work goes through runOnUiThread, which runs at once on the UI thread and is
     * posted otherwise. activity!! throws if the fragment is detached.
     */
    override fun propsUpdated(oldProps: SecurityStatusProps?, newProps: SecurityStatusProps) {
        isSecurityOn = newProps.securityStatus.alarm == OnOffState.ON
        activity!!.runOnUiThread {
            val securityStatus = newProps.securityStatus
            val doors = securityStatus.doors
            val windows = securityStatus.windows

            // The !! asserts that every state has an entry in these maps; a missing state throws
            // here.
            setImage(carTrunk, RES_TRUNK[securityStatus.trunk]!!)
            setImage(carHood, RES_HOOD[securityStatus.bonnet]!!)
            setImage(carLeftFront, RES_LEFT_FRONT[doors.driver]!!)
            setImage(carRightFront, RES_RIGHT_FRONT[doors.passenger]!!)
            setImage(carLeftRear, RES_LEFT_REAR[doors.left]!!)
            setImage(carRightRear, RES_RIGHT_REAR[doors.right]!!)

            // Window images pass animate=false, so noPlaceholder is not applied. Example: driver
            // window open, driver door closed gives window_left_front; door open too gives
            // window_left_front_open; window closed gives 0, which clears the view.
            setImage(windowLeftFront, getWindowSrc("left", "front", windows.driver.isOpen(), doors.driver.isOpen()), animate = false)
            setImage(windowRightFront, getWindowSrc("right", "front", windows.passenger.isOpen(), doors.passenger.isOpen()), animate = false)
            setImage(windowLeftRear, getWindowSrc("left", "rear", windows.left.isOpen(), doors.left.isOpen()), animate = false)
            setImage(windowRightRear, getWindowSrc("right", "rear", windows.right.isOpen(), doors.right.isOpen()), animate = false)


            // Alarm lights are drawn only while the theft alarm is on; getLightSrc returns 0
            // otherwise, clearing every light.
            val isTheftAlarmOn = newProps.securityStatus.alarm.isOn()
            val triggeredZones = newProps.triggeredZones
            // A zone listed in triggeredZones is drawn red regardless of whether it is open.
            setImage(lightHood, getLightSrc("hood", isTheftAlarmOn, securityStatus.bonnet, SecurityZone.BONNET in triggeredZones))
            setImage(lightTrunk, getLightSrc("trunk", isTheftAlarmOn, securityStatus.trunk, SecurityZone.TRUNK in triggeredZones))
            setImage(lightLeftFront, getLightSrc("left_front", isTheftAlarmOn, doors.driver, SecurityZone.DRIVER_DOOR in triggeredZones))
            setImage(lightLeftRear, getLightSrc("left_rear", isTheftAlarmOn, doors.left, SecurityZone.LEFT_REAR_DOOR in triggeredZones))
            setImage(lightRightFront, getLightSrc("right_front", isTheftAlarmOn, doors.passenger, SecurityZone.PASSENGER_DOOR in triggeredZones))
            setImage(lightRightRear, getLightSrc("right_rear", isTheftAlarmOn, doors.right, SecurityZone.RIGHT_REAR_DOOR in triggeredZones))
            // Same !! map rule as the body images: a heater state missing from the map throws.
            setImage(infoHeater, heaterDrawableMap[newProps.securityStatus.heater]!!)

            buttonLock.isEnabled = newProps.isLockButtonEnabled
            // Disabled buttons are tinted grey so their state stays visible; this relies on the
            // wrapped drawable set in onCreateView.
            DrawableCompat.setTint(buttonLock.drawable!!, resources.getColor(if(buttonLock.isEnabled) R.color.button_lock else R.color.grey))
            buttonUnlock.isEnabled = newProps.isUnlockButtonEnabled
            DrawableCompat.setTint(buttonUnlock.drawable!!, resources.getColor(if(buttonUnlock.isEnabled) R.color.button_unlock else R.color.grey))

            val unreadAlarmsCount = newProps.unreadAlarms
            // The badge is hidden when the unread count is 0; negative counts also hide it.
            alarmInfoButton.visibility = if (unreadAlarmsCount > 0) View.VISIBLE else View.GONE
            // Icon 0 when there is no last trigger; info text is then empty.
            alarmInfoButton.setIcon(newProps.lastTrigger?.zone?.icon ?: 0)
            alarmInfoButton.setInfo(if (newProps.lastTrigger != null) timeFormatter.format(newProps.lastTrigger!!.date) else "")
            alarmInfoButton.setBadge(newProps.unreadAlarms.toString())

            infoEngine.state = newProps.securityStatus.engine
            infoLights.state = newProps.securityStatus.lights

            // Window and sunroof buttons are disabled only when their config is UNAVAILABLE; any
            // other ConfigParam value enables them.
            buttonTrunk.isEnabled = newProps.config.trunk.isEnabled()
            buttonWindow.isEnabled = newProps.config.windowsClose != ConfigParam.UNAVAILABLE
            buttonMirror.isEnabled = newProps.config.mirrors
            buttonSunroof.isEnabled = newProps.config.hatchClose != ConfigParam.UNAVAILABLE

            // These lambdas capture this call's newProps, so the handlers rebound below always
            // send commands from the latest props.
            val onLock = { container.sendCommand(newProps.lockCommand) }
            val onUnlock = { container.sendCommand(newProps.unlockCommand) }
            // GetTrunkCommand picks a command from the trunk config, the stored button setting and
            // the current trunk state. A null result sends nothing.
            val onTrunk = {
                GetTrunkCommand({ newProps.config.trunk }, { SettingsManager.trunkButton })
                    .execute(newProps.securityStatus.trunk)?.let{ container.sendCommand(it) }
            }
            val onSunroof = { container.sendCommand(SunroofClose()) }
            val onMirror = { container.sendCommand(MirrorsFold()) }
            val onWindow = { container.sendCommand(WindowClose()) }

            // In long-click mode each long-click handler returns true to consume the gesture, and
            // the plain click listener is removed, so a short tap does nothing.
            if (newProps.longClickMode) {
                buttonLock.setOnLongClickListener {
                    onLock()
                    true
                }
                buttonLock.setOnClickListener(null)

                buttonUnlock.setOnLongClickListener {
                    onUnlock()
                    true
                }
                buttonUnlock.setOnClickListener(null)

                buttonTrunk.setOnLongClickListener {
                    onTrunk()
                    true
                }
                buttonTrunk.setOnClickListener(null)

                buttonSunroof.setOnLongClickListener {
                    onSunroof()
                    true
                }
                buttonSunroof.setOnClickListener(null)

                buttonMirror.setOnLongClickListener {
                    onMirror()
                    true
                }
                buttonMirror.setOnClickListener(null)

                buttonWindow.setOnLongClickListener {
                    onWindow()
                    true
                }
                buttonWindow.setOnClickListener(null)
            }
            else {
                // In tap mode the reverse holds: the long-click listener is removed, so only a
                // plain click sends a command.
                buttonLock.setOnClickListener {
                    onLock()
                }
                buttonLock.setOnLongClickListener(null)

                buttonUnlock.setOnClickListener {
                    onUnlock()
                }
                buttonUnlock.setOnLongClickListener(null)

                buttonTrunk.setOnClickListener {
                    onTrunk()
                }
                buttonTrunk.setOnLongClickListener(null)

                buttonSunroof.setOnClickListener {
                    onSunroof()
                }
                buttonSunroof.setOnLongClickListener(null)

                buttonMirror.setOnClickListener {
                    onMirror()
                }
                buttonMirror.setOnLongClickListener(null)

                buttonWindow.setOnClickListener {
                    onWindow()
                }
                buttonWindow.setOnLongClickListener(null)
            }

        }
    }

    /**
     * A res of 0 clears the view without calling Picasso. Otherwise the image is loaded resized to
     * width×height, where height 0 keeps the aspect ratio. animate=true adds noPlaceholder, so the
     * old image stays until the new one loads.
     */
    private fun setImage(imageView: ImageView, res: Int, width: Int = 400, height: Int = 0, animate: Boolean = true) {
        if (res == 0) imageView.setImageDrawable(null)
        else {
            Picasso.with(activity).load(res)
                .apply {
                    resize(width, height)
                    if (animate) noPlaceholder()
                }
                .into(imageView)
        }
    }

    /**
     * Builds the name light_<color>_<side>. Colors are orange for OPENED, blue for CLOSED and grey
     * for UNKNOWN, with red overriding all three when the zone is triggered. Example: alarm on,
     * driver door closed, not triggered gives light_blue_left_front. Returns 0 when the alarm is
     * off.
     */
    fun getLightSrc(side: String, isTheftAlarmOn: Boolean, openState: OpenState, isTriggered: Boolean): Int {
        if (!isTheftAlarmOn) {
            return 0
        }
        else {
            val color = mapOf(
                OpenState.OPENED to "orange",
                OpenState.CLOSED to "blue",
                OpenState.UNKNOWN to "grey"
            )[openState]

            // color!! throws for any OpenState value missing from the three-entry map above, but
            // only when the zone is not triggered.
            return getResDrawable(listOf(
                "light",
                if (isTriggered) "red" else color!!,
                side
            ).joinToString("_"))
        }
    }

    /**
     * Returns 0 for a closed window; otherwise window_<side>_<position>, with _open appended when
     * the door is open, because the window is drawn differently on an open door.
     */
    fun getWindowSrc(side: String, position: String, isWindowOpen: Boolean, isDoorOpen: Boolean): Int =
        if (!isWindowOpen) 0
        else getResDrawable(
            if (!isDoorOpen) listOf("window", side, position).joinToString("_")
            else listOf("window", side, position, "open").joinToString("_")
        )

    /**
     * getIdentifier returns 0 when no drawable has this name, which setImage treats as clearing
     * the view. A misspelled name silently blanks the image rather than failing.
     */
    private fun getResDrawable(name: String): Int {
        val res = resources.getIdentifier(name, "drawable", activity!!.packageName)
        return res
    }

    companion object {

        /**
         * Used both to look up an existing error dialog and to show a new one, which is what
         * prevents duplicate dialogs in onResume.
         */
        private const val FRAGMENT_SECURITY_COMMAND_ERROR = "FRAGMENT_SECURITY_COMMAND_ERROR"

    }

}
