// Stand-in for the app's back-end: an answer to send (status, content type, body).
package com.vellalin.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Response {
    /** The one Gson of the stand-in: nulls are written, HTML is not escaped. */
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final int status;
    public final String contentType;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** 200 with a Gson tree (JsonObject, JsonArray, ...) or any object Gson can write. */
    public static Response json(Object treeOrPojo) {
        return json(200, treeOrPojo);
    }

    public static Response json(int status, Object treeOrPojo) {
        String text = treeOrPojo instanceof JsonElement e ? GSON.toJson(e) : GSON.toJson(treeOrPojo);
        return new Response(status, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Response text(int status, String text) {
        return new Response(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** A status with an empty body. */
    public static Response status(int status) {
        return new Response(status, "application/json; charset=UTF-8", new byte[0]);
    }

    /** Raw bytes, e.g. a stored file. */
    public static Response bytes(int status, String contentType, byte[] body) {
        return new Response(status, contentType, body);
    }

    public Response header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
