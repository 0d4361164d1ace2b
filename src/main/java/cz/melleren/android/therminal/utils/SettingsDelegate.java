/*
 * Property delegate that reads and writes one String or Boolean setting in the default
 * SharedPreferences. The preferences object is created lazily once, on first access by any
 * delegate, and shared by all of them. Reads pick the stored type from the default value; writes
 * pick it from the value being stored. Any other type makes both directions throw
 * IllegalArgumentException.
 */
package cz.melleren.android.therminal.utils;

import android.content.SharedPreferences;

import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsDelegate<T extends Object> {
   public static final SettingsDelegate.Companion Companion = new SettingsDelegate.Companion((kotlin.jvm.internal.DefaultConstructorMarker)null);
   /**
    * Lazy so the preferences are not fetched until the first property access, after the
    * application context exists.
    */
   private static final Lazy prefsDelegate = LazyKt.lazy(SettingsDefaultPrefs.INSTANCE);
   /**
    * Also decides which SharedPreferences getter is used, so its runtime type matters, not just
    * its value.
    */
   private final T defaultValue;
   /**
    * May be null; then the Kotlin property's own name serves as the key.
    */
   private final String name;

   public SettingsDelegate(String name, T defaultValue) {
      this.name = name;
      this.defaultValue = defaultValue;
   }

   /**
    * Synthetic overload for default arguments: when bit 1 of mask is set, name is replaced by null
    * so the property name becomes the key.
    */
   public SettingsDelegate(String name, Object defaultValue, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? null : name, (T)defaultValue);
   }

   public final T getDefault() {
      return this.defaultValue;
   }

   public final String getName() {
      return this.name;
   }

   // The preference key is the explicit name, or the property name when none is given
   public final T getValue(Object thisRef, KProperty<?> property) {
      Intrinsics.checkNotNullParameter(property, "property");
      Object fallback = this.defaultValue;
      // A null default matches neither branch and throws, even for a property declared as String.
      if (fallback instanceof String) {
         SharedPreferences prefs = Companion.getPrefs();
         String key = this.name;
         if (key == null) {
            key = property.getName();
         }

         // The default is returned when no value is stored under the key.
         return (T)prefs.getString(key, (String)this.defaultValue);
      } else if (fallback instanceof Boolean) {
         SharedPreferences prefs = Companion.getPrefs();
         String key = this.name;
         if (key == null) {
            key = property.getName();
         }

         return (T)Boolean.valueOf(prefs.getBoolean(key, (Boolean)this.defaultValue));
      } else {
         throw new IllegalArgumentException();
      }
   }

   /**
    * The type check is on the new value, so writing a Boolean through a delegate whose default is
    * a String still succeeds and stores a Boolean.
    */
   public final void setValue(Object thisRef, KProperty<?> property, T value) {
      Intrinsics.checkNotNullParameter(property, "property");
      SharedPreferences.Editor editor;
      if (value instanceof String) {
         editor = Companion.getPrefs().edit();
         String key = this.name;
         if (key == null) {
            key = property.getName();
         }

         // apply() commits asynchronously, but the in-memory preferences reflect the new value at
         // once for later reads.
         editor.putString(key, (String)value).apply();
      } else {
         if (!(value instanceof Boolean)) {
            // Any value that is neither a String nor a Boolean, null included, is rejected before
            // an editor is opened.
            throw new IllegalArgumentException();
         }

         editor = Companion.getPrefs().edit();
         String key = this.name;
         if (key == null) {
            key = property.getName();
         }

         editor.putBoolean(key, (Boolean)value).apply();
      }

   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
         this();
      }

      public final SharedPreferences getPrefs() {
         Lazy delegate = SettingsDelegate.prefsDelegate;
         // The first call runs SettingsDefaultPrefs; later calls return the same instance.
         return (SharedPreferences)delegate.getValue();
      }
   }
}
