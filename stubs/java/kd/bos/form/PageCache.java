// Stand-in for the platform's page cache: a map per page; putting null removes the key.
package kd.bos.form;

import java.util.LinkedHashMap;
import java.util.Map;

public class PageCache implements IPageCache {
    private final Map<String, String> values = new LinkedHashMap<>();

    @Override
    public synchronized String get(String key) {
        return values.get(key);
    }

    @Override
    public synchronized void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @Override
    public synchronized void remove(String key) {
        values.remove(key);
    }

    @Override
    public synchronized Map<String, String> getAll() {
        return new LinkedHashMap<>(values);
    }
}
