/*
 * Runnable that terminates the running JVM with exit status zero.
 */
package com.zenbevio.qa;

final class ExitProcessRunnable implements Runnable {
    @Override
    public void run() {
        System.exit(0);
    }
}
