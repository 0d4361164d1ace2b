/*
 * Function object that supplies the app's default SharedPreferences, taken from the application's
 * global context.
 */
package cz.melleren.android.therminal.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cz.melleren.android.therminal.TherminalApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SettingsDefaultPrefs extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
   public static final SettingsDefaultPrefs INSTANCE = new SettingsDefaultPrefs();

   SettingsDefaultPrefs() {
      // Zero is the function's arity: invoke takes no arguments.
      super(0);
   }

   @Override
   public final SharedPreferences invoke() {
      // The context must already be set in TherminalApplication before this runs, since the
      // preferences are resolved from it.
      return PreferenceManager.getDefaultSharedPreferences(TherminalApplication.Companion.getGlobalContext());
   }
}
