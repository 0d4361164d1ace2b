/*
 * Holds the shared-preferences file name under which the alarm, interval and timer settings are
 * stored.
 */
package cz.melleren.android.therminal;

public final class ActionKt {

  static final String ACTION_SETTINGS = "actionSettings";

}
