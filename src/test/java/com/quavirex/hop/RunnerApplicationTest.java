/*
 * Checks that creating RunnerApplication starts the runner unless the native library is flagged as
 * failed. It also checks that QaSupport.init accepts both a null context and an activity without
 * throwing.
 */
package com.quavirex.hop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yoyogames.runner.RunnerJNILib;
import com.zenbevio.qa.QaSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RunnerApplicationTest {
    @Test
    public void startsRunnerUnlessLibraryFailed() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RunnerApplication);
        assertTrue(RunnerJNILib.ms_started);
        // Clearing started and setting the failure flag lets a fresh onCreate be seen to skip
        // starting; the finally block restores the flag for later tests.
        RunnerJNILib.ms_started = false;
        RunnerJNILib.ms_loadLibraryFailed = true;
        try {
            new RunnerApplication().onCreate();
            assertFalse(RunnerJNILib.ms_started);
        } finally {
            RunnerJNILib.ms_loadLibraryFailed = false;
        }
    }

    @Test
    public void qaSupportAcceptsAnyContext() {
        QaSupport.init(null);
        QaSupport.init(Robolectric.buildActivity(RunnerActivity.class).setup().get());
    }
}
