/*
 * Parses a JSON array string and maps each element to the given class with one shared Gson.
 */
package com.fy.scenic.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 工具类
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * JSON 数组字符串转为列表
     * <p>
     * Always returns a new, mutable ArrayList.
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        // Malformed JSON throws from parseString, and valid JSON that is not an array makes
        // getAsJsonArray throw IllegalStateException; an empty array gives an empty list.
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }
}
