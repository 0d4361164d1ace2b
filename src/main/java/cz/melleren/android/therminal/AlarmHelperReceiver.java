/*
 * Receives a broadcast that carries a Payload class name and its JSON form, rebuilds the payload
 * with Gson and dispatches it to the application store.
 */
package cz.melleren.android.therminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cz.melleren.android.therminal.actions.Payload;

public final class AlarmHelperReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {

    try {
      // A null intent is ignored.
      if (intent != null) {
        // forName with initialize set to false loads the class without running its static
        // initializers. asSubclass throws ClassCastException when the named class is not a
        // Payload.
        Class<? extends Payload> payloadClass = Class
                .forName(intent.getStringExtra("class"), false, AlarmHelperReceiver.class.getClassLoader())
                .asSubclass(Payload.class);
        Payload payload = GsonExt.INSTANCE.getGson()
                .fromJson(intent.getStringExtra("item"), payloadClass);
        TherminalApplication.Companion.getStore().dispatch(payload);
      }
    } catch (ClassNotFoundException exception) {
      // sneakyThrow never returns, so the outer throw only ends the branch, and the
      // ClassNotFoundException reaches the caller as it is.
      throw sneakyThrow(exception);
    }
  }

  // Rethrows a checked exception unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
