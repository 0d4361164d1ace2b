/*
 * A framework text preference whose summary always shows its current text, refreshed after each
 * change that is accepted.
 */
package cz.melleren.android.therminal.preferences;

import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import kotlin.jvm.internal.Intrinsics;

public final class ValueEditTextPreference extends EditTextPreference {

  public ValueEditTextPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    Intrinsics.checkNotNullParameter(context, "context");
    setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
        @Override
        public final boolean onPreferenceChange(Preference preference, Object newValue) {
            // notifyChanged makes the list rebind this row and read getSummary again; returning
            // true lets the new value be saved.
            notifyChanged();
            return true;
        }
    });
  }

  @Override
  public CharSequence getSummary() {
    return getText();
  }
}
