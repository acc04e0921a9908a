/*
 * Checks each call of the utilities extension against a launched RunnerActivity. Setup wraps the
 * window's callback in a recording proxy before Init, so every cutout mode applied to the window
 * is captured in order. Results meant for the game arrive as async events in
 * RunnerJNILib.ms_asyncEvents, whose DS maps the tests read directly. Dialogs, toasts and started
 * activities are read through Robolectric's shadows.
 */
package com.quavirex.hop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.yoyogames.runner.RunnerJNILib;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuaviRexAndroidUtilsTest {
    private RunnerActivity activity;
    private QuaviRexAndroidUtils ext;
    /**
     * Cutout modes in the order the window applied them, filled by the proxy that start installs.
     */
    private final List<Integer> appliedCutoutModes = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(RunnerActivity.class).setup().get();
        // Records the cutout mode each time attributes are applied to the window, as the window
        // manager is then told of them.
        Window.Callback host = activity.getWindow().getCallback();
        activity.getWindow().setCallback((Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {Window.Callback.class}, (proxy, method, args) -> {
                if (method.getName().equals("onWindowAttributesChanged")) {
                    appliedCutoutModes.add(((WindowManager.LayoutParams) args[0]).layoutInDisplayCutoutMode);
                }
                // Forwarding every call to the activity's own callback keeps the window behaving
                // normally while it is watched.
                return method.invoke(host, args);
            }));
        // Made after the proxy is installed, so the mode Init applies is the first one recorded.
        ext = new QuaviRexAndroidUtils();
        ext.Init();
    }

    private AlertDialog promptExit() {
        ext.prompt_exit_game();
        // Robolectric keeps the most recently created AlertDialog; the cast assumes the prompt is
        // an android.app.AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private Map<String, Object> onlyEvent() {
        // Assumes setup queued nothing, so the event under test is the only one; 70 is the type
        // these tests expect for every event.
        assertEquals(1, RunnerJNILib.ms_asyncEvents.size());
        assertEquals(70, RunnerJNILib.ms_asyncEvents.get(0).type());
        return RunnerJNILib.ms_asyncEvents.get(0).map();
    }

    @Test
    public void initAndSetChooseCutoutMode() {
        // Init alone applies mode 3, LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS among Android's
        // WindowManager constants.
        assertEquals(List.of(3), appliedCutoutModes);
        // 2.9 is truncated to 2, LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER.
        ext.n2d_set_cutout_mode(2.9);
        assertEquals(List.of(3, 2), appliedCutoutModes);
        // 4.0 and -1.0 apply nothing, so out-of-range values leave the previous mode in place.
        ext.n2d_set_cutout_mode(4.0);
        ext.n2d_set_cutout_mode(-1.0);
        assertEquals(List.of(3, 2), appliedCutoutModes);
    }

    @Test
    public void exitPromptOkSendsGracefulExit() {
        AlertDialog dialog = promptExit();
        assertEquals("Exit game", shadowOf(dialog).getTitle().toString());
        assertEquals("Do you want to leave the game?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the click posted before the event queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("graceful_exit", onlyEvent().get("type"));
    }

    @Test
    public void exitPromptCancelOnlyCloses() {
        AlertDialog dialog = promptExit();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel dismisses the dialog without queuing an event for the game.
        assertFalse(dialog.isShowing());
        assertTrue(RunnerJNILib.ms_asyncEvents.isEmpty());
    }

    @Test
    public void toastShowsTextShortOrLong() {
        // 2.0 gives LENGTH_LONG and 0.0 gives LENGTH_SHORT; other values are not checked.
        ext.show_toast_message("saved", 2.0);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        ext.show_toast_message("saved", 0.0);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void localizedStringFromResources() {
        assertEquals("Exit game", ext.get_localized_string("exit_title"));
    }

    @Test
    public void unknownOrEmptyTermComesBackUnchanged() {
        // A name with no matching string comes back as given, and so do the empty string and null.
        assertEquals("no_such_term", ext.get_localized_string("no_such_term"));
        assertEquals("", ext.get_localized_string(""));
        assertNull(ext.get_localized_string(null));
    }

    @Test
    public void prefsSetAndGet() {
        // Stored as an int in the activity's SharedPreferences file named RunnerActivity, and read
        // back as a double.
        ext.n2d_prefs_set("coins", 7.0);
        assertEquals(7.0, ext.n2d_prefs_get("coins", 0.0), 0.0);
        assertEquals(7, activity.getSharedPreferences("RunnerActivity", 0).getInt("coins", 0));
    }

    @Test
    public void prefsKeepWholeNumbers() {
        // 2.7 is stored as 2, and a missing key returns its default truncated the same way, so 5.9
        // gives 5.0.
        ext.n2d_prefs_set("coins", 2.7);
        assertEquals(2.0, ext.n2d_prefs_get("coins", 0.0), 0.0);
        assertEquals(5.0, ext.n2d_prefs_get("missing", 5.9), 0.0);
    }

    @Test
    public void shareTextStartsSend() {
        // The text goes out as an ACTION_SEND text/plain intent wrapped in a chooser whose title
        // is the first argument.
        ext.n2d_share_text("Share", "I scored 120");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // This typed getParcelableExtra overload needs API level 33 or above.
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals("I scored 120", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void checkPermissionIsOneOnlyWhenGranted() {
        // Only CAMERA is granted, so an ungranted permission answers 0.0.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(1.0, ext.n2d_check_permission(Manifest.permission.CAMERA), 0.0);
        assertEquals(0.0, ext.n2d_check_permission(Manifest.permission.RECORD_AUDIO), 0.0);
    }

    @Test
    public void safeAreaWithoutCutoutIsZero() {
        // With no display cutout, the JSON reports detected 0 and four zero insets, in the order
        // top, bottom, left, right.
        assertEquals("{\"detected\":0,\"top\":0,\"bottom\":0,\"left\":0,\"right\":0}", ext.n2d_get_safe_area());
    }

    @Test
    public void focusChangeSendsOneOrZero() {
        // Losing focus queues a focus_change event with focus 0.0; regaining it queues a second
        // event with 1.0.
        ext.onWindowFocusChanged(false);
        Map<String, Object> map = onlyEvent();
        assertEquals("focus_change", map.get("type"));
        // The values are compared as Objects, so the map value must be a boxed Double, not an
        // Integer.
        assertEquals(0.0, map.get("focus"));
        ext.onWindowFocusChanged(true);
        assertEquals(1.0, RunnerJNILib.ms_asyncEvents.get(1).map().get("focus"));
    }

    @Test
    public void checksAnswerZero() {
        // All three direction checks are expected to answer 0.0.
        assertEquals(0.0, ext.checkLeft(), 0.0);
        assertEquals(0.0, ext.checkRight(), 0.0);
        assertEquals(0.0, ext.checkUp(), 0.0);
    }
}
