package com.evdevex.mvp_base.utill;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

public class GsonUtil {

    /**
     * Serialises a bean by its field names (null fields left out). org.json values are already
     * JSON and are returned as their own text.
     */
    public static String toJson(Object o) {
        // Without this check Gson would serialise the org.json object's internal fields instead of
        // its JSON text.
        if (o instanceof JSONObject || o instanceof JSONArray) {
            return o.toString();
        }
        // A null o gives the text "null".
        return new Gson().toJson(o);
    }
}
