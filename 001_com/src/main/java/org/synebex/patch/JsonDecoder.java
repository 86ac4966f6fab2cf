package org.synebex.patch;

import com.google.gson.Gson;

/** JSON to object, by field names (Gson). */
public class JsonDecoder<T> {
    public T decode(String json, Class<T> type) {
        // A new Gson per call. Null or empty json gives null.
        return new Gson().fromJson(json, type);
    }
}
