package com.quavirex.hop;

import androidx.multidex.MultiDexApplication;

import com.yoyogames.runner.RunnerJNILib;

/**
 * Extends MultiDexApplication so code split across several dex files can load.
 */
public class RunnerApplication extends MultiDexApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Initialise the native runner unless its library failed to load.
        if (!RunnerJNILib.ms_loadLibraryFailed)
        {
            RunnerJNILib.Init();
        }
    }
}
