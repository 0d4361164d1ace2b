package com.google.firebase.platforminfo;

public final class e_2 {
  public static String a() {
    try {
      // The referenced class may be missing at runtime.
      return kotlin.KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      // Returns null, rather than failing, when that class is absent at runtime.
      return null;
    }
  }
}
