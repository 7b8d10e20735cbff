// Part of the stub server (stand-in for the maker's server): the in-memory store, loaded from seed.json.
package com.example.shunkapos.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class Store {

    /** The whole store: one JSON object whose keys are tables (arrays of records) or settings. */
    public final JsonObject root;
    private long nextId = 100000;

    private Store(JsonObject root) {
        this.root = root;
    }

    static Store load() {
        try (InputStreamReader in = new InputStreamReader(
                Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(in).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public JsonArray table(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    public List<JsonObject> find(String table, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (filter.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    public JsonObject first(String table, String key, String value) {
        for (JsonObject o : find(table, r -> value != null && value.equals(str(r, key)))) {
            return o;
        }
        return null;
    }

    public JsonObject setting(String name) {
        return root.getAsJsonObject(name);
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    /** One page (pageNo from 1) of a list. */
    public static <T> List<T> page(List<T> list, String pageNo, String pageSize) {
        int size = pageSize == null || pageSize.isEmpty() ? 20 : Integer.parseInt(pageSize);
        int no = pageNo == null || pageNo.isEmpty() ? 1 : Integer.parseInt(pageNo);
        int from = Math.min(list.size(), (no - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }
}
