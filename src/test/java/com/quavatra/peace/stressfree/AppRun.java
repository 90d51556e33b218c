package com.quavatra.peace.stressfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavatra.peace.stressfree.admob.Interstitial;
import com.quavatra.peace.stressfree.first_fragment.MediaPlayerWrapper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Runs the app the way a user does: HomeActivity from the launcher intent, then each activity or
 * service from the intent the app recorded.
 */
public final class AppRun {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A new process: MediaPlayerWrapper's shared player and listeners start empty again.
     */
    public static void newProcess() throws Exception {
        setStatic(MediaPlayerWrapper.class, "sp", null);
        setStatic(Interstitial.class, "mInterstitialAd", null);
        setStatic(Interstitial.class, "isAddLoaded", false);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * The resource an ImageView's picture was set from.
     */
    public static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    public static HomeActivity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        return home;
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    public static void advance(Duration duration) {
        ShadowLooper.idleMainLooper(duration.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Lets Glide's background threads finish and their results reach the views.
     */
    public static void settleImages() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            Thread.sleep(25);
            idle();
        }
    }

    public static void tab(HomeActivity home, int itemId) {
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).findViewById(itemId).performClick();
        idle();
    }

    public static Fragment shownFragment(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * The activity the app started last from this context, started with that intent.
     */
    public static <T extends Activity> T nextActivity(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The service the app started last, run with that intent.
     */
    public static <T extends Service> T nextService(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        idle();
        return service;
    }

    private AppRun() {
    }
}
