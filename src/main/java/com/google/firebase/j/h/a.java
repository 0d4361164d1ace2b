package com.google.firebase.j.h;

/** Fallback encoder for types without a registered encoder; it always throws. */
final class a implements com.google.firebase.j.c_2 {
  /**
   * Single shared instance; the class holds no state, so one is enough.
   */
  private static final a a = new a();

  private a() {}

  public static com.google.firebase.j.c_2 b() {
    return a;
  }

  @Override
  public void a(Object obj, Object context) {
    // A null obj throws NullPointerException from getClass() before this message is built.
    throw new com.google.firebase.j.b_2("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
  }
}
