/*
 * Converts LocalDate values to and from JSON strings for Gson. When reading, it accepts either a
 * plain date or a date that carries a time part.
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
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class LocalDateGsonConverter : JsonDeserializer<LocalDate>,
    JsonSerializer<LocalDate> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        jsonElement: JsonElement,
        typeOF: Type,
        context: JsonDeserializationContext
    ): LocalDate {

        // The formats are tried in order, and the first one that parses wins. Any exception moves
        // on to the next format, including asString failing on a non-primitive element.
        try {
            return DateTimeFormatter.ISO_LOCAL_DATE.parse(jsonElement.asString, LocalDate::from)
        } catch (exception: Exception) { }

        try {
            // A string with a time but no offset fails the first format and matches here.
            // LocalDate::from then drops the time part.
            return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").parse(jsonElement.asString, LocalDate::from)
        } catch (exception: Exception) { }

        try {
            // ZZZZZ reads an offset such as +02:00 or Z. The offset is discarded, so the date is
            // kept as written rather than shifted into a local zone.
            return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZZZZZ").parse(jsonElement.asString, LocalDate::from)
        } catch (exception: Exception) {}

        throw JsonParseException("Unparseable date: \"" + jsonElement.asString
                + "\". Supported formats: " + DateTimeFormatter.ISO_LOCAL_DATE)
    }

    override fun serialize(src: LocalDate, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // toString writes the ISO yyyy-MM-dd form, which the first format reads back.
        return JsonPrimitive(src.toString())
    }
}
