package cz.melleren.android.therminal.actions;

/**
 * Callers check isSavable to tell which payloads may be saved.
 */
public interface Payload {
    boolean isSavable();

    Object getPayload();

    // Default implementation: payloads are not savable unless they say otherwise.
    final class DefaultImpls {
        public static boolean isSavable(Payload payload) {
            // Always false, so a payload must override isSavable to be savable.
            return false;
        }
    }
}
