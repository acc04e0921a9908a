/*
 * Stand-in for the Firebase Analytics SDK, which reports to Google's servers: it keeps what it
 * is handed and records logged events in memory instead of sending them.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    public static final class Event {
        public static final String SCREEN_VIEW = "screen_view";
    }

    public static final class Param {
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";
    }

    public enum ConsentType { AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION, ANALYTICS_STORAGE }

    public enum ConsentStatus { GRANTED, DENIED }

    /** An event as it would be sent: its name and all its parameters. */
    public record LoggedEvent(String name, Bundle params) { }

    private static FirebaseAnalytics instance;
    private final Context context;
    public boolean collectionEnabled = true;
    public Bundle defaultParameters;
    public final Map<String, String> userProperties = new HashMap<>();
    public final Map<ConsentType, ConsentStatus> consent = new EnumMap<>(ConsentType.class);
    public final List<LoggedEvent> events = new ArrayList<>();

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    /** One instance for the application. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new FirebaseAnalytics(app);
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    /** Recorded only while collection is on; the event's own parameters win over the defaults. */
    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        Bundle all = defaultParameters == null ? new Bundle() : new Bundle(defaultParameters);
        if (params != null) {
            all.putAll(params);
        }
        events.add(new LoggedEvent(name, all));
    }

    /** Null clears them. */
    public void setDefaultEventParameters(Bundle params) {
        defaultParameters = params == null ? null : new Bundle(params);
    }

    public void setConsent(Map<ConsentType, ConsentStatus> settings) {
        consent.putAll(settings);
    }
}
