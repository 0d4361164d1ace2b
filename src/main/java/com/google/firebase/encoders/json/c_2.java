package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

/**
 * Value encoder for Boolean; a context that is not a ValueEncoderContext fails with ClassCastException.
 */
final class c_2 implements com.google.firebase.encoders.ValueEncoder {
  private static final c_2 a = new c_2();

  private c_2() {}

  public static com.google.firebase.encoders.ValueEncoder b() {
    return a;
  }

  @Override
  public void encode(Object obj, Object context) throws IOException {
    ((ValueEncoderContext) context).add((Boolean) obj);
  }
}
