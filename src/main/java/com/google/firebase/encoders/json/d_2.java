package com.google.firebase.encoders.json;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;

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
public final class d_2 implements EncoderConfig<d_2> {
  private final Map<Class<?>, ObjectEncoder<?>> a_4;
  private final Map<Class<?>, ValueEncoder<?>> b;
  private ObjectEncoder<Object> c;
  private boolean d;

  /**
   * Default fallback object encoder; it always throws, so unregistered types cannot be encoded.
   */
  private static final ObjectEncoder<Object> e = a.b();
  private static final ValueEncoder<String> f = com.google.firebase.encoders.json.b_2.b();
  private static final ValueEncoder<Boolean> g = c_2.b();

  /** Writes dates as UTC ISO-8601 strings. */
  private static final class b_2 implements ValueEncoder<Date> {
    private static final DateFormat a;

    static {
      // For example, a Date at the epoch formats as "1970-01-01T00:00:00.000Z".
      a = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
      // Without UTC, the literal 'Z' suffix would be attached to local times.
      a.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void encode(Date value, ValueEncoderContext writer) throws IOException {
      writer.add(a.format(value));
    }
  }

  private static final b_2 h = new b_2();

  public d_2() {
    this.a_4 = new HashMap<>();
    this.b = new HashMap<>();
    this.c = e;
    this.d = false;
    // register common type encoders;
    registerEncoder(String.class, f);
    registerEncoder(Boolean.class, g);
    registerEncoder(Date.class, h);
  }

  public DataEncoder build() {
    return new DataEncoder() {
      @Override
      public String encode(Object value) {
        StringWriter stringWriter = new StringWriter();
        try {
          encode(value, stringWriter);
        } catch (IOException ignored) {
          // A StringWriter does no real IO.
        }
        return stringWriter.toString();
      }

      @Override
      public void encode(Object value, Writer writer) throws IOException {
        // The null-values flag and fallback are read on each call, so ignoreNullValues() after build() still affects later
        // output.
        JsonValueObjectEncoderContext jsonWriter =
            new JsonValueObjectEncoderContext(
                writer,
                d_2.this.a_4,
                d_2.this.b,
                d_2.this.c,
                d_2.this.d);
        jsonWriter.add(value, false);
        jsonWriter.close();
      }
    };
  }

  /**
   * Lets the configurator register encoders on this same builder, then returns it for chaining.
   */
  public d_2 configureWith(Configurator configurator) {
    configurator.configure(this);
    return this;
  }

  public d_2 ignoreNullValues(boolean ignoreNullValues) {
    this.d = ignoreNullValues;
    return this;
  }

  /** Registers an object encoder for the class, replacing any value encoder for it. */
  @Override
  public <T> d_2 registerEncoder(
      Class<T> clazz, ObjectEncoder<? super T> encoder) {
    a_4.put(clazz, encoder);
    // Keeps the two maps disjoint: a class never has both kinds of encoder.
    b.remove(clazz);
    return this;
  }

  /** Registers a value encoder for the class, replacing any object encoder for it. */
  @Override
  public <T> d_2 registerEncoder(
      Class<T> clazz, ValueEncoder<? super T> encoder) {
    b.put(clazz, encoder);
    a_4.remove(clazz);
    return this;
  }
}
