package com.pelrizo.a.config.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/** Reads a number, a numeric string, or a blank string or null as zero. */
abstract class NumberTypeAdapter<T : Number>(private val parse: (String) -> T, private val zero: T) : TypeAdapter<T>() {

    override fun write(out: JsonWriter, value: T?) {
        out.value(value)
    }

    override fun read(reader: JsonReader): T {
        // The null token has to be consumed with nextNull, or the reader stays on it.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return zero
        }
        // nextString also takes a number token and returns its text, so 7 and "7" read alike.
        val text = reader.nextString().trim()
        // Text that parse rejects throws NumberFormatException out of read.
        return if (text.isEmpty()) zero else parse(text)
    }
}
