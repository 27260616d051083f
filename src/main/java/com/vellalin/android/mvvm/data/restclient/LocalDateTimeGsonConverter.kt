/*
 * Converts LocalDateTime values to and from JSON strings for Gson, using the ISO local date-time
 * form in both directions.
 */
package com.vellalin.android.mvvm.data.restclient

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

class LocalDateTimeGsonConverter : JsonDeserializer<LocalDateTime>,
    JsonSerializer<LocalDateTime> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        jsonElement: JsonElement,
        typeOF: Type,
        context: JsonDeserializationContext
    ): LocalDateTime {
        try {
            // Only ISO_LOCAL_DATE_TIME is accepted, so a value with an offset or without a time
            // part fails. Any exception, including asString on a non-primitive, ends in the
            // JsonParseException below.
            return DateTimeFormatter.ISO_LOCAL_DATE_TIME.parse(jsonElement.asString, LocalDateTime::from)
        } catch (exception: Exception) {
        }

        throw JsonParseException("Unparseable date: \"" + jsonElement.asString
                + "\". Supported formats: " + DateTimeFormatter.ISO_LOCAL_DATE)
    }

    override fun serialize(
        src: LocalDateTime,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // toString omits zero seconds, giving 10:20 rather than 10:20:00. ISO_LOCAL_DATE_TIME
        // reads both forms back.
        return JsonPrimitive(src.toString())
    }
}
