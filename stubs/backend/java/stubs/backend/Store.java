// Part of the backend stand-in (see BackendServer): the in-memory store that it really keeps.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Named collections of JSON records ("users", "posts", ...), first filled from the seed file, each
 * record with a numeric "ID"; and the files (pictures) that the server keeps.
 */
public final class Store {

    private final Map<String, List<JsonObject>> mCollections = new HashMap<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private long mNextId = 1000;

    Store(String seedPath) throws IOException {
        JsonObject seed = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            List<JsonObject> records = all(entry.getKey());
            for (JsonElement record : entry.getValue().getAsJsonArray()) {
                records.add(record.getAsJsonObject());
            }
        }
    }

    /** The live list of a collection (created empty on first use). */
    public synchronized List<JsonObject> all(String collection) {
        return mCollections.computeIfAbsent(collection, key -> new ArrayList<>());
    }

    public synchronized List<JsonObject> where(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject record : all(collection)) {
            if (filter.test(record)) {
                result.add(record);
            }
        }
        return result;
    }

    public synchronized JsonObject first(String collection, Predicate<JsonObject> filter) {
        for (JsonObject record : all(collection)) {
            if (filter.test(record)) {
                return record;
            }
        }
        return null;
    }

    /** The record whose "ID" equals id (compared as text), or null. */
    public JsonObject byId(String collection, Object id) {
        String wanted = String.valueOf(id);
        return first(collection, record -> record.has("ID") && record.get("ID").getAsString().equals(wanted));
    }

    /** Adds the record with a new "ID" and returns it. */
    public synchronized JsonObject add(String collection, JsonObject record) {
        record.addProperty("ID", mNextId++);
        all(collection).add(record);
        return record;
    }

    public synchronized boolean remove(String collection, Predicate<JsonObject> filter) {
        return all(collection).removeIf(filter);
    }

    public synchronized long nextId() {
        return mNextId++;
    }

    public JsonObject userByToken(String token) {
        return token == null ? null : first("users", user -> token.equals(text(user, "MobileToken")));
    }

    public synchronized void putFile(String name, byte[] bytes) {
        mFiles.put(name, bytes);
    }

    public synchronized byte[] file(String name) {
        byte[] bytes = mFiles.get(name);
        return bytes != null ? bytes : Pictures.placeholder(name);
    }

    /** A record's value as text, or null. */
    public static String text(JsonObject record, String key) {
        JsonElement value = record.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
