/*
 * Stand-in for the game engine's runner (its native bridge): nothing native is loaded. It keeps
 * the DS maps that the extensions fill and queues their async events for the game in
 * ms_asyncEvents, which the example prints and the tests read.
 */
package com.yoyogames.runner;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RunnerJNILib {
    /** An async event of the given type, carrying its DS map. */
    public record AsyncEvent(int type, Map<String, Object> map) { }

    public static boolean ms_loadLibraryFailed = false; // nothing native to load
    public static Context ms_context;
    public static boolean ms_started;
    public static final List<AsyncEvent> ms_asyncEvents = new ArrayList<>();
    private static final List<Map<String, Object>> dsMaps = new ArrayList<>();

    /** Starts the runner with no maps and no events queued. */
    public static void Init() {
        dsMaps.clear();
        ms_asyncEvents.clear();
        ms_started = true;
    }

    /** Makes a map from keys, each paired with its string, or its double where the string is null. */
    public static int jCreateDsMap(String[] keys, String[] strings, double[] doubles) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; keys != null && i < keys.length; i++) {
            map.put(keys[i], strings != null && strings[i] != null ? strings[i] : doubles[i]);
        }
        dsMaps.add(map);
        return dsMaps.size() - 1;
    }

    public static void DsMapAddString(int map, String key, String value) {
        dsMaps.get(map).put(key, value);
    }

    public static void DsMapAddDouble(int map, String key, double value) {
        dsMaps.get(map).put(key, value);
    }

    public static void CreateAsynEventWithDSMap(int map, int eventType) {
        ms_asyncEvents.add(new AsyncEvent(eventType, dsMaps.get(map)));
    }
}
