package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

/**
 * Value encoder for String; a context that is not a ValueEncoderContext fails with ClassCastException.
 */
final class b_2 implements com.google.firebase.encoders.ValueEncoder {
  private static final b_2 a = new b_2();

  private b_2() {}

  public static com.google.firebase.encoders.ValueEncoder b() {
    return a;
  }

  @Override
  public void encode(Object obj, Object context) throws IOException {
    ((ValueEncoderContext) context).add((String) obj);
  }
}
