/*
 * Stand-in for the game engine's runner activity: the launcher, which publishes itself, a
 * main-thread handler and its context for the extensions, and hands its context to the QA hook.
 */
package com.quavirex.hop;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.yoyogames.runner.RunnerJNILib;
import com.zenbevio.qa.QaSupport;

public class RunnerActivity extends Activity {
    public static RunnerActivity CurrentActivity;
    public static Handler ViewHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CurrentActivity = this;
        ViewHandler = new Handler(Looper.getMainLooper());
        RunnerJNILib.ms_context = this;
        QaSupport.init(this);
    }
}
