package com.google.firebase.encoders.json

import android.app.Application
import com.google.firebase.encoders.EncodingException
import com.google.firebase.encoders.ValueEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(cz.melleren.android.therminal.AppTestRunner::class)
@Config(application = Application::class)
class JsonEncoderTest {
    class Celsius(val degrees: Int)

    @Test
    fun encodesRegisteredValuesAndRefusesUnknownTypes() {
        val encoder = d_2()
            .registerEncoder(Celsius::class.java, ValueEncoder<Celsius> { value, ctx -> ctx.add("${value.degrees} C") })
            .build()
        assertEquals("{\"temp\":\"21 C\",\"on\":true}", encoder.encode(mapOf("temp" to Celsius(21), "on" to true)))
        val error = assertThrows(EncodingException::class.java) { encoder.encode(mapOf("log" to StringBuilder())) }
        assertEquals("Couldn't find encoder for type java.lang.StringBuilder", error.message)
    }
}
