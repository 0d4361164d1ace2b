/*
 * Base for the app's activities that routes volume key presses to SoundManager and passes every
 * other key to AppCompatActivity.
 */
package cz.melleren.android.therminal;

import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.collections.CollectionsKt;

public abstract class BaseActivity extends AppCompatActivity {

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // volume keys stop the playing sound
    if (CollectionsKt.listOf(new Integer[] {KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN}).contains(keyCode)) {
      // The result of stop becomes the handled flag, so when stop returns false the key falls
      // through to normal handling.
      return SoundManager.INSTANCE.stop();
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }
}
