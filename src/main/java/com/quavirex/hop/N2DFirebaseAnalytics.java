/*
 * Bridges runner calls to Firebase Analytics and Crashlytics, treating the runner's doubles as
 * flags with a 0.5 threshold. Init fetches both SDK instances, and firebase_analytics_init calls
 * it when that has not happened yet. Every Firebase call first checks those instances for null, so
 * calls made before init do nothing. Events are built over several calls: begin stores a name and
 * an empty Bundle, the add methods fill that Bundle, and end logs it and clears both fields. The
 * set_begin/set_end pair reuses the same Bundle field to install default event parameters, so an
 * event and a set cannot be built at the same time.
 */
package com.quavirex.hop;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*  The methods are case sensitive!  */

public class N2DFirebaseAnalytics extends ExtensionBase {
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseCrashlytics mFirebaseCrashlytics;

    /**
     * Pending event name and its parameters; both are null when no event or set is being built,
     * and every add method writes into whichever Bundle is open.
     */
    private String _eventName;
    private Bundle _eventParams;

    private boolean debugMode = false; // disabled by default

    @Override
    public void Init() {
        Log.i("yoyo", "N2DFirebaseGA ::: Init");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(RunnerActivity.CurrentActivity.getApplicationContext());
        mFirebaseCrashlytics = FirebaseCrashlytics.getInstance();
    }

    /**
     * Any value of 0.5 or more turns logging on, so 1.0 enables and 0.0 disables; the init log
     * line only appears if this ran first.
     */
    public void firebase_analytics_debug_mode(final double enable) {   // to call prior to "firebase_analytics_init()"
        debugMode = enable >= 0.5;
    }

    // initialises if needed, then enables or disables data collection
    public void firebase_analytics_init(final double enable) {
        Log.i("yoyo", "N2DFirebaseGA ::: init");
        // Init runs only while no analytics instance exists, so repeated init calls just switch
        // collection on or off.
        if (mFirebaseAnalytics == null) {
            Init();
        }

        // from now on, FA methods are allowed

        if (enable >= 0.5) {
            firebase_analytics_enable();
        } else {
            firebase_analytics_disable();
        }
        if (debugMode) {
            Log.i("yoyo", "N2DFirebaseGA ::: Initiated, enabled=" + (enable >= 0.5 ? "yes" : "no"));
        }
    }

    public void firebase_analytics_enable() {   // turn ON data collection on the runtime
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        }

        if (mFirebaseCrashlytics != null) {
            mFirebaseCrashlytics.setCrashlyticsCollectionEnabled(true);
        }

        if (debugMode) {
            Log.i("yoyo", "N2DFirebaseGA ::: Enabled data collection on the runtime.");
        }
    }

    public void firebase_analytics_disable() {  // turn OFF data collection on the runtime
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
        }

        if (mFirebaseCrashlytics != null) {
            mFirebaseCrashlytics.setCrashlyticsCollectionEnabled(false);
        }

        if (debugMode) {
            Log.i("yoyo", "N2DFirebaseGA ::: Disabled data collection on the runtime.");
        }
    }

    public void firebase_analytics_set_userproperty(final String name, final String value) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        mFirebaseAnalytics.setUserProperty(name, value);
        if (debugMode) {
            Log.i("yoyo", "N2DFirebaseGA ::: User Property " + name + " is set as " + value);
        }
    }

    /**
     * Sent as a SCREEN_VIEW event whose class is always the fixed text "RunnerActivity", so only
     * the screen name varies.
     */
    public void firebase_analytics_set_current_screen(final String screenName) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "RunnerActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    public void firebase_analytics_event_begin(final String name) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        // A second begin while an event or set is open is ignored and keeps the first name and
        // parameters; call end before starting another.
        if (_eventName == null && _eventParams == null) {
            _eventName = name;
            _eventParams = new Bundle();
        }
    }

    public void firebase_analytics_event_add_string(final String name, final String value) {
        if (_eventParams != null) {
            _eventParams.putString(name, value);
        }
    }

    public void firebase_analytics_event_add_double(final String name, final double value) {
        if (_eventParams != null) {
            _eventParams.putDouble(name, value);
        }
    }

    /**
     * The cast truncates toward zero, so 3.9 is stored as 3 and -3.9 as -3.
     */
    public void firebase_analytics_event_add_long(final String name, final double value) {
        if (_eventParams != null) {
            _eventParams.putLong(name, (long)value);
        }
    }

    // NOTE: parameter value is ref_double, it will be 0.0 or 1.0
    public void firebase_analytics_event_add_boolean(final String name, final double value) {
        if (_eventParams != null) {
            // Anything from 0.5 up counts as true, so 0.7 gives true and 0.4 gives false.
            _eventParams.putBoolean(name, value >= 0.5);
        }
    }

    /**
     * Only a non-empty parsed array is attached; a string that yields no bundles leaves the event
     * unchanged.
     */
    public void firebase_analytics_event_add_array(final String name, final String jsonArray) {
        if (_eventParams != null) {
            Bundle[] childs = bundleArrayFromJSON(jsonArray);
            if (childs != null && childs.length > 0) {
                _eventParams.putParcelableArray(name, childs);
                Log.i("yoyo", "N2DFirebaseGA ::: added array of size " + childs.length);
            }
        }
    }

    public void firebase_analytics_event_clear_string(final String name) {
        if (_eventParams != null) {
            // The key stays in the Bundle with a null value rather than being removed.
            _eventParams.putString(name, null);
            Log.i("yoyo", "N2DFirebaseGA ::: clearing string " + name);
        }
    }

    public void firebase_analytics_event_end() {
        if (mFirebaseAnalytics == null) {
            return;
        }
        // Needs the name set by event_begin; a Bundle opened only by set_begin has no name, so end
        // leaves it in place.
        if (_eventName != null && _eventParams != null) {
            mFirebaseAnalytics.logEvent(_eventName, _eventParams);
            if (debugMode) {
                Log.i("yoyo", "N2DFirebaseGA ::: logging event {" + _eventName + "} with params: " + _eventParams.toString());
            }
            _eventName = null;
            _eventParams = null;
        }
    }

    public void firebase_analytics_set_begin() {
        if (_eventParams == null) {
            _eventParams = new Bundle();
        }
    }

    public void firebase_analytics_set_end() {
        if (mFirebaseAnalytics == null) {
            return;
        }
        // The open Bundle becomes the defaults added to later events, and the field is then
        // cleared so a new event or set can start.
        mFirebaseAnalytics.setDefaultEventParameters(_eventParams);
        _eventParams = null;
    }

    // NOTE: parametrs are ref_double, can be 0.0 or 1.0
    public void firebase_analytics_set_consent(final double adValue, final double analyticsValue) {
        if (mFirebaseAnalytics == null) {
            return;
        }

        // Ad consent drives the three ad types and analytics consent drives storage alone, so
        // (1.0, 0.0) grants AD_STORAGE, AD_USER_DATA and AD_PERSONALIZATION and denies
        // ANALYTICS_STORAGE.
        FirebaseAnalytics.ConsentStatus adStatus = adValue >= 0.5 ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
        FirebaseAnalytics.ConsentStatus analyticsStatus = analyticsValue >= 0.5 ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;

        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, adStatus);
        consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, adStatus);
        consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, adStatus);
        consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, analyticsStatus);

        mFirebaseAnalytics.setConsent(consentSettings);
    }

    /**
     * Expects an object whose "array" key holds objects, and turns each object into a Bundle;
     * string values stay strings and every other value is read as a double. For
     * {"array":[{"item":"sword","price":5}]} it returns one Bundle with item="sword" and
     * price=5.0.
     */
    private Bundle[] bundleArrayFromJSON(final String json) {
        // prepare array of bundles...
        ArrayList<Bundle> bundleArray = new ArrayList<Bundle>();
        try {
            // take JSON object
            JSONObject jsonObject = new JSONObject(json);
            // get JSON array from it built as "array":[...{json},{json}...]
            JSONArray array = jsonObject.getJSONArray("array");

            for (int i = 0; i < array.length(); ++i) {
                final Bundle child = new Bundle();
                final JSONObject childJson = array.getJSONObject(i);
                final Iterator<String> keys = childJson.keys();
                while (keys.hasNext()) {
                    final String key = keys.next();
                    // A value that is neither a string nor numeric makes getDouble throw, which
                    // ends the loop at that element.
                    if (childJson.get(key) instanceof String) {
                        child.putString(key, childJson.getString(key));
                    } else {
                        child.putDouble(key, childJson.getDouble(key));
                    }
                }
                bundleArray.add(child);
            }
        } catch (final JSONException e) {
            Log.i("yoyo", "Failed parsing bundle array from " + json);
        }

        Bundle[] result = new Bundle[bundleArray.size()];
        bundleArray.toArray(result);
        return result;
    }

    // test method...
    public void firebase_analytics_throw(final String message) throws Exception {
        // The exception is thrown later on the thread behind ViewHandler, not on the caller's
        // thread, so the caller never receives it.
        RunnerActivity.ViewHandler.post(new Runnable() {
            @Override
            public void run() throws RuntimeException {
                throw new RuntimeException(message);
            }
        });
    }
}
