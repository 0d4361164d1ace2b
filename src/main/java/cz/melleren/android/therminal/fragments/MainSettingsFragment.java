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

import h.a0.a;
import h.a0.c_2;
import h.c0.i_2;
import h.y.d.p;
import h.y.d.w;

import java.math.BigDecimal;

import m.g_2;
import m.j.b_2;

public final class MainSettingsFragment extends PreferenceFragment implements Component<MainSettingsProps> {
    /**
     * Index 0 is the trackingSettings property, which is passed to the delegate on every get and
     * set.
     */
    static final i_2[] $$delegatedProperties;
    private g_2 balanceStatusSubscription;
    private final MainSettingsContainer container = new MainSettingsContainer();
    private final c_2 trackingSettingsDelegate = a.a.a();

    static {
        p trackingSettingsProperty = new p(MainSettingsFragment.class, "trackingSettings",
                "getTrackingSettings()Landroid/preference/Preference;", 0);
        w.e(trackingSettingsProperty);
        $$delegatedProperties = new i_2[]{trackingSettingsProperty};
    }

    /**
     * Valid only after onCreate has set it.
     */
    private final Preference getTrackingSettings() {
        return (Preference) this.trackingSettingsDelegate.b(this, $$delegatedProperties[0]);
    }

    private final void setTrackingSettings(Preference preference) {
        this.trackingSettingsDelegate.a(this, $$delegatedProperties[0], preference);
    }

    public final g_2 getBalanceStatusSubscription() {
        return this.balanceStatusSubscription;
    }

    public final void setBalanceStatusSubscription(g_2 subscription) {
        this.balanceStatusSubscription = subscription;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.main_settings);
        Preference findPreference = findPreference("tracking_settings");
        // Stored so that propsUpdated can enable or disable it later.
        setTrackingSettings(findPreference);
        initSubSetting("access_settings", AccessSettingsActivity.class);
        initSubSetting("app_settings", AppSettingsActivity.class);
        initSubSetting("climate_settings", ClimateSettingsActivity.class);
        // The same preference is stored above and also gets a click handler here.
        initSubSetting("tracking_settings", TrackingSettingsActivity.class);
        initSubSetting("security_settings", SecuritySettingsActivity.class);
        // Tapping the balance entry sends a balance request and shows a short notice.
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
        // A new subscription is made on each resume and released in onPause, so only one is active
        // while the fragment is visible.
        this.balanceStatusSubscription = TherminalApplicationKt.getComponent(activity).balanceRepository().getObservable().y(m.h.b.a.b()).I(new b_2<BalanceStatus>() {
            @Override
            public void call(BalanceStatus status) {
                // An outdated balance is shown greyed out.
                String color = status.getActual() ? "#ffffff" : "#666666";
                // The "balance" key must exist in main_settings.
                Preference balance = findPreference("balance");
                BigDecimal value = status.getValue();
                CharSequence summary;
                // A null value clears the summary rather than showing "null".
                if (value == null || (summary = Html.fromHtml("<font color='" + color + "'>" + value + "</font>")) == null) {
                    summary = "";
                }
                balance.setSummary(summary);
            }
        });
        // Connected on resume and disconnected on pause, so props updates arrive only while
        // visible.
        this.container.connect(this);
    }

    public void onPause() {
        super.onPause();
        g_2 subscription = this.balanceStatusSubscription;
        if (subscription != null) {
            // Releases the subscription made in onResume; it is still null if onResume has never
            // run.
            subscription.b();
        }
        this.container.disconnect();
    }

    public void propsUpdated(MainSettingsProps props, final MainSettingsProps newProps) {
        // Preference changes are posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getTrackingSettings().setEnabled(newProps.isTrackingSettingsAvailable());
            }
        });
    }
}
