package com.google.firebase.encoders.json;

/** Fallback encoder for types without a registered encoder; it always throws. */
final class a implements com.google.firebase.encoders.ObjectEncoder {
  /**
   * Single shared instance; the class holds no state, so one is enough.
   */
  private static final a a = new a();

  private a() {}

  public static com.google.firebase.encoders.ObjectEncoder b() {
    return a;
  }

  @Override
  public void encode(Object obj, Object context) {
    // A null obj throws NullPointerException from getClass() before this message is built.
    throw new com.google.firebase.encoders.EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
  }
}
