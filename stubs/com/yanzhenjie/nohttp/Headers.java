// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp): the response headers of a request.
package com.yanzhenjie.nohttp;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Headers {
    private final Map<String, List<String>> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Headers(Map<String, List<String>> fields) {
        for (Map.Entry<String, List<String>> field : fields.entrySet()) {
            if (field.getKey() != null) values.put(field.getKey(), field.getValue());
        }
    }

    /** The first value of a header, or null. */
    public String getValue(String key) {
        List<String> list = values.get(key);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public String getContentType() {
        return getValue("Content-Type");
    }

    /** The body's length, or 0 when the server did not say. */
    public long getContentLength() {
        try {
            return Long.parseLong(getValue("Content-Length"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
