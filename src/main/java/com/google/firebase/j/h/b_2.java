package com.google.firebase.j.h;

import com.google.firebase.j.f_2;

import java.io.IOException;

/**
 * Value encoder for String; a context that is not an f_2 fails with ClassCastException.
 */
final class b_2 implements com.google.firebase.j.e_2 {
  private static final b_2 a = new b_2();

  private b_2() {}

  public static com.google.firebase.j.e_2 b() {
    return a;
  }

  @Override
  public void a(Object obj, Object context) throws IOException {
    ((f_2) context).d((String) obj);
  }
}
