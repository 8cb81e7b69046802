package com.valdenia.valdenia;

// Enclosing instance: Regiser_Activity
class Regiser_Activity$6 implements Runnable {
    final Regiser_Activity activity;

    /**
     * Keeps the activity but does nothing when run.
     */
    Regiser_Activity$6(Regiser_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
