package com.tencent.mmkv;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Tencent's MMKV, whose native store does not load on the host: each store, opened
 * by its id, is a map held for the life of the process.
 */
public final class MMKV {
    private static final Map<String, MMKV> stores = new ConcurrentHashMap<>();
    private final Map<String, Long> values = new ConcurrentHashMap<>();

    private MMKV() {
    }

    public static String initialize(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV mmkvWithID(String id) {
        return stores.computeIfAbsent(id, key -> new MMKV());
    }

    /**
     * Values stay only in memory for the process, unlike MMKV, which persists them to files.
     */
    public boolean encode(String key, long value) {
        values.put(key, value);
        return true;
    }

    public void clearAll() {
        values.clear();
    }
}
