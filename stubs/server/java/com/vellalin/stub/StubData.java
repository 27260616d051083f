// Stand-in for the app's back-end: the in-memory store (users, tokens, and one table per kind of record).
package com.vellalin.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every method locks this object, and the server runs each handler while holding the same lock,
 * so handlers may read and change the tables freely.
 */
public class StubData {
    private final String companyId = UUID.randomUUID().toString();
    private final Map<String, StubUser> users = new LinkedHashMap<>();
    private final Map<String, StubUser> tokens = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> tables = new HashMap<>();

    /** The one company of this store; every user belongs to it. */
    public String companyId() {
        return companyId;
    }

    public synchronized StubUser addUser(String username, String password) {
        StubUser user = new StubUser(username, password, companyId);
        users.put(username, user);
        return user;
    }

    /** The user with this user name, or null. */
    public synchronized StubUser user(String username) {
        return username == null ? null : users.get(username);
    }

    public synchronized List<StubUser> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized String issueToken(StubUser user) {
        String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    /** The user this token was issued to, or null. */
    public synchronized StubUser userForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Every token of this user stops working (the next authenticated call answers 401). */
    public synchronized void revokeTokens(StubUser user) {
        tokens.values().removeIf(u -> u == user);
    }

    /** The table of this name (id → record), created empty on first use; keeps insertion order. */
    public synchronized Map<String, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> new LinkedHashMap<>());
    }

    public String newId() {
        return UUID.randomUUID().toString();
    }
}
