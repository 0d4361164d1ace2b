/*
 * Timer status that also carries an optional coolant temperature and formats that temperature as
 * styled text for display.
 */
package cz.melleren.android.therminal;

import android.text.Html;
import android.text.Spanned;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CoolantStatus extends TimerStatus {

  private final Integer value;

  public CoolantStatus() {
    // Mask 7 selects all three defaults: inactive, no value and no time.
    this(false, null, null, 7, null);
  }

  public CoolantStatus(boolean active, Integer value, Long time) {
    // The fixed 30L is passed to TimerStatus for every coolant status.
    super(active, time, 30L);
    this.value = value;
  }

  // Bits of mask select which arguments fall back to their defaults.
  public CoolantStatus(boolean active, Integer value, Long time, int mask, DefaultConstructorMarker marker) {
    this((mask & 1) != 0 ? false : active, (mask & 2) != 0 ? null : value, (mask & 4) != 0 ? null : time);
  }

  public final Integer getValue() {
    return value;
  }

  public final CharSequence format() {
    // A null value shows as "---°C" and 85 shows as "85°C", and the string is passed through
    // Html.fromHtml before it is returned.
    Spanned spanned = Html.fromHtml((this.value == null ? "---" : this.value) + "\u00b0C");
    return spanned;
  }
}
