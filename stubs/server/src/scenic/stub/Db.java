// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The server's whole state: named tables of Gson {@link JsonObject} rows, each row with a numeric
 * {@code id} from its table's counter. Tables are created on first use, so a section may read a
 * table nobody has written yet (it is simply empty).
 *
 * <p>Every method locks the Db, and the server runs each request while holding the same lock, so
 * tests may read tables from their own thread. Rows returned are the live rows: change them in
 * place to update the state.
 *
 * <p>Table names in use (camelCase plurals): users, tokens, smsCodes, stores, categories, banks,
 * banners, expressTypes, storeExpress, files, seedImages; read but written by later sections:
 * items, orders, ticketOrders, notices, scenicInfos, scenicPriceInfos.
 */
public class Db {
    private final Map<String, Table> tables = new LinkedHashMap<>();

    /** The table with that name, created empty when missing. */
    public synchronized Table table(String name) {
        return tables.computeIfAbsent(name, n -> new Table(this, n));
    }

    /** Names of the tables that exist. */
    public synchronized List<String> tableNames() {
        return new ArrayList<>(tables.keySet());
    }

    /** {@link #load(Path, long)} relative to the current time. */
    public synchronized void load(Path seed) throws IOException {
        load(seed, System.currentTimeMillis());
    }

    /**
     * Loads a seed file: a JSON object whose every array-valued member becomes a table of that name
     * (rows without an {@code id} get one). Any table name is accepted; other members are ignored.
     * A field {@code xxxAgo} (at any depth) holding a number of hours before {@code now} (negative =
     * later) becomes {@code xxx} in epoch ms, so seeded times keep their place relative to "today";
     * {@code xxxAgo: null} becomes {@code xxx: null}.
     */
    public synchronized void load(Path seed, long now) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            Table t = table(e.getKey());
            for (JsonElement r : e.getValue().getAsJsonArray()) t.insert(resolveAgo(r.getAsJsonObject(), now));
        }
    }

    /** Replaces each {@code xxxAgo} field of o (and of nested objects) by {@code xxx} in epoch ms; returns o. */
    private static JsonObject resolveAgo(JsonObject o, long now) {
        for (String k : new ArrayList<>(o.keySet())) {
            JsonElement v = o.get(k);
            boolean ago = k.length() > 3 && k.endsWith("Ago")
                    && (v.isJsonNull() || v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber());
            if (ago) {
                o.remove(k);
                String field = k.substring(0, k.length() - 3);
                o.add(field, v.isJsonNull() ? v : new JsonPrimitive(now - Math.round(v.getAsDouble() * 3_600_000)));
            } else if (v.isJsonObject()) {
                resolveAgo(v.getAsJsonObject(), now);
            } else if (v.isJsonArray()) {
                for (JsonElement x : v.getAsJsonArray()) if (x.isJsonObject()) resolveAgo(x.getAsJsonObject(), now);
            }
        }
        return o;
    }

    // ---- finders used often enough to name ----

    /** The user with that phone, or null. */
    public JsonObject userByPhone(String phone) {
        return table("users").first("phone", phone);
    }

    /** The stores owned by that user id, by id. */
    public List<JsonObject> storesOf(long userId) {
        return table("stores").where("ownerUserId", userId);
    }

    /** Highest first by each (numeric) field in turn, e.g. newest first: {@code desc("createTime", "id")}. */
    public static Comparator<JsonObject> desc(String... fields) {
        Comparator<JsonObject> c = (a, b) -> 0;
        for (String f : fields) c = c.thenComparing(Comparator.comparingLong((JsonObject r) -> Json.lng(r, f, 0)).reversed());
        return c;
    }

    /** One named list of rows with its own id counter. */
    public static class Table {
        private final Db db;
        public final String name;
        private final List<JsonObject> rows = new ArrayList<>();
        private long nextId = 1;

        Table(Db db, String name) {
            this.db = db;
            this.name = name;
        }

        /**
         * Adds the row (the object itself, not a copy) and returns it. A row without {@code id}
         * gets the next id; a row with one moves the counter past it.
         */
        public JsonObject insert(JsonObject row) {
            synchronized (db) {
                if (!row.has("id") || row.get("id").isJsonNull()) {
                    row.addProperty("id", nextId++);
                } else {
                    nextId = Math.max(nextId, row.get("id").getAsLong() + 1);
                }
                rows.add(row);
                return row;
            }
        }

        /** {@code insert(Json.obj(kv...))}. */
        public JsonObject add(Object... kv) {
            return insert(Json.obj(kv));
        }

        /** The row with that id (a number or numeric string), or null. */
        public JsonObject byId(Object id) {
            return first("id", id);
        }

        /** The first row whose field equals value (see {@link Json#eq}), or null. */
        public JsonObject first(String field, Object value) {
            return find(r -> Json.eq(r, field, value));
        }

        /** All rows whose field equals value, in insertion order. */
        public List<JsonObject> where(String field, Object value) {
            return filter(r -> Json.eq(r, field, value));
        }

        /** The first row matching the predicate, or null. */
        public JsonObject find(Predicate<JsonObject> p) {
            synchronized (db) {
                for (JsonObject r : rows) if (p.test(r)) return r;
                return null;
            }
        }

        /** The first row of that store (storeId) matching the predicate; else 400 {@code missing}. */
        public JsonObject ofStore(Object storeId, Predicate<JsonObject> p, String missing) {
            JsonObject r = find(x -> Json.eq(x, "storeId", storeId) && p.test(x));
            if (r == null) throw new ApiError(missing);
            return r;
        }

        /** All rows matching the predicate (a new list). */
        public List<JsonObject> filter(Predicate<JsonObject> p) {
            synchronized (db) {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject r : rows) if (p.test(r)) out.add(r);
                return out;
            }
        }

        /** The last row (highest position) matching the predicate, or null. */
        public JsonObject last(Predicate<JsonObject> p) {
            synchronized (db) {
                for (int i = rows.size() - 1; i >= 0; i--) if (p.test(rows.get(i))) return rows.get(i);
                return null;
            }
        }

        /** All rows (a new list). */
        public List<JsonObject> all() {
            return filter(r -> true);
        }

        /** Removes the rows matching the predicate; returns how many went. */
        public int removeIf(Predicate<JsonObject> p) {
            synchronized (db) {
                int before = rows.size();
                rows.removeIf(p);
                return before - rows.size();
            }
        }

        public int size() {
            synchronized (db) {
                return rows.size();
            }
        }

        /** Rows matching p, sorted by cmp, page {@code pageNum} (1-based) of {@code pageSize}. */
        public List<JsonObject> page(Predicate<JsonObject> p, Comparator<JsonObject> cmp, int pageNum, int pageSize) {
            List<JsonObject> l = filter(p);
            if (cmp != null) l.sort(cmp);
            int from = Math.max(0, (Math.max(pageNum, 1) - 1) * pageSize);
            return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + pageSize)));
        }
    }
}
