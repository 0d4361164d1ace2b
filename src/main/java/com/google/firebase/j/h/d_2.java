package com.google.firebase.j.h;

import com.google.firebase.j.f_2;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** Collects object and value encoders by class and builds a JSON encoder from them. */
public final class d_2 implements com.google.firebase.j.g.b_2 {
  private final Map<Class<?>, com.google.firebase.j.c_2<?>> a_4;
  private final Map<Class<?>, com.google.firebase.j.e_2<?>> b;
  private com.google.firebase.j.c_2<Object> c;
  private boolean d;

  /**
   * Default fallback object encoder; it always throws, so unregistered types cannot be encoded.
   */
  private static final com.google.firebase.j.c_2<Object> e = a.b();
  private static final com.google.firebase.j.e_2<String> f = com.google.firebase.j.h.b_2.b();
  private static final com.google.firebase.j.e_2<Boolean> g = c_2.b();

  /** Writes dates as UTC ISO-8601 strings. */
  private static final class b_2 implements com.google.firebase.j.e_2<Date> {
    private static final DateFormat a;

    static {
      // For example, a Date at the epoch formats as "1970-01-01T00:00:00.000Z".
      a = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
      // Without UTC, the literal 'Z' suffix would be attached to local times.
      a.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void a(Date value, f_2 writer) throws IOException {
      writer.d(a.format(value));
    }
  }

  private static final b_2 h = new b_2();

  public d_2() {
    this.a_4 = new HashMap<>();
    this.b = new HashMap<>();
    this.c = e;
    this.d = false;
    // register common type encoders;
    m(String.class, f);
    m(Boolean.class, g);
    m(Date.class, h);
  }

  @Override
  public com.google.firebase.j.g.b_2 a(
      Class clazz, com.google.firebase.j.c_2 encoder) {
    // Delegates to l(), so an object encoder also removes any value encoder for the class.
    return l(clazz, encoder);
  }

  public com.google.firebase.j.a f() {
    return new com.google.firebase.j.a() {
      @Override
      public String a(Object value) {
        StringWriter stringWriter = new StringWriter();
        try {
          b(value, stringWriter);
        } catch (IOException ignored) {
          // A StringWriter does no real IO.
        }
        return stringWriter.toString();
      }

      @Override
      public void b(Object value, Writer writer) throws IOException {
        // The indent flag and fallback are read on each call, so h() after f() still affects later
        // output.
        e_2 jsonWriter =
            new e_2(
                writer,
                d_2.this.a_4,
                d_2.this.b,
                d_2.this.c,
                d_2.this.d);
        jsonWriter.i(value, false);
        jsonWriter.r();
      }
    };
  }

  /**
   * Lets the configurator register encoders on this same builder, then returns it for chaining.
   */
  public d_2 g(com.google.firebase.j.g.a configurator) {
    configurator.a(this);
    return this;
  }

  public d_2 h(boolean indentOutput) {
    this.d = indentOutput;
    return this;
  }

  /** Registers an object encoder for the class, replacing any value encoder for it. */
  public <T> d_2 l(
      Class<T> clazz, com.google.firebase.j.c_2<? super T> encoder) {
    a_4.put(clazz, encoder);
    // Keeps the two maps disjoint: a class never has both kinds of encoder.
    b.remove(clazz);
    return this;
  }

  /** Registers a value encoder for the class, replacing any object encoder for it. */
  public <T> d_2 m(
      Class<T> clazz, com.google.firebase.j.e_2<? super T> encoder) {
    b.put(clazz, encoder);
    a_4.remove(clazz);
    return this;
  }
}
