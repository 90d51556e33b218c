package com.quavatra.peace.stressfree.custom_notification;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown that can be paused and resumed. onTick runs every countDownInterval while it runs,
 * and onFinish once the time is up, both on the main looper.
 */
public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    private final boolean runAtStart;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * While running: the elapsedRealtime at which the time is up.
     */
    private long stopTimeInFuture;
    /**
     * While paused: the time left.
     */
    private long pauseTimeRemaining;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long millisLeft = timeLeft();
            if (millisLeft <= 0) {
                onFinish();
            } else if (millisLeft < countDownInterval) {
                handler.postDelayed(this, millisLeft);
            } else {
                long lastTickStart = SystemClock.elapsedRealtime();
                onTick(millisLeft);
                // The time onTick took is taken off the next delay.
                long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();
                while (delay < 0) {
                    delay += countDownInterval;
                }
                handler.postDelayed(this, delay);
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval, boolean runAtStart) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.runAtStart = runAtStart;
    }

    /**
     * Sets the whole time again: the timer runs when runAtStart is true, else it waits paused.
     */
    public final CountDownTimer create() {
        cancel();
        pauseTimeRemaining = millisInFuture;
        paused = true;
        if (runAtStart) {
            resume();
        }
        return this;
    }

    public final void cancel() {
        handler.removeCallbacks(tick);
    }

    public void pause() {
        if (!paused) {
            pauseTimeRemaining = timeLeft();
            paused = true;
            cancel();
        }
    }

    public void resume() {
        if (paused) {
            stopTimeInFuture = SystemClock.elapsedRealtime() + pauseTimeRemaining;
            paused = false;
            handler.post(tick);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Milliseconds left, never below 0.
     */
    public long timeLeft() {
        if (paused) {
            return pauseTimeRemaining;
        }
        return Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
