package com.google.firebase.heartbeatinfo;

public interface d_2 {

  /** Data collection modes, each with a numeric value. */
  public enum a {
    NONE(0),
    SDK(1),
    GLOBAL(2),
    COMBINED(3);

    private a(int value) {
      this.e = value;
    }

    /**
     * Returns the number fixed at declaration, from 0 for NONE to 3 for COMBINED.
     */
    public int b() {
      return e;
    }

    private final int e;
  }

  a a(String name);
}
