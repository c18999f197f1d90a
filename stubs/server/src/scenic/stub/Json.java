// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;

/** Small Gson helpers used by every section: build objects, read fields leniently, copy fields. */
public final class Json {
    private Json() {
    }

    /** {@code obj("id", 1, "name", "x", "data", null)} → a JsonObject; values go through {@link #of}. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], of(kv[i + 1]));
        }
        return o;
    }

    /** Java value → JsonElement: null, String, Number, Boolean, Character, JsonElement, Collection, Map. */
    public static JsonElement of(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Character) return new JsonPrimitive((Character) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(of(x));
            return a;
        }
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.add(String.valueOf(e.getKey()), of(e.getValue()));
            return o;
        }
        throw new IllegalArgumentException("not JSON-able: " + v.getClass());
    }

    /** The field as a string (numbers as written), or null when missing or JSON null. */
    public static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The field as a string, or "" when missing/null. */
    public static String text(JsonObject o, String k) {
        String s = str(o, k);
        return s == null ? "" : s;
    }

    /** The field as a long (numbers or numeric strings), or {@code def}. */
    public static long lng(JsonObject o, String k, long def) {
        BigDecimal d = dec(o, k);
        return d == null ? def : d.longValue();
    }

    /** The field as an int (numbers or numeric strings), or {@code def}. */
    public static int num(JsonObject o, String k, int def) {
        BigDecimal d = dec(o, k);
        return d == null ? def : d.intValue();
    }

    /** The field as a BigDecimal (numbers or numeric strings), or zero when missing: money fields and sums. */
    public static BigDecimal money(JsonObject o, String k) {
        BigDecimal d = dec(o, k);
        return d == null ? BigDecimal.ZERO : d;
    }

    /** The field as a BigDecimal (numbers or numeric strings), or null. Good for money sums. */
    public static BigDecimal dec(JsonObject o, String k) {
        String s = str(o, k);
        if (s == null || s.isBlank()) return null;
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** True when the field holds {@code value}, compared by canonical text (1, 1.0 and "1" are equal). */
    public static boolean eq(JsonObject o, String k, Object value) {
        return key(o == null ? null : o.get(k)).equals(key(of(value)));
    }

    /** Canonical text of a value: numbers without trailing zeros, strings as is, null as "\0null". */
    public static String key(JsonElement e) {
        if (e == null || e.isJsonNull()) return "\0null";
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isNumber() || p.isString()) {
                String s = p.getAsString();
                try {
                    return new BigDecimal(s.trim()).stripTrailingZeros().toPlainString();
                } catch (NumberFormatException ignored) {
                    return s;
                }
            }
            return p.getAsString();
        }
        return e.toString();
    }

    /** A new object holding only the listed fields of {@code row} (missing ones are skipped). */
    public static JsonObject pick(JsonObject row, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            if (row.has(f)) o.add(f, row.get(f).deepCopy());
        }
        return o;
    }

    /** A deep copy of {@code row} without the listed fields (e.g. "password"). */
    public static JsonObject without(JsonObject row, String... fields) {
        JsonObject o = row.deepCopy();
        for (String f : fields) o.remove(f);
        return o;
    }

    /** Collection of rows → JsonArray (the rows are copied). */
    public static JsonArray array(Collection<? extends JsonElement> rows) {
        JsonArray a = new JsonArray();
        for (JsonElement r : rows) a.add(r.deepCopy());
        return a;
    }
}
