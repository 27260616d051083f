/*
 * Converts a Duration to and from a JSON string of the form "HH:mm", read as whole hours plus
 * minutes.
 */
package com.vellalin.android.mvvm.data.restclient

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.vellalin.android.base.extensions.toHHmm
import java.lang.reflect.Type
import org.threeten.bp.Duration

/**
 * Durations travel as hours and minutes, "HH:mm" (e.g. "07:30"; hours may pass 24), as they are
 * stored in the database.
 */
class DurationGsonConverter : JsonDeserializer<Duration>, JsonSerializer<Duration> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        jsonElement: JsonElement,
        typeOF: Type,
        context: JsonDeserializationContext
    ): Duration {
        // A missing colon or a part that is not a number lands in the empty catch and is reported
        // as the JsonParseException below.
        try {
            val parts = jsonElement.asString.split(":")
            // For "07:30" the parts are 7 and 30, giving 7 h 30 min. Any part after the second, as
            // in "07:30:15", is ignored.
            return Duration.ofHours(parts[0].toLong()).plusMinutes(parts[1].toLong())
        } catch (exception: Exception) {
        }
        throw JsonParseException("Unparseable duration: \"" + jsonElement.asString + "\". Supported format: HH:mm")
    }

    override fun serialize(src: Duration, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.toHHmm())
    }
}
