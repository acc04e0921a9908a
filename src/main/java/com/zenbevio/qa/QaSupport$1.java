package com.zenbevio.qa;

final class QaSupport$1 implements Runnable {
    @Override
    public void run() {
        // Ends the whole process with status zero, not just this thread.
        System.exit(0);
    }
}
