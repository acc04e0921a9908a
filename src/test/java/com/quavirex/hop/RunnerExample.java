package com.quavirex.hop;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.yoyogames.runner.RunnerJNILib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the runner's part for both extensions, makes a few calls as a game's script
 * would, and prints what came back. Run it with: mvn -q test -Dtest=RunnerExample
 */
@RunWith(RobolectricTestRunner.class)
public class RunnerExample {
    @Test
    public void run() {
        // Launching the activity makes Android create RunnerApplication, which starts the runner.
        Robolectric.buildActivity(RunnerActivity.class).setup();
        N2DFirebaseAnalytics analytics = new N2DFirebaseAnalytics();
        QuaviRexAndroidUtils utils = new QuaviRexAndroidUtils();
        analytics.Init();
        utils.Init();
        utils.onWindowFocusChanged(true);

        analytics.firebase_analytics_init(1.0);
        analytics.firebase_analytics_event_begin("level_up");
        analytics.firebase_analytics_event_add_string("character", "frog");
        analytics.firebase_analytics_event_add_long("level", 4.0);
        analytics.firebase_analytics_event_end();
        utils.n2d_prefs_set("best_score", 120.0);

        System.out.println("runner started: " + RunnerJNILib.ms_started);
        System.out.println("n2d_prefs_get(best_score) = " + utils.n2d_prefs_get("best_score", 0.0));
        System.out.println("get_localized_string(exit_title) = " + utils.get_localized_string("exit_title"));
        // The mistake: a misspelt name comes back unchanged.
        System.out.println("get_localized_string(exit_titel) = " + utils.get_localized_string("exit_titel"));
        System.out.println("n2d_get_safe_area() = " + utils.n2d_get_safe_area());
        for (RunnerJNILib.AsyncEvent event : RunnerJNILib.ms_asyncEvents) {
            System.out.println("async event: " + event);
        }
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.getInstance(RunnerActivity.CurrentActivity).events) {
            System.out.println("analytics event: " + event);
        }
    }
}
