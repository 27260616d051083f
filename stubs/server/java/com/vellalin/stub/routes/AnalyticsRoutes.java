// Stand-in for the app's back-end: Segment's settings and event upload (the app's Analytics is pointed here by
// WorkforceApp when vellalin.baseUrl is set); the events it sends are kept in the table "analytics".
package com.vellalin.stub.routes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellalin.stub.HttpError;
import com.vellalin.stub.Response;
import com.vellalin.stub.StubServer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public final class AnalyticsRoutes {
    public static final String EVENTS = "analytics";

    private AnalyticsRoutes() {
    }

    public static void register(StubServer s) {
        // The project's settings: Segment's own destination only.
        s.route("GET", "v1/projects/{writeKey}/settings", r -> {
            JsonObject segment = new JsonObject();
            segment.addProperty("apiKey", r.var("writeKey"));
            JsonObject integrations = new JsonObject();
            integrations.add("Segment.io", segment);
            JsonObject settings = new JsonObject();
            settings.add("integrations", integrations);
            settings.add("plan", new JsonObject());
            return Response.json(settings);
        });

        // A batch of events {batch: [{type, event, messageId, …}], sentAt}, gzipped as Segment sends it.
        s.route("POST", "v1/import", r -> {
            byte[] body = r.body();
            if ("gzip".equalsIgnoreCase(r.header("Content-Encoding"))) {
                try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                    body = in.readAllBytes();
                }
            }
            JsonObject upload = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            if (!upload.has("batch") || !upload.get("batch").isJsonArray()) {
                throw HttpError.badRequest("No batch");
            }
            for (JsonElement event : upload.getAsJsonArray("batch")) {
                JsonObject e = event.getAsJsonObject();
                String id = e.has("messageId") ? e.get("messageId").getAsString() : r.data().newId();
                r.data().table(EVENTS).put(id, e);
            }
            return Response.json(new JsonObject());
        });
    }
}
