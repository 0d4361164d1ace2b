/*
 * An androidx text preference that can be shown but not edited by tapping: onClick is empty, so a
 * tap never opens the edit dialog.
 */
package cz.melleren.android.therminal.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

import kotlin.jvm.internal.Intrinsics;

public final class StubEditTextPreference extends EditTextPreference {

  public StubEditTextPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    Intrinsics.checkNotNullParameter(context, "context");
  }

  @Override
  protected void onClick() {
    // intentionally do nothing
  }
}
