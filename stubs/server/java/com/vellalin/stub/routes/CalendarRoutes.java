// Stand-in for the app's back-end: connecting the user's calendar account (the calendar-sync provider's
// authorization page included), the account's calendars, and the user's calendar sync settings.
package com.vellalin.stub.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vellalin.stub.HttpError;
import com.vellalin.stub.Request;
import com.vellalin.stub.Response;
import com.vellalin.stub.StubData;
import com.vellalin.stub.StubServer;
import com.vellalin.stub.StubUser;

import java.util.Map;

public final class CalendarRoutes {
    /** accountId → {AccountId, Connected} */
    private static final String ACCOUNTS = "calendar_accounts";
    /** authorization state → {AccountId}, until its page is opened */
    private static final String AUTHORIZATIONS = "calendar_authorizations";
    /** calendar id → {CalendarId, Name, AccountId} */
    private static final String CALENDARS = "calendars";
    /** accountId → {AccountId, CalendarId, SyncJobs, SyncQuotes, syncEvents, IsActive} */
    private static final String SETTINGS = "calendar_settings";

    private CalendarRoutes() {
    }

    public static void register(StubServer s) {
        s.route("GET", "v1/calendar/is-authenticated", r -> Response.text(200, String.valueOf(connected(r, account(r)))));

        s.route("GET", "v1/calendar/authorize", r -> {
            String accountId = account(r);
            String state = r.data().newId();
            JsonObject pending = new JsonObject();
            pending.addProperty("AccountId", accountId);
            r.data().table(AUTHORIZATIONS).put(state, pending);
            JsonObject out = new JsonObject();
            out.addProperty("authorizationUrl", s.baseUrl() + "v1/calendar/connect?state=" + state);
            return Response.json(out);
        });

        // The provider's page the browser opens: the user allows access and the account is connected.
        s.route("GET", "v1/calendar/connect", r -> {
            JsonObject pending = r.data().table(AUTHORIZATIONS).remove(String.valueOf(r.query("state")));
            if (pending == null) {
                return Response.text(400, "This authorization link is not valid.");
            }
            JsonObject account = new JsonObject();
            account.add("AccountId", pending.get("AccountId"));
            account.addProperty("Connected", true);
            r.data().table(ACCOUNTS).put(pending.get("AccountId").getAsString(), account);
            return Response.text(200, "Your calendar is connected. You can go back to the app.");
        });

        s.route("GET", "v1/calendar/calendars", r -> {
            String accountId = connectedAccount(r);
            JsonArray out = new JsonArray();
            for (JsonObject calendar : r.data().table(CALENDARS).values()) {
                if (calendar.get("AccountId").getAsString().equals(accountId)) {
                    out.add(calendar.deepCopy());
                }
            }
            return Response.json(out);
        });

        s.route("POST", "v1/calendar/settings", r -> {
            JsonObject body = r.json();
            String accountId = connectedAccount(r, body.has("accountId") ? body.get("accountId").getAsString() : null);
            JsonObject calendar = body.has("calendarId")
                    ? r.data().table(CALENDARS).get(body.get("calendarId").getAsString()) : null;
            if (calendar == null || !calendar.get("AccountId").getAsString().equals(accountId)) {
                throw HttpError.badRequest("Unknown calendar");
            }
            JsonObject settings = new JsonObject();
            settings.addProperty("AccountId", accountId);
            settings.add("CalendarId", calendar.get("CalendarId"));
            settings.addProperty("SyncJobs", flag(body, "syncJobs"));
            settings.addProperty("SyncQuotes", flag(body, "syncQuotes"));
            settings.addProperty("syncEvents", flag(body, "syncEvents"));
            settings.addProperty("IsActive", flag(body, "isActive"));
            r.data().table(SETTINGS).put(accountId, settings);
            return Response.json(settings);
        });

        s.route("GET", "v1/calendar/settings", r -> {
            JsonObject settings = r.data().table(SETTINGS).get(account(r));
            if (settings == null) {
                throw HttpError.notFound("No calendar settings");
            }
            return Response.json(settings);
        });
    }

    /** Adds a calendar to the user's calendar account (as the provider holds it); returns its id. */
    public static int addCalendar(StubData data, StubUser user, String name) {
        synchronized (data) {
            Map<String, JsonObject> calendars = data.table(CALENDARS);
            int id = calendars.size() + 1;
            JsonObject calendar = new JsonObject();
            calendar.addProperty("CalendarId", id);
            calendar.addProperty("Name", name);
            calendar.addProperty("AccountId", user.userGuid);
            calendars.put(String.valueOf(id), calendar);
            return id;
        }
    }

    /** The stored settings of the user, or null. */
    public static JsonObject settings(StubData data, StubUser user) {
        synchronized (data) {
            return data.table(SETTINGS).get(user.userGuid);
        }
    }

    /** The signed-in user's account id, which the app sends as accountId. */
    private static String account(Request r) {
        return account(r, r.query("accountId"));
    }

    private static String account(Request r, String accountId) {
        StubUser user = r.requireUser();
        if (!user.userGuid.equals(accountId)) {
            throw new HttpError(403, "Not your account");
        }
        return accountId;
    }

    private static boolean connected(Request r, String accountId) {
        JsonObject account = r.data().table(ACCOUNTS).get(accountId);
        return account != null && account.get("Connected").getAsBoolean();
    }

    private static String connectedAccount(Request r) {
        return connectedAccount(r, r.query("accountId"));
    }

    private static String connectedAccount(Request r, String accountId) {
        String account = account(r, accountId);
        if (!connected(r, account)) {
            throw HttpError.badRequest("The calendar is not connected");
        }
        return account;
    }

    private static boolean flag(JsonObject body, String name) {
        return body.has(name) && body.get(name).getAsBoolean();
    }
}
