// Stand-in for the AndBase library class AbJsonParams, written from the app's calls.
package com.andbase.library.http.model;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

public class AbJsonParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public String toJson() {
        return new Gson().toJson(params);
    }
}
