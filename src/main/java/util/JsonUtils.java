/*
 * Turns org.json trees into plain Java collections: toMap and toList walk their entries and hand
 * each value to toValue, which recurses into nested objects and arrays.
 */
package util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * org.json 객체를 Map / List 로 변환.
 */
public class JsonUtils {

    /** 중첩 객체는 HashMap, 배열은 List, JSONObject.NULL 은 null 로 바꾼다. */
    public static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toValue(array.get(i)));
        }
        return list;
    }

    /**
     * JSONObject.NULL becomes a real null, which both HashMap and ArrayList can hold, and any
     * other value passes through unchanged. The key order of the source object is lost, because
     * the result is a HashMap.
     */
    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
