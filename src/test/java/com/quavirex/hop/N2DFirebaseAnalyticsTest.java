/*
 * Drives the analytics extension the way a game script would, and checks what reaches the
 * recording FirebaseAnalytics and FirebaseCrashlytics instances. Each test starts from a launched
 * RunnerActivity and an extension whose Init has run. It then reads logged events, user
 * properties, consent and collection flags straight off those instances. Custom events and default
 * parameters are built in begin, add, end order. The tests pin how numbers are converted, how JSON
 * arrays become Bundle arrays, and that nothing is recorded by an extension that was never set up.
 */
package com.quavirex.hop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class N2DFirebaseAnalyticsTest {
    private N2DFirebaseAnalytics ext;
    private FirebaseAnalytics fa;
    /**
     * The single static Crashlytics instance; its collection flag is never reset between tests, so
     * tests that change it also set it back to true.
     */
    private final FirebaseCrashlytics crash = FirebaseCrashlytics.getInstance();

    @Before
    public void start() {
        // Launching the activity sets RunnerActivity.CurrentActivity and ViewHandler, which Init
        // and the getInstance call below depend on.
        Robolectric.buildActivity(RunnerActivity.class).setup();
        ext = new N2DFirebaseAnalytics();
        ext.Init();
        // getInstance keeps one instance per application context, so this is the object whose
        // events and flags the tests read.
        fa = FirebaseAnalytics.getInstance(RunnerActivity.CurrentActivity);
    }

    /**
     * Asserts that the most recent event has the given name and returns its merged parameters;
     * with no events, get(-1) throws IndexOutOfBoundsException rather than failing an assertion.
     */
    private Bundle lastEvent(String name) {
        assertEquals(name, fa.events.get(fa.events.size() - 1).name());
        return fa.events.get(fa.events.size() - 1).params();
    }

    @Test
    public void initFetchesInstancesAndSwitchesCollection() {
        // A separate instance without Init shows that firebase_analytics_init alone sets things
        // up; debug mode is switched on before it.
        N2DFirebaseAnalytics fresh = new N2DFirebaseAnalytics();
        fresh.firebase_analytics_debug_mode(1.0);
        // 0.4 turns both collections off and 0.5 turns them on, so the cut-off lies between those
        // two values.
        fresh.firebase_analytics_init(0.4);
        assertFalse(fa.collectionEnabled);
        assertFalse(crash.collectionEnabled);
        fresh.firebase_analytics_init(0.5);
        assertTrue(fa.collectionEnabled);
        assertTrue(crash.collectionEnabled);
        fresh.firebase_analytics_set_current_screen("menu");
        // Exactly one event means init(0.5) logged nothing of its own and the screen view went to
        // the same application instance as fa.
        assertEquals(1, fa.events.size());
    }

    @Test
    public void enableAndDisableSwitchBothCollections() {
        // One call switches both the Analytics and the Crashlytics flags.
        ext.firebase_analytics_disable();
        assertFalse(fa.collectionEnabled);
        assertFalse(crash.collectionEnabled);
        ext.firebase_analytics_enable();
        assertTrue(fa.collectionEnabled);
        assertTrue(crash.collectionEnabled);
    }

    @Test
    public void setsUserProperty() {
        ext.firebase_analytics_set_userproperty("tier", "gold");
        assertEquals("gold", fa.userProperties.get("tier"));
    }

    @Test
    public void currentScreenLogsScreenView() {
        // The screen class is expected to be the activity's simple class name, RunnerActivity.
        ext.firebase_analytics_set_current_screen("menu");
        Bundle params = lastEvent("screen_view");
        assertEquals("menu", params.getString("screen_name"));
        assertEquals("RunnerActivity", params.getString("screen_class"));
    }

    @Test
    public void customEventCarriesEveryKindOfParameter() {
        // Parameters accumulate between event_begin and event_end and are logged together at the
        // end.
        ext.firebase_analytics_event_begin("level_up");
        ext.firebase_analytics_event_add_string("hero", "frog");
        ext.firebase_analytics_event_add_string("gone", "x");
        // Clearing keeps the key with a null string value instead of removing it.
        ext.firebase_analytics_event_clear_string("gone");
        ext.firebase_analytics_event_add_double("time", 1.5);
        // Numeric arguments arrive as doubles: 4.0 becomes the long 4 and 1.0 becomes true.
        ext.firebase_analytics_event_add_long("level", 4.0);
        ext.firebase_analytics_event_add_boolean("won", 1.0);
        // The JSON's array entry becomes a Parcelable array of Bundles, and the number 3 comes
        // back as the double 3.0.
        ext.firebase_analytics_event_add_array("items", "{\"array\":[{\"id\":\"sword\",\"n\":3}]}");
        ext.firebase_analytics_event_end();
        Bundle params = lastEvent("level_up");
        assertEquals("frog", params.getString("hero"));
        assertTrue(params.containsKey("gone"));
        assertNull(params.getString("gone"));
        assertEquals(1.5, params.getDouble("time"), 0.0);
        assertEquals(4L, params.getLong("level"));
        assertTrue(params.getBoolean("won"));
        Bundle item = (Bundle) params.getParcelableArray("items")[0];
        assertEquals("sword", item.getString("id"));
        assertEquals(3.0, item.getDouble("n"), 0.0);
    }

    @Test
    public void defaultParametersGoWithLaterEvents() {
        // Parameters added between set_begin and set_end become defaults merged into every later
        // logged event; an event's own values win on key clashes.
        ext.firebase_analytics_set_begin();
        ext.firebase_analytics_event_add_string("mode", "hard");
        ext.firebase_analytics_set_end();
        ext.firebase_analytics_event_begin("start");
        ext.firebase_analytics_event_end();
        assertEquals("hard", lastEvent("start").getString("mode"));
    }

    @Test
    public void consentSplitsAdAndAnalytics() {
        // The first argument sets all three ad consent types and the second sets analytics
        // storage: 1.0 grants and 0.0 denies.
        ext.firebase_analytics_set_consent(1.0, 0.0);
        assertEquals(ConsentStatus.GRANTED, fa.consent.get(ConsentType.AD_STORAGE));
        assertEquals(ConsentStatus.GRANTED, fa.consent.get(ConsentType.AD_USER_DATA));
        assertEquals(ConsentStatus.GRANTED, fa.consent.get(ConsentType.AD_PERSONALIZATION));
        assertEquals(ConsentStatus.DENIED, fa.consent.get(ConsentType.ANALYTICS_STORAGE));
    }

    @Test
    public void throwRaisesOnViewHandlerThread() throws Exception {
        // The call itself returns normally; the exception surfaces only when the main looper runs
        // what was posted to it.
        ext.firebase_analytics_throw("boom");
        RuntimeException e = assertThrows(RuntimeException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertEquals("boom", e.getMessage());
    }

    @Test
    public void nothingIsSentBeforeInit() {
        // Neither Init nor firebase_analytics_init is called, so every call is expected to leave
        // the shared instance untouched.
        N2DFirebaseAnalytics fresh = new N2DFirebaseAnalytics();
        fresh.firebase_analytics_set_userproperty("tier", "gold");
        fresh.firebase_analytics_set_current_screen("menu");
        fresh.firebase_analytics_set_consent(1.0, 1.0);
        fresh.firebase_analytics_event_begin("level_up");
        fresh.firebase_analytics_event_end();
        assertTrue(fa.events.isEmpty());
        assertTrue(fa.userProperties.isEmpty());
        assertTrue(fa.consent.isEmpty());
    }

    @Test
    public void openEventOrDefaultsBlockANewBegin() {
        // A begin while an event is open is ignored: "second" never opens, its end closes "first",
        // and "k" stays with it.
        ext.firebase_analytics_event_begin("first");
        ext.firebase_analytics_event_add_string("k", "1");
        ext.firebase_analytics_event_begin("second");
        ext.firebase_analytics_event_end();
        assertEquals("1", lastEvent("first").getString("k"));

        // With defaults still open, the begin of "third" is ignored too, so the list still holds
        // only "first".
        ext.firebase_analytics_set_begin();
        ext.firebase_analytics_event_begin("third");
        ext.firebase_analytics_event_end();
        assertEquals(1, fa.events.size());
    }

    @Test
    public void addLongTruncatesTowardZero() {
        ext.firebase_analytics_event_begin("e");
        // -3.9 becomes -3, not -4, matching Java's (long) cast rather than Math.floor.
        ext.firebase_analytics_event_add_long("n", -3.9);
        ext.firebase_analytics_event_end();
        assertEquals(-3L, lastEvent("e").getLong("n"));
    }

    @Test
    public void badJsonArraysKeepOnlyWhatParsed() {
        ext.firebase_analytics_event_begin("e");
        // Text that is not JSON adds no key, while an array whose objects include a boolean value
        // still yields the key, but with one Bundle out of three.
        ext.firebase_analytics_event_add_array("none", "not json");
        ext.firebase_analytics_event_add_array("some", "{\"array\":[{\"a\":1},{\"b\":true},{\"c\":2}]}");
        ext.firebase_analytics_event_end();
        Bundle params = lastEvent("e");
        assertFalse(params.containsKey("none"));
        assertEquals(1, params.getParcelableArray("some").length);
    }
}
