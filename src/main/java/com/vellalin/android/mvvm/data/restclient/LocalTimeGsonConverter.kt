/*
 * Converts LocalTime values to and from JSON strings for Gson in the ISO local time form.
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
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

class LocalTimeGsonConverter : JsonDeserializer<LocalTime>,
    JsonSerializer<LocalTime> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        jsonElement: JsonElement,
        typeOF: Type,
        context: JsonDeserializationContext
    ): LocalTime {
        try {
            // ISO_LOCAL_TIME takes HH:mm with optional seconds and fraction, such as 09:30 or
            // 09:30:15.5. Anything else, or a non-string element whose asString throws, ends in
            // the JsonParseException.
            return DateTimeFormatter.ISO_LOCAL_TIME.parse(jsonElement.asString, LocalTime::from)
        } catch (exception: Exception) {
        }
        throw JsonParseException("Unparseable date: \"" + jsonElement.asString
                + "\". Supported formats: " + DateTimeFormatter.ISO_LOCAL_DATE)
    }

    override fun serialize(src: LocalTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // Output such as 09:30 or 09:30:15 parses back through ISO_LOCAL_TIME above.
        return JsonPrimitive(src.toString())
    }
}
