// Stand-in for the app's back-end: one incoming request (path variables, query, headers, body, form, user).
package com.vellalin.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
    private final String method;
    private final String path;
    private final Map<String, String> vars;
    private final Map<String, List<String>> query;
    private final Map<String, List<String>> headers;
    private final byte[] body;
    private final StubData data;
    private final Path uploadDir;
    private Map<String, List<String>> fields;
    private Map<String, List<File>> files;

    /** headers: a case-insensitive map, as HttpServer gives it. */
    public Request(String method, String path, String rawQuery, Map<String, String> vars,
                   Map<String, List<String>> headers, byte[] body, StubData data, Path uploadDir) {
        this.method = method;
        this.path = path;
        this.vars = vars;
        this.query = parseUrlEncoded(rawQuery);
        this.headers = headers;
        this.body = body;
        this.data = data;
        this.uploadDir = uploadDir;
    }

    public String method() {
        return method;
    }

    /** The path without its leading slash and query, e.g. {@code v1/jobs/42}. */
    public String path() {
        return path;
    }

    /** A path variable of the route's template, e.g. {@code var("id")} for {@code v1/jobs/{id}}. */
    public String var(String name) {
        return vars.get(name);
    }

    /** The first value of a query parameter, or null. */
    public String query(String name) {
        List<String> values = query.get(name);
        return values == null ? null : values.get(0);
    }

    /** The first value of a header (any case), or null. */
    public String header(String name) {
        List<String> values = headers.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public Map<String, List<String>> headers() {
        return headers;
    }

    public byte[] body() {
        return body;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object; an empty body gives an empty object; anything else is a 400. */
    public JsonObject json() {
        JsonElement e = parseBody();
        if (e.isJsonNull()) {
            return new JsonObject();
        }
        if (!e.isJsonObject()) {
            throw HttpError.badRequest("Expected a JSON object");
        }
        return e.getAsJsonObject();
    }

    /** The body as a JSON array; an empty body gives an empty array; anything else is a 400. */
    public JsonArray jsonArray() {
        JsonElement e = parseBody();
        if (e.isJsonNull()) {
            return new JsonArray();
        }
        if (!e.isJsonArray()) {
            throw HttpError.badRequest("Expected a JSON array");
        }
        return e.getAsJsonArray();
    }

    private JsonElement parseBody() {
        try {
            return JsonParser.parseString(bodyText());
        } catch (JsonParseException e) {
            throw HttpError.badRequest("Invalid JSON: " + e.getMessage());
        }
    }

    /** A text field of an application/x-www-form-urlencoded or multipart/form-data body, or null. */
    public String form(String name) throws IOException {
        List<String> values = formFields().get(name);
        return values == null ? null : values.get(0);
    }

    /** Every text field of the form body, by name. */
    public Map<String, List<String>> formFields() throws IOException {
        parseForm();
        return fields;
    }

    /** The files sent under this field name of a multipart body (saved under their own names); may be empty. */
    public List<File> files(String name) throws IOException {
        parseForm();
        return files.getOrDefault(name, List.of());
    }

    private void parseForm() throws IOException {
        if (fields != null) {
            return;
        }
        String type = header("Content-Type") == null ? "" : header("Content-Type");
        files = new LinkedHashMap<>();
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            String boundary = Multipart.param(type, "boundary");
            if (boundary == null) {
                throw HttpError.badRequest("Multipart body without a boundary");
            }
            fields = new LinkedHashMap<>();
            Multipart.parse(body, boundary, uploadDir, fields, files);
        } else {
            fields = parseUrlEncoded(bodyText());
        }
    }

    /** The bearer token of the Authorization header ("Bearer abc" or a bare "abc"), or null. */
    public String token() {
        String auth = header("Authorization");
        if (auth == null || auth.isBlank()) {
            return null;
        }
        String[] words = auth.trim().split("\\s+");
        return words[words.length - 1];
    }

    /** The signed-in user, or null. */
    public StubUser user() {
        return data.userForToken(token());
    }

    /** The signed-in user; without one the router answers 401 {"message":"Authorization has been denied…"}. */
    public StubUser requireUser() {
        StubUser user = user();
        if (user == null) {
            throw HttpError.unauthorized();
        }
        return user;
    }

    public StubData data() {
        return data;
    }

    private static Map<String, List<String>> parseUrlEncoded(String text) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return map;
    }
}
