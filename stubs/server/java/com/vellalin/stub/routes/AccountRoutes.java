// Stand-in for the app's back-end: sign-in, the signed-in user, and the connectivity probe.
package com.vellalin.stub.routes;

import com.google.gson.JsonObject;
import com.vellalin.stub.Response;
import com.vellalin.stub.StubServer;
import com.vellalin.stub.StubUser;

public final class AccountRoutes {
    private AccountRoutes() {
    }

    public static void register(StubServer s) {
        s.route("GET", "", r -> Response.text(200, "ok"));

        s.route("POST", "v1/account/signin", r -> {
            JsonObject body = r.json();
            StubUser user = s.data().user(string(body, "username"));
            String password = string(body, "password");
            if (user == null || password == null || !password.equals(user.password)) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "invalid_grant");
                error.addProperty("error_description", "The user name or password is incorrect.");
                return Response.json(400, error);
            }
            String token = s.data().issueToken(user);
            JsonObject out = new JsonObject();
            out.addProperty("access_token", token);
            out.addProperty("token_type", "Bearer");
            out.addProperty("expires_in", 86400);
            out.add("user", userJson(user, token));
            JsonObject permissions = new JsonObject();
            user.permissions.forEach(permissions::addProperty);
            JobsRoutes.addStatusPermissions(s.data(), user, permissions);
            out.add("permissions", permissions);
            out.addProperty("default_currency", user.defaultCurrency);
            out.add("default_tax_rate", user.defaultTaxRate.deepCopy());
            out.addProperty("default_payment_terms", user.defaultPaymentTerms);
            out.addProperty("default_quote_terms", user.defaultQuoteTerms);
            return Response.json(out);
        });

        s.route("GET", "v1/account/me", r -> Response.json(userJson(r.requireUser(), r.token())));
    }

    /** The "user" object of the sign-in answer; Token is the access token. */
    public static JsonObject userJson(StubUser user, String token) {
        JsonObject json = new JsonObject();
        json.addProperty("UserGuid", user.userGuid);
        json.addProperty("CompanyGuid", user.companyGuid);
        json.addProperty("FirstName", user.firstName);
        json.addProperty("LastName", user.lastName);
        json.addProperty("UserName", user.username);
        json.addProperty("CompanyName", user.companyName);
        json.addProperty("Designation", user.designation);
        json.addProperty("ProfileImage", user.profileImage);
        json.addProperty("CompanyLogoUrl", user.companyLogoUrl);
        json.addProperty("CompanyColor", user.companyColor);
        json.addProperty("Token", token);
        return json;
    }

    private static String string(JsonObject json, String name) {
        return json.has(name) && json.get(name).isJsonPrimitive() ? json.get(name).getAsString() : null;
    }
}
