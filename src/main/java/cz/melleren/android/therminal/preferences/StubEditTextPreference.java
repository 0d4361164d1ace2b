package cz.melleren.android.therminal.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

import h.y.d.k_2;

public final class StubEditTextPreference extends EditTextPreference {

  public StubEditTextPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    k_2.e(context, "context");
  }

  /**
   * Clicks never open the edit dialog, so the value can only be changed from code.
   */
  @Override
  protected void onClick() {
    // intentionally do nothing
  }
}
