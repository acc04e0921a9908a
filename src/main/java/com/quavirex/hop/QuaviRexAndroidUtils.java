/*
 * Gives the runner Android helpers for the current activity: display cutout mode, an exit
 * confirmation dialog, toasts, string resource lookup, integer preferences, a share chooser,
 * permission checks and the cutout safe area. Results that arrive later, such as the exit
 * confirmation and window focus changes, go back as runner async events. Each event is a ds map
 * whose "type" key names the event, posted with code EVENT_OTHER_SOCIAL. The dialog and the toast
 * are posted to the UI thread with runOnUiThread, while the other calls run on the caller's
 * thread.
 */
package com.quavirex.hop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.yoyogames.runner.RunnerJNILib;

import java.util.Locale;

/*  The methods are case sensitive!  */

public class QuaviRexAndroidUtils extends ExtensionBase {
    private static final boolean CUTOUT_SUPPORT = true; // cutout properties are supported since API 28
    int _cutoutMode = -1;
    int _screenRotation = -1;

    /**
     * Event code passed with every ds map this class posts to the runner.
     */
    private static final int EVENT_OTHER_SOCIAL = 70;

    @Override
    public void Init() {
        // works since API 28 - Android 9.0 Pie...
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 30 or later the mode is 3, which is ALWAYS, and on API 28 and 29 it is 1,
            // which is SHORT_EDGES; older devices keep the window default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                n2d_set_cutout_mode(3.0);
            } else {
                n2d_set_cutout_mode(1.0);
            }
        }
    }

    public void n2d_set_cutout_mode(final double pCutoutMode) {
        // works since API 28 - Android 9.0 Pie...
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // modes:
            //  0 = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
            //  1 = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            //  2 = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
            //  3 = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS (since API 30)

            if (CUTOUT_SUPPORT) {
                Log.i("yoyo", "Trying to get cutoutMode.");
                // The cast truncates, so 1.9 selects mode 1; any value outside 0 to 3 is only
                // logged and the window is left as it was.
                int cutoutMode = (int)pCutoutMode;
                if (cutoutMode == 0 || cutoutMode == 1 || cutoutMode == 2 || cutoutMode == 3) {
                    Log.i("yoyo", "Setting cutoutMode value: " + cutoutMode);
                    WindowManager.LayoutParams lp = RunnerActivity.CurrentActivity.getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = cutoutMode;
                    // Changes to the attributes take effect only once they are written back to the
                    // window here.
                    RunnerActivity.CurrentActivity.getWindow().setAttributes(lp);
                } else {
                    Log.i("yoyo", "Invalid cutoutMode value: " + cutoutMode);
                }
            }
        }
    }

    public void prompt_exit_game() {
        RunnerActivity.CurrentActivity.runOnUiThread(new Runnable() {
                                // RUN on the UI thread, and with the "this" reference
            @Override
            public void run() {
                    
            // allow this codeblock ONLY on UI thread
            final String exitTitle = RunnerActivity.CurrentActivity.getString(R.string.exit_title);
            final String exitText = RunnerActivity.CurrentActivity.getString(R.string.exit_text);
            final String okButton = RunnerActivity.CurrentActivity.getString(android.R.string.ok);
            final String cancelButton = RunnerActivity.CurrentActivity.getString(android.R.string.cancel);
            try {
                new AlertDialog.Builder(new ContextThemeWrapper(RunnerActivity.CurrentActivity, android.R.style.Theme_Material_Dialog_Alert))
                    .setTitle(exitTitle)
                    .setMessage(exitText)
                    .setPositiveButton(okButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing OK only reports a "graceful_exit" event, and the handler of
                        // that event decides what happens next; Cancel has no listener and just
                        // dismisses the dialog.
                        int dsMapIndex = RunnerJNILib.jCreateDsMap( null, null, null );
                        RunnerJNILib.DsMapAddString( dsMapIndex, "type", "graceful_exit");
                                  
                        RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
                    }
                    })
                    .setNegativeButton(cancelButton, null)
                    .show();
            } catch (Exception e) {     // just in case the material theme forcibly fails somehow
            }
            }
        });    
    }

    public void show_toast_message(final String text, double timeInSeconds) {
        // Any positive time picks the long toast and zero or less the short one; the seconds value
        // is otherwise ignored, so 0.5 and 60 both give a long toast.
        final int duration = (timeInSeconds > 0.0) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        RunnerActivity.CurrentActivity.runOnUiThread(new Runnable() {   // RUN on the UI thread, and with the "this" reference
            @Override
            public void run() {
            try {
                Toast.makeText(RunnerJNILib.ms_context, text, duration).show();
            } catch (Exception e) {
            }
            }
        });
    }

    public String get_localized_string(String term) {
        // Null and empty terms are returned as given, with no lookup.
        if (term != null && term.equals("") == false) {
            try {
                // The term is a resource name such as "exit_title"; an unknown name gives id 0,
                // getString then throws, and the catch returns the term unchanged.
                int stringId = RunnerActivity.CurrentActivity.getResources().getIdentifier(term, "string", RunnerJNILib.ms_context.getPackageName());
                term = RunnerActivity.CurrentActivity.getString(stringId);
            } catch (Exception e) {
                Log.i("yoyo", "Localized string resource not found for " + term, e);
            }
        }
        return term;
    }

    public double n2d_prefs_get(String key, double defaultValue) {
        SharedPreferences prefs = RunnerJNILib.ms_context.getSharedPreferences("RunnerActivity", Context.MODE_PRIVATE);
        // Values live as ints in the "RunnerActivity" preferences file, so a stored 2.7 becomes 2
        // and is read back as 2.0.
        return prefs.getInt(key, (int)defaultValue);
    }

    public void n2d_prefs_set(String key, double value) {
        SharedPreferences prefs = RunnerJNILib.ms_context.getSharedPreferences("RunnerActivity", Context.MODE_PRIVATE);
        // apply() writes to disk in the background, and the new value is visible to n2d_prefs_get
        // at once.
        prefs.edit().putInt(key, (int)value).apply();
    }

    public void n2d_share_text(final String title, final String message)
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        // The title is shown on the system chooser, where the user picks which app receives the
        // plain text.
        RunnerActivity.CurrentActivity.startActivity(Intent.createChooser(sendIntent, title));
    }

    public double n2d_check_permission(String perm) {
        // Returns 1.0 only for a granted permission.
        return (ContextCompat.checkSelfPermission(RunnerJNILib.ms_context, perm) == PackageManager.PERMISSION_GRANTED) ? 1.0 : 0.0;
    }

    public String n2d_get_safe_area() {
        // Insets are in pixels; with a cutout the result looks like
        // {"detected":1,"top":80,"bottom":0,"left":0,"right":0}.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = RunnerActivity.CurrentActivity.getWindow().getDecorView();
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout != null) {
                return String.format(Locale.US, "{\"detected\":1,\"top\":%d,\"bottom\":%d,\"left\":%d,\"right\":%d}",
                    displayCutout.getSafeInsetTop(),
                    displayCutout.getSafeInsetBottom(),
                    displayCutout.getSafeInsetLeft(),
                    displayCutout.getSafeInsetRight());
            }
        }
        // Reached below API 28 or when the display has no cutout, so callers get the same five
        // keys either way.
        return "{\"detected\":0,\"top\":0,\"bottom\":0,\"left\":0,\"right\":0}";
    }

    @Override
    public void onWindowFocusChanged(boolean bFocus) {
        // Fires on each focus gain or loss and reports focus as 1 or 0 in a "focus_change" event.
        int dsMapIndex = RunnerJNILib.jCreateDsMap( null, null, null );
        RunnerJNILib.DsMapAddString( dsMapIndex, "type", "focus_change");
        RunnerJNILib.DsMapAddDouble( dsMapIndex, "focus", bFocus ? 1 : 0);
                                  
        RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
    }

    /**
     * Each of the three check methods returns a constant 0.0, whatever the device state.
     */
    public double checkLeft() {
        return 0.0;
    }

    public double checkRight() {
        return 0.0;
    }

    public double checkUp() {
        return 0.0;
    }
}
