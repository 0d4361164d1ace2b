/*
 * A framework list preference whose summary shows the label of the selected entry, refreshed after
 * each accepted change.
 */
package cz.melleren.android.therminal.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import kotlin.jvm.internal.Intrinsics;

public final class ValueListPreference extends ListPreference {

  public ValueListPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    Intrinsics.checkNotNullParameter(context, "context");
    setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
        @Override
        public final boolean onPreferenceChange(Preference preference, Object newValue) {
            notifyChanged();
            return true;
        }
    });
  }

  @Override
  public CharSequence getSummary() {
    // getEntry maps the stored value to its label and gives null, and so no summary, when the
    // value matches no entry or none is set.
    return getEntry();
  }
}
