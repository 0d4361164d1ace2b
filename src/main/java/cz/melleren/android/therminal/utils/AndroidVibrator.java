/*
 * Implements Vibrator with the platform vibrator service, looked up from the stored context on
 * every call.
 */
package cz.melleren.android.therminal.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;

/**
 * Vibrates through the system vibrator; a device without one is silently skipped.
 */
public final class AndroidVibrator implements Vibrator {
    private final Context context;

    public AndroidVibrator(Context context) {
        this.context = context;
    }

    @Override
    public void vibrate(long duration) {
        android.os.Vibrator vibrator = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // From API 26 a one-shot VibrationEffect at the default amplitude is used, and older
        // releases take the plain duration call; both read duration in milliseconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(duration);
        }
    }
}
