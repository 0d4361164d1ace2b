/*
 * Abstraction for triggering a vibration of a given duration.
 */
package cz.melleren.android.therminal.utils;

public interface Vibrator {
   void vibrate(long duration);
}
