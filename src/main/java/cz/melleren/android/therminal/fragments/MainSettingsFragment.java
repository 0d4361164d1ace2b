/*
 * Main settings screen that opens five sub-settings activities and can ask the device for its
 * account balance. While resumed, it subscribes to the balance repository and shows the latest
 * value in the balance entry's summary. It also connects its container, whose props enable or
 * disable the tracking settings entry. Both the subscription and the container connection are
 * undone in onPause. The tracking entry is held in a not-null delegate that is filled in onCreate.
 */
package cz.melleren.android.therminal.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.widget.Toast;

import cz.melleren.android.therminal.BalanceStatus;
import cz.melleren.android.therminal.Device;
import cz.melleren.android.therminal.R;
import cz.melleren.android.therminal.TherminalApplicationKt;
import cz.melleren.android.therminal.containers.Component;

import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import java.math.BigDecimal;

import rx.Subscription;
import rx.functions.Action1;

public final class MainSettingsFragment extends PreferenceFragment implements Component<MainSettingsProps> {
    /**
     * Property metadata passed to the delegate on every get and set; the only element is the
     * trackingSettings property.
     */
    static final KProperty[] properties;
    private Subscription balanceStatusSubscription;
    private final MainSettingsContainer container = new MainSettingsContainer();
    /**
     * A Kotlin notNull delegate, so reading trackingSettings before onCreate sets it throws
     * IllegalStateException.
     */
    private final ReadWriteProperty trackingSettingsDelegate = Delegates.INSTANCE.notNull();

    static {
        MutablePropertyReference1Impl trackingSettingsProperty = new MutablePropertyReference1Impl(MainSettingsFragment.class, "trackingSettings",
                "getTrackingSettings()Landroid/preference/Preference;", 0);
        Reflection.mutableProperty1(trackingSettingsProperty);
        properties = new KProperty[]{trackingSettingsProperty};
    }

    private final Preference getTrackingSettings() {
        return (Preference) this.trackingSettingsDelegate.getValue(this, properties[0]);
    }

    private final void setTrackingSettings(Preference preference) {
        this.trackingSettingsDelegate.setValue(this, properties[0], preference);
    }

    public final Subscription getBalanceStatusSubscription() {
        return this.balanceStatusSubscription;
    }

    public final void setBalanceStatusSubscription(Subscription subscription) {
        this.balanceStatusSubscription = subscription;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.main_settings);
        Preference findPreference = findPreference("tracking_settings");
        // Stored here so propsUpdated can reach it once the container is connected in onResume.
        setTrackingSettings(findPreference);
        initSubSetting("access_settings", AccessSettingsActivity.class);
        initSubSetting("app_settings", AppSettingsActivity.class);
        initSubSetting("climate_settings", ClimateSettingsActivity.class);
        initSubSetting("tracking_settings", TrackingSettingsActivity.class);
        initSubSetting("security_settings", SecuritySettingsActivity.class);
        // Clicking the balance entry shows a short toast and then asks the command sender to
        // request the balance.
        findPreference("balance").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Toast.makeText(getActivity(), getString(R.string.msg_sending_balance_request), Toast.LENGTH_SHORT).show();
                Device.INSTANCE.getCommandSender().sendBalance();
                return true;
            }
        });
    }

    // Opens the given settings activity when the preference is clicked.
    private final void initSubSetting(String key, final Class<? extends Activity> activityClass) {
        findPreference(key).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), activityClass));
                return true;
            }
        });
    }

    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        // Observed on the main thread because the callback changes a preference summary.
        this.balanceStatusSubscription = TherminalApplicationKt.getComponent(activity).balanceRepository().getObservable().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<BalanceStatus>() {
            @Override
            public void call(BalanceStatus status) {
                // An outdated balance is shown greyed out.
                String color = status.getActual() ? "#ffffff" : "#666666";
                Preference balance = findPreference("balance");
                BigDecimal value = status.getValue();
                CharSequence summary;
                // A null value clears the summary; a current value of 125.50 becomes "<font
                // color='#ffffff'>125.50</font>", rendered as white text.
                if (value == null || (summary = Html.fromHtml("<font color='" + color + "'>" + value + "</font>")) == null) {
                    summary = "";
                }
                balance.setSummary(summary);
            }
        });
        // Connecting the container starts the propsUpdated calls that toggle the tracking entry.
        this.container.connect(this);
    }

    public void onPause() {
        super.onPause();
        Subscription subscription = this.balanceStatusSubscription;
        // Guarded because the field is null until onResume has run.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        this.container.disconnect();
    }

    public void propsUpdated(MainSettingsProps oldProps, final MainSettingsProps newProps) {
        // Posted to the UI thread, so the preference change runs there whichever thread delivers
        // the props; oldProps is not used.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getTrackingSettings().setEnabled(newProps.isTrackingSettingsAvailable());
            }
        });
    }
}
