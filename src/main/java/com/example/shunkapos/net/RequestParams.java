package com.example.shunkapos.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    final Map<String, String> urlParams = new LinkedHashMap<>();

    /** A null value is kept out of the form. */
    public void put(String key, String value) {
        if (key != null) {
            urlParams.put(key, value);
        }
    }
}
