/*
 * Turns JSON text into arrays and copies JSON values into an object's public fields by reflection,
 * pairing each key with the field of the same name.
 */
package com.calsavan.http;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonManager {
    /**
     * Throws JSONException when token is not an object or obj_data is not an array in it.
     */
    public static JSONArray get(String token, String obj_data) throws JSONException {
        JSONObject json = new JSONObject(token);
        return json.getJSONArray(obj_data);
    }

    public static JSONArray get(String token) throws JSONException {
        // An empty object "{}" is read as an empty array; any other object text throws.
        if(token.equalsIgnoreCase("{}")) token = "[]";
        return new JSONArray(token);
    }

    public static void copy(JSONObject json, Object obj) {
        if(json == null || obj == null) return;

        Class cls = obj.getClass();
        int json_count = json.length();
        int class_count = cls.getFields().length;
        if (json_count == 0 || class_count == 0) return;

        synchronized (obj) {
            // Walks the smaller side: with 3 keys and 10 public fields it looks up the 3 keys by
            // name, while with 10 keys and 3 fields it tries the 3 fields; keys with no public
            // field are skipped.
            if (json_count <= class_count) {
                Iterator<String> keys = json.keys();
                for (String key; keys.hasNext();) {
                    if ((key = keys.next()) != null) {
                        try {
                            Field field = cls.getField(key);
                            set(json, obj, field);
                        } catch (NoSuchFieldException err) {
                        }
                    }
                }
            } else {
                Field[] field = cls.getFields();
                for (Field item : field) {
                    set(json, obj, item);
                }
            }
        }
    }

    /**
     * Fills only String, int, long, boolean and double fields, boxed or not; other types stay
     * unchanged, and a missing key or a value the getter rejects leaves the field as it was.
     */
    private static void set(JSONObject json, Object obj, Field field) {
        String name = field.getName();
        Class<?> type = field.getType();
        try {
            field.setAccessible(true);
            if (type.equals(String.class)) {
                field.set(obj, json.getString(name));
            } else if (type.equals(Integer.TYPE) || type.equals(Integer.class)) {
                field.set(obj, json.getInt(name));
            } else if (type.equals(Long.TYPE) || type.equals(Long.class)) {
                field.set(obj, json.getLong(name));
            } else if (type.equals(Boolean.TYPE) || type.equals(Boolean.class)) {
                field.set(obj, json.getBoolean(name));
            } else if (type.equals(Double.TYPE) || type.equals(Double.class)) {
                field.set(obj, json.getDouble(name));
            }
        } catch (Exception e) {
        }
    }
}
