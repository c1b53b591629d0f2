// Part of the backend stand-in (see BackendServer): one request as an endpoint reads it.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

final class Call {
    final Store store;
    /** The server's base address, for the picture addresses it hands out. */
    final String baseUrl;
    final String name;
    final String method;
    final byte[] raw;
    final JsonObject body;
    final Map<String, String> query;
    /** The path segments after the endpoint's name, for the calls that carry their values so. */
    final List<String> segments;

    Call(Store store, String baseUrl, String name, String method, byte[] raw, JsonObject body,
         Map<String, String> query, List<String> segments) {
        this.store = store;
        this.baseUrl = baseUrl;
        this.name = name;
        this.method = method;
        this.raw = raw;
        this.body = body;
        this.query = query;
        this.segments = segments;
    }

    /** The path segment at index, or null when the path is shorter or it reads "null". */
    String segment(int index) {
        String value = index < segments.size() ? segments.get(index) : null;
        return value == null || value.isEmpty() || "null".equals(value) ? null : value;
    }

    /** A value of the JSON body, else of the query string; null when neither has it. */
    JsonElement get(String key) {
        JsonElement value = body.get(key);
        if ((value == null || value.isJsonNull()) && query.containsKey(key)) {
            return new com.google.gson.JsonPrimitive(query.get(key));
        }
        return value == null || value.isJsonNull() ? null : value;
    }

    String str(String key) {
        JsonElement value = get(key);
        return value == null ? null : value.getAsString();
    }

    long num(String key) {
        JsonElement value = get(key);
        if (value == null || value.getAsString().isEmpty()) {
            return 0;
        }
        return (long) Double.parseDouble(value.getAsString());
    }

    boolean bool(String key) {
        JsonElement value = get(key);
        return value != null && ("true".equalsIgnoreCase(value.getAsString()) || "1".equals(value.getAsString()));
    }

    JsonArray arr(String key) {
        JsonElement value = get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    /** The user whose token the request carries (key "token"); 401 when it is missing or unknown. */
    JsonObject user() {
        return user(str("token"));
    }

    /** The user with that token; 401 when it is missing or unknown. */
    JsonObject user(String token) {
        JsonObject user = store.userByToken(token);
        if (user == null) {
            throw new Refusal(401, "Invalid token");
        }
        return user;
    }
}
